/*
 * Each bound row wires a date picker, a bill picker, a remove button and a submit button.
 * Submitting runs the field checks in order, then SubmitTruckExpense posts the form. A reply id
 * starts UploadFileToServer with the static imageUri, and ExpenseActivity is then started again
 * for the same trip. Each new holder also runs AllExpensesDetailsList, which refills the shared
 * assignList into the inner list of the holder created last. postForm and form are the HTTP
 * helpers shared by all three tasks.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The truck twin of FuelExpenseAdapter: one truck expense form row, which checks its fields,
 * posts the expense, uploads the bill against the new id, and lists the trip's truck expenses.
 */
public class TruckExpenseAdapter extends RecyclerView.Adapter<TruckExpenseAdapter.MyViewHolder> {

    /**
     * These codes match cases 0 and 1 in ExpenseActivity.onActivityResult.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    /**
     * One bill per adapter class, read by the submit check and the upload.
     */
    public static Uri imageUri = null;
    /**
     * Static and reassigned at every bind, so it refers to the row bound last.
     */
    public static TextView fileNameTextView;
    /**
     * This field, recyclerView and noDataFoundImageView are all set by each MyViewHolder
     * constructor, so the adapter works with whichever holder was created last.
     */
    public Context context1;
    public RecyclerView recyclerView;
    public ImageView noDataFoundImageView;
    public ExpensesListAdapter expensesListAdapter;
    /**
     * Cleared and refilled by each AllExpensesDetailsList run. The ExpensesListAdapter it creates
     * is built over this same list.
     */
    public List<TripsClass> assignList = new ArrayList<TripsClass>();
    private List<TruckExpenseClass> workList;

    public interface CallbackInterface {
        void onHandleSelection(int position, String text);
    }

