/*
 * A RecyclerView adapter that shows one fuel-expense entry form per element of workList and wires
 * each bound row for date picking, expense-source choice, picking a bill image from the gallery or
 * camera, removal and submission. Submission checks the fields in order. SubmitfuelExpense then
 * posts them on a background thread through PostDataFuelExpense, and a reply that is neither empty
 * nor "0" is treated as the new record id and handed to UploadFileToServer, which posts the image
 * behind the static imageUri. Each view holder, when constructed, stores its context in context1
 * and starts AllExpensesDetailsList, which fetches the trip's saved fuel expenses into the nested
 * list. context1, recyclerView, noDataFoundImageView, imageUri and fileNameTextView are single
 * adapter-wide or static slots shared by all rows, so each new holder or bind overwrites the
 * previous value.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FuelExpenseAdapter extends RecyclerView.Adapter<FuelExpenseAdapter.MyViewHolder> {

    public static String checkbox_value;
    public String final_result,date,end_Date;
    public Button submitButton,remove_fuel_expense;
    /**
     * Set in every MyViewHolder constructor from the item view; all dialogs, toasts, intents and
     * uploads here use it, so it holds the context of the most recently created holder.
     */
    public Context context1;
    public LinearLayout mainlinearlayoutrow;
    protected static final int CAMERA_REQUEST = 2;
    protected static final int GALLERY_PICTURE = 3;
    /**
     * Static and shared by every row: the camera choice stores its new MediaStore entry here,
     * submission refuses to proceed while it is null, and UploadFileToServer reads it as the file
     * to send.
     */
    public static Uri imageUri = null;
    /**
     * Reassigned on every bind to that row's label, so it always points at the last row bound.
     */
    public static TextView fileNameTextView;
    public ProgressDialog progressDialog;
    /**
     * Nested list inside a row, assigned by the holder constructor and filled by
     * AllExpensesDetailsList.
     */
    public RecyclerView recyclerView;
    public ExpensesListAdapter expensesListAdapter;
    public int flag1 = 0;
    public ImageView imageView,noDataFoundImageView;

    public RadioButton radioButton;

    /**
     * Backing list for the nested ExpensesListAdapter; AllExpensesDetailsList clears and refills
     * it on each run.
     */
    public List<TripsClass> assignList = new ArrayList<TripsClass>();
    /**
     * One form row per element; the remove action deletes from this same list object that the
     * caller passed in.
     */
    private List<FuelExpenseClass> workList;

    public FuelExpenseAdapter(List<FuelExpenseClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_expense_row, parent, false);
        return new MyViewHolder(itemView);
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder,
                                 final int position) {

        final FuelExpenseClass fec = workList.get(position);


        fileNameTextView = holder.fileNameTextView;

        //Getting current date
        final Calendar myCalendar = Calendar.getInstance();
        // Today's date is captured at bind time and becomes the picker's initial selection;
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        final int mYear = myCalendar.get(Calendar.YEAR);
        final int mMonth = myCalendar.get(Calendar.MONTH);
        final int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        holder.fuel_expense_date_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(context1, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Month is zero-based, so 1 is added, and month and day are zero-padded;
                        // for example monthOfYear 0 and dayOfMonth 5 produce the suffix -01-05.
                        holder.fuel_expense_date_TextView.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                    }
                }, mYear, mMonth, mDay).show();

            }
        });

        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the checked button on this holder and in the adapter-wide radioButton
                // field; submission itself reads the group's checked id instead.
                RadioButton checked_rb = group.findViewById(checkedId);
                holder.ownRadioButton = checked_rb;
                radioButton = checked_rb;
            }
        });



        //validate the form and submit the fuel expense
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in field order and stop at the first empty field with a single toast;
                // the comparison is an exact emptiness test, so text made only of spaces passes.
                if (holder.fuel_expense_title.getText().toString().equalsIgnoreCase("") ) {
                    Toast.makeText(context1, "Enter Title", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_date_TextView.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Select Date", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_amount.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter Expense Amount", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_gallons.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter Gallons", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_odometer.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter Odometer", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_state.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter State", Toast.LENGTH_SHORT).show();
                }
                else if (holder.fuel_expense_vendor.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Enter Vendor Name", Toast.LENGTH_SHORT).show();
                }
                else if (imageUri == null) {
                    Toast.makeText(context1, "Select File", Toast.LENGTH_SHORT).show();
                }
                else {

                    // expense_source starts as company and becomes driver only when the Own button
                    // is checked; with no button checked it stays company.
                    String title = holder.fuel_expense_title.getText().toString(),
                            date = holder.fuel_expense_date_TextView.getText().toString(),
                            amount = holder.fuel_expense_amount.getText().toString(),
                            gallons = holder.fuel_expense_gallons.getText().toString(),
                            odometer = holder.fuel_expense_odometer.getText().toString(),
                            state = holder.fuel_expense_state.getText().toString(),
                            vendor = holder.fuel_expense_vendor.getText().toString(),
                            expense_source = "company";

                    // get selected radio button from radioGroup
                    int selectedId = holder.radioGroup.getCheckedRadioButtonId();

                    if (selectedId == R.id.radioOwn) {
                        expense_source = "driver";
                    }

                    // Argument order must match indexes 0 to 8 in PostDataFuelExpense.
                    new SubmitfuelExpense().execute(ExpenseActivity.trip_id, title, date, amount, gallons, odometer, state, vendor,expense_source);

                    holder.recyclerviewLinearLayout.setVisibility(View.VISIBLE);

                    // This start runs immediately, before the post finishes, with the same trip id,
                    // which the new screen keeps in the static trip_id. On success, onPostExecute
                    // starts the activity again with that trip id.
                    Intent i = new Intent(context1, ExpenseActivity.class);
                    i.putExtra("trip_id", ExpenseActivity.trip_id);
                    context1.startActivity(i);

                }

            }
        });


        //on remove record from UI click to remove
        holder.remove_fuel_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                builder.setMessage("Are you sure ?").setTitle("Remove")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {

                                            // position is the index captured at bind time;
                                            // notifyDataSetChanged rebinds every row so their
                                            // listeners capture fresh indexes, and any exception
                                            // here, such as an index out of range, is swallowed.
                                            workList.remove(position);
                                            notifyDataSetChanged();

                                            // Shows the add-fuel area again, which lives as a
                                            // static view on ExpenseActivity.
                                            ExpenseActivity.fuelAddLinearLayout.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                        }
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();


            }
        });

        holder.uploadFileLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // context1 must be an Activity here, and results from startActivityForResult go to
                // that activity's onActivityResult, not to this adapter.
                final Activity origin = ((Activity) context1);
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context1);
                myAlertDialog.setTitle("Upload Your Bill");
                myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // The gallery path uses request code GALLERY_PICTURE and leaves imageUri
                        // untouched.
                        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        origin.startActivityForResult(pictureActionIntent, GALLERY_PICTURE);
                    }
                });
                myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                        // The camera path first inserts an empty MediaStore image row, keeps its
                        // content Uri in the static imageUri, and has the camera app write the
                        // photo there through EXTRA_OUTPUT, with request code CAMERA_REQUEST.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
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


    public interface CallbackInterface {
        void onHandleSelection(int position, String result);
    }


    /**
     * Resolves ExpenseActivity.filePath to a file path through getPath, then queues a background
     * upload with the gotev upload service: the record id and for=fuel in the query, the file
     * under form field image, at most 2 retries; an exception while building or starting shows its
     * message as a toast.
     */
    public void uploadMultipart(String last_id) {

        String path = getPath(ExpenseActivity.filePath); //getting real path

        try {
            // A random UUID gives each queued upload its own id.
            String uploadId = UUID.randomUUID().toString();

            // Creating a multi part request
            new MultipartUploadRequest(context1, uploadId, Config.hostname + "expense_doc_upload_api.php?last_id=" + last_id+"&for=fuel")
                    .addFileToUpload(path, "image") //Adding file
                    .addParameter("name", "newfile") //Adding text parameter to the request
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload

        } catch (Exception exc) {
            Toast.makeText(context1, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Queries the content Uri for the MediaStore DATA column and returns the first row's value;
     * the finally block closes the cursor even when getColumnIndexOrThrow throws because the
     * column is absent.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //get path of image in gallery
    public String getPath(Uri uri) {
        // Two lookups: column 0 of the given Uri's first row is read and only the text after its
        // last colon is kept as an id, for example "image:42" gives "42" and text with no colon is
        // kept whole since lastIndexOf returns -1; the MediaStore image with that _ID then
        // supplies its DATA path.
        Cursor cursor = context1.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = context1.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ",
                new String[]{document_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }


    @Override
    public int getItemCount() {
        // One form row per workList element.
        return workList.size();
    }

    /**
     * Holds one form row's views; its constructor also writes the adapter-wide recyclerView,
     * noDataFoundImageView and context1 fields and starts a list fetch, so every holder creation
     * sends a network request.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public String end_date;
        public WebView webview;
        public final Handler handler = new Handler();
        public EditText fuel_expense_title,fuel_expense_amount,fuel_expense_gallons,fuel_expense_odometer,fuel_expense_state,fuel_expense_vendor;
        public LinearLayout uploadFileLinearLayout,fuelLinearlayout,truckLinearlayout,addExpenseLinearLayout,recyclerviewLinearLayout;
        public Spinner categoryspinner;
        public TextView fileNameTextView,fuel_expense_date_TextView;
        public Button submitButton,remove_fuel_expense;


        /**
         * Replaced by the checked button whenever the group's selection changes.
         */
        public RadioButton ownRadioButton;
        public RadioButton companyRadioButton;

        public RadioGroup radioGroup;

        public MyViewHolder(View view) {
            super(view);


            fuel_expense_title = view.findViewById(R.id.fuel_expense_title);
            fuel_expense_date_TextView = view.findViewById(R.id.fuel_expense_date_TextView);
            fileNameTextView = view.findViewById(R.id.fileNameTextView);
            fuel_expense_amount = view.findViewById(R.id.fuel_expense_amount);
            fuel_expense_gallons = view.findViewById(R.id.fuel_expense_gallons);
            fuel_expense_odometer = view.findViewById(R.id.fuel_expense_odometer);
            fuel_expense_state = view.findViewById(R.id.fuel_expense_state);
            fuel_expense_vendor = view.findViewById(R.id.fuel_expense_vendor);

            uploadFileLinearLayout = view.findViewById(R.id.uploadFileLinearLayout);

            addExpenseLinearLayout = view.findViewById(R.id.addExpenseLinearLayout);

            recyclerviewLinearLayout = view.findViewById(R.id.recyclerviewLinearLayout);

            submitButton = view.findViewById(R.id.submitButton);

            remove_fuel_expense = view.findViewById(R.id.remove_fuel_expense);

            radioGroup = view.findViewById(R.id.radioGroup);

            // These two go into adapter fields, not holder fields, so the nested list filled by
            // AllExpensesDetailsList is the one from the latest holder.
            recyclerView = view.findViewById(R.id.recyclerview);
            noDataFoundImageView = view.findViewById(R.id.noDataFoundImageView);

            fuelLinearlayout = view.findViewById(R.id.fuelLinearlayout);
            truckLinearlayout = view.findViewById(R.id.truckLinearlayout);

            ownRadioButton = view.findViewById(R.id.radioOwn);
            companyRadioButton = view.findViewById(R.id.radioCompany);

            context1 = view.getContext();

            // Runs after recyclerView, noDataFoundImageView and context1 are assigned, because its
            // onPostExecute uses all three on the main thread.
            new AllExpensesDetailsList().execute();

        }
    }


    /**
     * Sends the nine values as URL-encoded form fields to save_fuel_expense_api.php and returns
     * the body text; any exception, including an array shorter than nine, yields an empty result,
     * which onPostExecute reports as a failed request.
     */
    public String PostDataFuelExpense(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "save_fuel_expense_api.php");

            List<NameValuePair> list = new ArrayList<NameValuePair>();

            list.add(new BasicNameValuePair("trip_id", valuse[0]));
            list.add(new BasicNameValuePair("title", valuse[1]));
            list.add(new BasicNameValuePair("date", valuse[2]));
            list.add(new BasicNameValuePair("amount", valuse[3]));
            list.add(new BasicNameValuePair("gallons", valuse[4]));
            list.add(new BasicNameValuePair("odometer", valuse[5]));
            list.add(new BasicNameValuePair("state", valuse[6]));
            list.add(new BasicNameValuePair("vendor", valuse[7]));
            list.add(new BasicNameValuePair("expense_source", valuse[8]));

            httpPost.setEntity(new UrlEncodedFormEntity(list));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            s = readResponseUpdate(httpResponse);

        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Joins the body lines with their line breaks dropped, since readLine strips terminators; for
     * example a body of 12 followed by a newline yields "12". return_text is set only after the
     * loop, so a read error returns an empty result rather than a partial body.
     */
    public String readResponseUpdate(HttpResponse res) {

        String return_text = "";
        try {
            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Its String params go straight through as the array that PostDataFuelExpense reads by index.
     */
    class SubmitfuelExpense extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataFuelExpense(params);
        }

        protected void onPostExecute(String result) {
            // result is never null here, because PostDataFuelExpense and readResponseUpdate only
            // return strings they built.
            try {
                // A trimmed "0", or no reply at all, stops the upload. Any other text is passed on
                // as the record id.
                if (result.trim().equalsIgnoreCase("")) {
                    Toast.makeText(context1, "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                }
                else if (!result.trim().equalsIgnoreCase("0")) {

                    // The untrimmed reply text goes into the upload URL as last_id, and the upload
                    // runs on its own background task.
                    new UploadFileToServer().execute(result);

                    Toast.makeText(context1, "Fuel Expense Added Succesfully", Toast.LENGTH_LONG).show();

                    Intent i = new Intent(context1, ExpenseActivity.class);
                    i.putExtra("trip_id", ExpenseActivity.trip_id);
                    context1.startActivity(i);

                }

            } catch (Exception e) {

                Toast.makeText(context1, "er===" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the image behind the static imageUri as a multipart part named image; it returns the
     * body on HTTP 200 and otherwise a status or exception message, which onPostExecute does not
     * use.
     */
    private class UploadFileToServer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            return uploadFile(params);

        }

        @SuppressWarnings("deprecation")
        private String uploadFile(String[] valuse) {
            String responseString = null;
            String last_id = valuse[0];
            HttpClient httpclient = new DefaultHttpClient();
            // Same endpoint and query as uploadMultipart, built here with the id from the save
            // reply.
            HttpPost httppost = new HttpPost(Config.hostname + "expense_doc_upload_api.php?last_id=" + last_id+"&for=fuel");

            try {

                Uri myuri = imageUri;
                File imageFile = null;
                try {
                    // If the path lookup throws, imageFile stays null and the next block reports
                    // the error, with nothing posted.
                    imageFile = new File(getRealPathFromURI(context1, myuri));

                } catch (Exception ex) {

                }
                Part[] parts = new Part[0];
                try {
                    parts = new Part[]{new FilePart("image", imageFile)};
                    MultipartEntity multipartEntity = new MultipartEntity(parts
                    );
                    httppost.setEntity(multipartEntity);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("file error:", e.getMessage());
                    return e.toString();
                }
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Only status 200 yields the body; for example a 500 gives "Error occurred! Http
                // Status Code: 500".
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Ignores its argument and sends the username from DashboardActivity, type fuel and the
     * current static trip id to all_expenses_list_api.php; any exception yields an empty result.
     */
    public String PostDataRequest(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "all_expenses_list_api.php");

            List<NameValuePair> list = new ArrayList<NameValuePair>();

            list.add(new BasicNameValuePair("username", DashboardActivity.username));
            list.add(new BasicNameValuePair("type", "fuel"));
            list.add(new BasicNameValuePair("trip_id", ExpenseActivity.trip_id));

            httpPost.setEntity(new UrlEncodedFormEntity(list));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            s = readResponseRequest(httpResponse);

        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Same line joining as readResponseUpdate: terminators are dropped, and a read error returns
     * an empty result.
     */
    public String readResponseRequest(HttpResponse res) {

        String return_text = "";
        try {
            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Started with no params, so PostDataRequest receives an empty array.
     */
    class AllExpensesDetailsList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        protected void onPostExecute(String result) {

            try {

                // The nested adapter is rebuilt and attached before parsing, so the list stays
                // empty until the final notifyDataSetChanged.
                assignList.clear();

                expensesListAdapter = new ExpensesListAdapter( assignList);
                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(context1);
                recyclerView.setLayoutManager(mLayoutManager1);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(expensesListAdapter);

                // An empty or non-array response throws here. Control then skips to the catch,
                // which shows the no-data image.
                JSONArray obj = new JSONArray(result);

                // Every element needs all the keys read below; getString throws on a missing key,
                // which leaves the loop part way with earlier entries kept, skips the final notify
                // and shows the no-data image.
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject expenseObj = (JSONObject) obj.get(i);

                    // TripsClass receives these values in this fixed order, with the literal fuel
                    // as the expense type.
                    TripsClass expense = new TripsClass(expenseObj
                            .getString("trip_no"),expenseObj.getString("fuel_expense_date"),expenseObj.getString("fuel_expense_amount"),
                            expenseObj.getString("fuel_expense_gallons"),expenseObj.getString("fuel_expense_vendor"),expenseObj.getString("fuel_expense_state"),
                            expenseObj.getString("img"),expenseObj.getString("expense_source"),"fuel",expenseObj.getString("title"),expenseObj.getString("fuel_expense_odometer"));
                    assignList.add(expense);
                }

                //if no trip records found
                if (assignList.size() == 0) {
                    noDataFoundImageView.setVisibility(View.VISIBLE);
                }
                else {
                    noDataFoundImageView.setVisibility(View.GONE);
                }

                expensesListAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                noDataFoundImageView.setVisibility(View.VISIBLE);
            }

        }
    }

}
