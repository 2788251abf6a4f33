package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Binds one row per delivery of a trip. Toggling a row's checkbox posts its status to
 * set_trip_status.php. Once every tracked checkbox is checked, the trip itself is marked
 * delivered.
 */
public class DelieveryAdapter extends RecyclerView.Adapter<DelieveryAdapter.MyViewHolder> {

    private List<DelieveryClass> workList;
    public static String checkbox_value;
    public AlertDialog dialog;
    public AlertDialog.Builder builder;
    public String date, end_Date;

    public TextView fileNameTextView, custIdtextview;
    public Button remove_truck_expense, submitButton;
    public ProgressDialog progressDialog;
    public Context context1;
    public static RecyclerView custRecyclerView;
    public HashMap<String, String> mgMap;
    public ArrayList<HashMap<String, String>> responseListHashMap;

    public LinearLayout mainlinearlayoutrow;

    public String final_result;
    public String cust_id;

    public static AutoCompleteTextView consigneeCompleteTextView;

    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    public ImageView imageView;
    public int flag1 = 0;
    public ArrayList<String[]> responseList = new ArrayList<String[]>();
    public ArrayList<String[]> response_list = new ArrayList<String[]>();


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final Handler handler = new Handler();
        public EditText consigneeEditText, instructionEditText, delieveryNumberEditText, addressEditText;
        public TextView delievryDateTextView;
        public TextView delieveryTimeTextView;
        public Spinner categoryspinner;
        public RecyclerView custRecyclerView;
        public LinearLayout MainLinearLayout;
        public CheckBox deliveredCheckbox;

        public MyViewHolder(View view) {
            super(view);

            consigneeEditText = (EditText) view.findViewById(R.id.consigneeEditText);
            delievryDateTextView = (TextView) view.findViewById(R.id.delievryDateTextView);
            delieveryTimeTextView = (TextView) view.findViewById(R.id.delieveryTimeTextView);
            instructionEditText = (EditText) view.findViewById(R.id.instructionEditText);
            delieveryNumberEditText = (EditText) view.findViewById(R.id.delieveryNumberEditText);
            addressEditText = (EditText) view.findViewById(R.id.addressEdiText);
            MainLinearLayout = (LinearLayout) view.findViewById(R.id.MainLinearLayout);
            deliveredCheckbox = (CheckBox) view.findViewById(R.id.deliveredCheckbox);

            // context1 is shared by all holders and ends up as the context of the last view
            // created. Dialogs and toasts below use it.
            context1 = view.getContext();


        }
    }


    public DelieveryAdapter(List<DelieveryClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delievery_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DelieveryClass work = workList.get(position);

        // Each bind appends to this static list. The all-delivered test below counts every entry
        // in it, including a recycled holder's checkbox added again.
        TripDetailsActivity.all_delivery_checkboxes.add(holder.deliveredCheckbox);


        holder.consigneeEditText.setText(work.getConsignee_name());
        holder.delievryDateTextView.setText(work.getDelivery_date());
        holder.delieveryNumberEditText.setText(work.getDelivery_number());
        holder.instructionEditText.setText(work.getInstruction());
        holder.addressEditText.setText(work.getAddress());


        // On a freshly created holder these setChecked calls run before a listener is attached, so
        // they do not open the confirm dialog. getStatus() must not return null.
        if (work.getStatus().equalsIgnoreCase("delivered")) {
            holder.deliveredCheckbox.setChecked(true);
        }

        // Once the trip is delivered, every row is forced checked and locked.
        if (TripDetailsActivity.status.equalsIgnoreCase("delivered")) {
            holder.deliveredCheckbox.setEnabled(false);
            holder.deliveredCheckbox.setChecked(true);
        }


        holder.deliveredCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {


                // The same confirmation is shown for checking and for unchecking. Choosing "No"
                // only closes the dialog; the checkbox keeps its new state.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                builder.setMessage("Are you sure to mark deliverd to this load?")
                        .setTitle("Delivery")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        try {
                                            if (checked) {
                                                new SetStatus().execute(work.getId(), "delivered", "delivered");

                                                // The count runs after the toggle, so the box just
                                                // checked is included.
                                                int total_check = TripDetailsActivity.all_delivery_checkboxes.size();
                                                int k = 0;

                                                for (CheckBox c : TripDetailsActivity.all_delivery_checkboxes) {
                                                    if (c.isChecked()) {
                                                        k = k + 1;
                                                    }
                                                }

                                                // every delivery is checked: mark the whole trip delivered
                                                if (k == total_check) {
                                                    // The trip-level update uses type "trip" with the
                                                    // trip id, rather than a delivery id.
                                                    new SetStatus().execute(TripDetailsActivity.trip_id, "trip", "delivered");

                                                    TripDetailsActivity.deliverdButton.setText("Delivered !");
                                                    TripDetailsActivity.tripStatusTextview.setText("Delivered");
                                                    Geocoder geocoder = new Geocoder(context1, Locale.getDefault());

                                                    // parseDouble throws on null or non-numeric
                                                    // coordinates. The catch below then skips everything
                                                    // after this line, including disabling the button
                                                    // and posting the location.
                                                    List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(TripDetailsActivity.truck_lati), Double.parseDouble(TripDetailsActivity.truck_longi), 1);

                                                    if (addresses.size() > 0) {
                                                        Address address = addresses.get(0);
                                                        TripDetailsActivity.truck_location = address.getAddressLine(0);

                                                        TripDetailsActivity.truckLocationLinearLayout.setVisibility(View.VISIBLE);
                                                        TripDetailsActivity.truckLocationTextview.setText(address.getAddressLine(0));

                                                    }

                                                    TripDetailsActivity.deliverdButton.setEnabled(false);
                                                    // If the geocoder found no address, this posts
                                                    // whatever truck_location already held.
                                                    new SetStatus().execute(TripDetailsActivity.trip_id, "truck_last_loaded_location", TripDetailsActivity.truck_location);

                                                }

                                            } else {
                                                // Unchecking posts "cancel" for this row only. The
                                                // trip-level status is not changed back.
                                                new SetStatus().execute(work.getId(), "delivered", "cancel");
                                            }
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
                final AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * Sends valuse[0..2] as the form fields "id", "type" and "value", so callers must pass exactly
     * three values in that order. Any failure returns "".
     */
    public String PostDataNotifications(String valuse[]) {
        String response = "";

        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "set_trip_status.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("type", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("value", valuse[2]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response1 = httpClient.execute(httpPost);
            response1.getEntity();

            response = readResponseUpdate(response1);
        } catch (Exception ex) {

        }
        return response;

    }

    /**
     * Lines are concatenated without separators. A read failure returns "".
     */
    public String readResponseUpdate(HttpResponse res) {

        String return_text = "";
        try {

            InputStream is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {

        }

        return return_text;
    }

    /**
     * Takes (id, type, value) and posts them off the main thread. The server's reply is shown as a
     * toast.
     */
    class SetStatus extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            String result = "";

            result = PostDataNotifications(params);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty reply, which includes any network failure, shows nothing. Any other
                // reply is shown verbatim.
                if (!result.equalsIgnoreCase("")) {
                    Toast.makeText(context1, result, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {

            }

        }
    }

}