    public TruckExpenseAdapter(List<TruckExpenseClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.truck_expense_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        fileNameTextView = holder.fileNameTextView;

        // Captured at bind time, so the picker opens on the day the row was bound.
        final Calendar myCalendar = Calendar.getInstance();
        holder.truck_expense_date_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context1, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. A month index of 2 and a day of
                        // 5 become 03 and 05, giving a year-month-day string with two-digit parts.
                        holder.truck_expense_date_TextView.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Only the first empty field is reported; the category's first entry is its prompt.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.categorySpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context1, "Select Category", Toast.LENGTH_SHORT).show();
                } else if (holder.truck_expense_date_TextView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Select Date", Toast.LENGTH_SHORT).show();
                } else if (holder.truck_expense_amount.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter Expense Amount", Toast.LENGTH_SHORT).show();
                } else if (imageUri == null) {
                    Toast.makeText(context1, "Select File", Toast.LENGTH_SHORT).show();
                } else {
                    // Any checked button other than radioOwn, and also no checked button at all
                    // (which reads as -1), is sent as "company".
                    String expense_source = holder.radioGroup.getCheckedRadioButtonId() == R.id.radioOwn ? "driver" : "company";
                    // Passes five values in the order SubmitTruckExpense reads them: trip id,
                    // category text, date, amount, source.
                    new SubmitTruckExpense().execute(ExpenseActivity.trip_id,
                            holder.categorySpinner.getSelectedItem().toString(),
                            holder.truck_expense_date_TextView.getText().toString(),
                            holder.truck_expense_amount.getText().toString(), expense_source);
                }
            }
        });

        holder.remove_truck_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                builder.setMessage("Are you sure ?").setTitle("Remove")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // position is the one captured when the row was bound.
                                // notifyDataSetChanged redraws every row, and the activity's add
                                // area is shown again.
                                workList.remove(position);
                                notifyDataSetChanged();
                                ExpenseActivity.truckAddLinearLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });

        // Picker and camera results go to the activity's onActivityResult.
        holder.uploadFileLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult needs an Activity, so context1 must be one.
                final Activity origin = ((Activity) context1);
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context1);
                myAlertDialog.setTitle("Upload Your Bill");
                myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Unlike the camera branch, this branch leaves imageUri untouched.
                        origin.startActivityForResult(pictureActionIntent, GALLERY_PICTURE);
                    }
                });
                myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        // The blank MediaStore entry gives the camera a target through
                        // EXTRA_OUTPUT, and the static imageUri holds that target for the submit
                        // check and the upload.
                        imageUri = origin.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        origin.startActivityForResult(intent, CAMERA_REQUEST);
                    }
                });
                myAlertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public Spinner categorySpinner;
        public TextView truck_expense_date_TextView, fileNameTextView;
        public EditText truck_expense_amount;
        public RadioGroup radioGroup;
        public View uploadFileLinearLayout;
        public Button submitButton, remove_truck_expense;

        public MyViewHolder(View view) {
            super(view);
            categorySpinner = view.findViewById(R.id.truck_expense_category);
            truck_expense_date_TextView = view.findViewById(R.id.truck_expense_date_TextView);
            truck_expense_amount = view.findViewById(R.id.truck_expense_amount);
            radioGroup = view.findViewById(R.id.radioGroup);
            uploadFileLinearLayout = view.findViewById(R.id.uploadFileLinearLayout);
            fileNameTextView = view.findViewById(R.id.fileNameTextView);
            submitButton = view.findViewById(R.id.submitButton);
            remove_truck_expense = view.findViewById(R.id.remove_truck_expense);
            // The inner list and its empty-state image are stored in adapter fields, so the views
            // of the most recently created holder are the ones AllExpensesDetailsList fills.
            recyclerView = view.findViewById(R.id.recyclerview);
            noDataFoundImageView = view.findViewById(R.id.noDataFoundImageView);
            context1 = view.getContext();

            // Each holder creation starts a new list load. Its result goes to whatever
            // recyclerView the adapter holds when onPostExecute runs.
            new AllExpensesDetailsList().execute();
        }
    }

    /**
     * Posts the body to Config.hostname + api and returns the reply, or "" on any failure.
     */
    public String postForm(String api, HttpEntity entity) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + api);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Lines are appended with no separator, so a multi-line reply comes back as a single
            // line.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes alternating keys and values, so form("a", "1", "b", "2") yields a=1&b=2. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, which the calling tasks catch.
     */
    public UrlEncodedFormEntity form(String... keysAndValues) throws Exception {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            list.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return new UrlEncodedFormEntity(list);
    }

    /**
     * Reads the file path from the MediaStore DATA column of the query's first row. An empty
     * result makes getString throw, which UploadFileToServer catches, and the finally closes the
     * cursor either way.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context1.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes trip_id, category, date, amount and expense_source; a reply other than "0" is the new
     * expense's id, against which the bill is uploaded.
     */
    class SubmitTruckExpense extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... v) {
            // Any exception while building or sending the form becomes "", which onPostExecute
            // reports as a failed request.
            try {
                return postForm("save_truck_expense_api.php", form("trip_id", v[0], "category", v[1],
                        "date", v[2], "amount", v[3], "expense_source", v[4]));
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three outcomes: "" is reported as a failed request, "0" is dropped without
            // a message, and anything else is taken as the new expense's id.
            if (!result.trim().equalsIgnoreCase("0") && !result.trim().equalsIgnoreCase("")) {
                // The upload runs as its own background task and is started before ExpenseActivity
                // opens again.
                new UploadFileToServer().execute(result.trim());
                Toast.makeText(context1, "Truck Expense Added Succesfully", Toast.LENGTH_LONG).show();
                Intent i = new Intent(context1, ExpenseActivity.class);
                i.putExtra("trip_id", ExpenseActivity.trip_id);
                context1.startActivity(i);
            } else if (result.trim().equalsIgnoreCase("")) {
                Toast.makeText(context1, "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bill as the multipart part "image" for the given expense id.
     */
    class UploadFileToServer extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // The path is resolved inside the background task, so the uploaded bill is
                // whatever imageUri holds when the task runs.
                File imageFile = new File(getRealPathFromURI(imageUri));
                // The expense id and for=truck travel in the query string and the file in the
                // multipart body, both through the same helper that sends the forms.
                return postForm("expense_doc_upload_api.php?last_id=" + params[0] + "&for=truck",
                        new MultipartEntity(new Part[]{new FilePart("image", imageFile)}));
            } catch (Exception e) {
                // A failure becomes the exception's text as the task's result instead of
                // propagating.
                return e.toString();
            }
        }
    }

    /**
     * Lists the trip's truck expenses in the latest holder's list.
     */
    class AllExpensesDetailsList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Filters the list by the logged-in username, the fixed type truck and the current
                // ExpenseActivity trip.
                return postForm("all_expenses_list_api.php", form("username", DashboardActivity.username,
                        "type", "truck", "trip_id", ExpenseActivity.trip_id));
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A fresh ExpensesListAdapter is attached over the cleared list before parsing, so
                // a failed parse still leaves an empty list on screen.
                assignList.clear();
                expensesListAdapter = new ExpensesListAdapter(assignList);
                recyclerView.setLayoutManager(new LinearLayoutManager(context1));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(expensesListAdapter);

                // Positional, as ExpensesListAdapter's truck rows read them: trip no, date,
                // amount, source, image, category, and "truck".
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject o = obj.getJSONObject(i);
                    assignList.add(new TripsClass(o.getString("trip_no"), o.getString("truck_expense_date"),
                            o.getString("truck_expense_amount"), o.getString("expense_source"), o.getString("img"),
                            "", o.getString("category"), "", "truck", "", ""));
                }
                // The empty image shows when the reply held no rows. Through the catch it also
                // shows when the reply was "", was not a JSON array, or had a row missing a key.
                noDataFoundImageView.setVisibility(assignList.size() == 0 ? View.VISIBLE : View.GONE);
                expensesListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                noDataFoundImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
