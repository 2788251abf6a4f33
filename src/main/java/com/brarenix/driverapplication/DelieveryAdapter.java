/*
 * Shows a trip's deliveries as rows with a "delivered" checkbox and sends each confirmed change to
 * the server. onBindViewHolder fills a row from its DelieveryClass, adds the checkbox to
 * TripDetailsActivity's static list and attaches a listener that asks for confirmation. On "Yes",
 * the item's status is changed locally and then posted by SetStatus through PostDataStatus and
 * readResponseUpdate. When that leaves every item "delivered", the trip's status and the truck's
 * last location are also posted, and TripDetailsActivity's static views are updated.
 * TripDetailsActivity's static fields (status, trip_id, truck coordinates and views) must be set
 * before rows are bound or checked.
 */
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
 * set_trip_status.php. Once every delivery is checked, the trip itself is marked delivered.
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
    /**
     * Every ViewHolder constructor overwrites this field. Dialogs, the geocoder and SetStatus
     * toasts all use the context of the most recently created row.
     */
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

            consigneeEditText = view.findViewById(R.id.consigneeEditText);
            delievryDateTextView = view.findViewById(R.id.delievryDateTextView);
            delieveryTimeTextView = view.findViewById(R.id.delieveryTimeTextView);
            instructionEditText = view.findViewById(R.id.instructionEditText);
            delieveryNumberEditText = view.findViewById(R.id.delieveryNumberEditText);
            addressEditText = view.findViewById(R.id.addressEdiText);
            MainLinearLayout = view.findViewById(R.id.MainLinearLayout);
            deliveredCheckbox = view.findViewById(R.id.deliveredCheckbox);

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
        // position indexes workList directly, so the list must not change without the adapter
        // being notified.
        final DelieveryClass work = workList.get(position);

        // Each bind appends to this static list, which TripDetailsActivity disables once the trip
        // is delivered. A recycled holder's checkbox can be in it twice.
        TripDetailsActivity.all_delivery_checkboxes.add(holder.deliveredCheckbox);


        holder.consigneeEditText.setText(work.getConsignee_name());
        holder.delievryDateTextView.setText(work.getDelivery_date());
        holder.delieveryNumberEditText.setText(work.getDelivery_number());
        holder.instructionEditText.setText(work.getInstruction());
        holder.addressEditText.setText(work.getAddress());


        // The listener of the delivery a recycled holder showed before goes first, so these
        // setChecked calls do not open the confirm dialog. getStatus() must not return null.
        holder.deliveredCheckbox.setOnCheckedChangeListener(null);
        holder.deliveredCheckbox.setChecked(work.getStatus().equalsIgnoreCase("delivered"));

        // A trip already delivered overrides each item's own status: the box is shown checked and
        // disabled. Because the listener was removed above, this setChecked posts nothing.
        if (TripDetailsActivity.status.equalsIgnoreCase("delivered")) {
            holder.deliveredCheckbox.setEnabled(false);
            holder.deliveredCheckbox.setChecked(true);
        }


        // The listener is attached after the checked state is set, so only later changes to the
        // box reach it.
        holder.deliveredCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {


                // The same confirmation is shown for checking and for unchecking. Choosing "No"
                // closes the dialog and puts the checkbox back.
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
                                            // The status changes before the server answers.
                                            // Unchecking records "cancel", not an empty status,
                                            // and SetStatus may reverse either value if the post
                                            // fails.
                                            work.setStatus(checked ? "delivered" : "cancel");
                                            if (checked) {
                                                // Posted as the fields id = delivery id, type =
                                                // "delivered" and value = "delivered".
                                                new SetStatus(work).execute(work.getId(), "delivered", "delivered");

                                                // The deliveries are counted, not their rows, and the
                                                // one just checked is among them.
                                                int total_check = workList.size();
                                                int k = 0;

                                                for (DelieveryClass c : workList) {
                                                    // Every item's status must be non-null, or this
                                                    // throws and the outer catch silently ends the
                                                    // handler. Example: with 3 deliveries, 2 already
                                                    // delivered, checking the third gives k = 3 =
                                                    // total_check.
                                                    if (c.getStatus().equalsIgnoreCase("delivered")) {
                                                        k = k + 1;
                                                    }
                                                }

                                                // every delivery is checked: mark the whole trip delivered
                                                if (k == total_check) {
                                                    // SetStatus(null) sends the trip's status, so a
                                                    // failed post leaves every delivery item unchanged.
                                                    new SetStatus(null).execute(TripDetailsActivity.trip_id, "trip", "delivered");

                                                    TripDetailsActivity.deliverdButton.setText("Delivered !");
                                                    TripDetailsActivity.tripStatusTextview.setText("Delivered");
                                                    // Reverse-geocodes the truck's stored coordinates,
                                                    // which are kept as strings, and asks for one
                                                    // address.
                                                    Geocoder geocoder = new Geocoder(context1, Locale.getDefault());

                                                    // parseDouble throws on null or non-numeric
                                                    // coordinates, and the geocoder can fail; either way
                                                    // the button is still disabled and the location posted.
                                                    try {
                                                        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(TripDetailsActivity.truck_lati), Double.parseDouble(TripDetailsActivity.truck_longi), 1);

                                                        if (addresses.size() > 0) {
                                                            Address address = addresses.get(0);
                                                            // truck_location is replaced only when an address is
                                                            // found. Otherwise the value TripDetailsActivity
                                                            // already held is posted below.
                                                            TripDetailsActivity.truck_location = address.getAddressLine(0);

                                                            TripDetailsActivity.truckLocationLinearLayout.setVisibility(View.VISIBLE);
                                                            TripDetailsActivity.truckLocationTextview.setText(address.getAddressLine(0));

                                                        }
                                                    } catch (Exception e) {
                                                    }

                                                    TripDetailsActivity.deliverdButton.setEnabled(false);
                                                    // This runs after geocoding, so the post carries the
                                                    // new address when one was found. AsyncTask.execute
                                                    // uses a serial executor by default, so the three
                                                    // posts run one after another.
                                                    new SetStatus(null).execute(TripDetailsActivity.trip_id, "truck_last_loaded_location", TripDetailsActivity.truck_location);

                                                }

                                            } else {
                                                // The unchecked item is posted with value "cancel".
                                                new SetStatus(work).execute(work.getId(), "delivered", "cancel");
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Rebinding resets each box from its item's status, which
                                        // "No" leaves unchanged. The listener is removed during
                                        // binding, so the reset opens no dialog.
                                        notifyDataSetChanged();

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
     * valuse must hold at least three entries, posted as id, type and value to
     * set_trip_status.php. The method returns the reply body, or "" on any exception, and it
     * blocks, so call it only from doInBackground.
     */
    public String PostDataStatus(String valuse[]) {
        String response = "";

        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "set_trip_status.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("type", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("value", valuse[2]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            response = readResponseUpdate(httpResponse);
        } catch (Exception ex) {

        }
        return response;

    }

    /**
     * Lines are joined with no separator. return_text is only set after the full read, so any
     * error returns "".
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
            bufferedReader.close();

            return_text = sb.toString();
        } catch (Exception e) {

        }

        return return_text;
    }

    /**
     * Takes (id, type, value) and posts them off the main thread. The server's reply is shown as a
     * toast. work is the delivery whose status is sent, or null for the trip's own.
     */
    class SetStatus extends AsyncTask<String, Integer, String> {
        private final DelieveryClass work;
        private String value;

        SetStatus(DelieveryClass work) {
            this.work = work;
        }

        protected String doInBackground(String... params) {
            // The sent value is kept for onPostExecute, which uses it to choose the restored
            // status: a failed "cancel" goes back to "delivered", and a failed "delivered" goes
            // back to "".
            value = params[2];
            return PostDataStatus(params);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty reply, which includes any network failure, is told, and the delivery's
                // row shows the status it had. Any other reply is shown verbatim.
                if (!result.equalsIgnoreCase("")) {
                    Toast.makeText(context1, result, Toast.LENGTH_LONG).show();

                } else {
                    if (work != null) {
                        work.setStatus(value.equalsIgnoreCase("cancel") ? "delivered" : "");
                        // The rebind redraws the box from the restored status without triggering
                        // the confirm dialog.
                        notifyDataSetChanged();
                    }
                    Toast.makeText(context1, "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }

        }
    }

}
