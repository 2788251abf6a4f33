/*
 * Binds each TripsClass to a trip row and lets the driver change that trip's truck or trailer in
 * place. The adapter holds the caller's list by reference, so the owning screen changes rows by
 * editing that list and calling notifyDataSetChanged. Each row starts by showing truck and trailer
 * as text; tapping either one swaps it for a spinner filled from DashboardActivity's arrays. Any
 * spinner selection posts the trip id and both current names through UpdateTruckTraillerName,
 * PostDataTruckTrailler and readResponseUpdate, then toasts the reply. context1 is set from
 * created row views and serves the spinners, the details intent and the toasts.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TripsAdapter extends RecyclerView.Adapter<TripsAdapter.MyViewHolder> {

    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    private List<TripsClass> workList;
    public String date, end_Date, final_result;
    /**
     * Set in every MyViewHolder constructor. onBindViewHolder and the update toast depend on it,
     * which works because RecyclerView always creates a holder before binding it.
     */
    public Context context1;
    public ImageView imageView;
    public Button submitButton;
    public static String checkbox_value;
    public LinearLayout mainlinearlayoutrow;
    public ProgressDialog progressDialog;
    public int flag1 = 0;
    public static TextView fileNameTextView;
    public Button remove_truck_expense;


    /**
     * Keeps the given list itself rather than a copy, so TripsActivity's later clear and add calls
     * decide what this adapter shows.
     */
    public TripsAdapter(List<TripsClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trips_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TripsClass work = workList.get(position);

        // delieveryDateTextview shows load_no, which TripsActivity fills from the server's loads
        // key. Html.fromHtml renders any markup in the server strings.
        holder.delieveryDateTextview.setText(Html.fromHtml(work.getLoad_no()));
        holder.tripNoTextview.setText(work.getTrip_no());
        holder.truckNameTextview.setText(Html.fromHtml(work.getTruck_name()));
        // from_where holds the trailer name, so both the trailer text and the trailer spinner's
        // preselection use it.
        holder.traillerNameTextview.setText(Html.fromHtml(work.getFrom_where()));
        holder.pickupDateTextview.setText(Html.fromHtml(work.getPickup_date()));


        // paid_unpaid must not be null. An empty value hides the label; otherwise it is shown
        // uppercased, e.g. paid becomes PAID. Both branches set visibility because rows are
        // recycled.
        if (work.getPaid_unpaid().equalsIgnoreCase("")) {
            holder.paidUnpaidTextview.setVisibility(View.GONE);
        } else {
            holder.paidUnpaidTextview.setText(Html.fromHtml(work.getPaid_unpaid().toUpperCase()));
            holder.paidUnpaidTextview.setVisibility(View.VISIBLE);
        }


        holder.tripListMainLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // A new adapter is built on every bind over DashboardActivity.m_truck_array. getPosition
        // matches the trip's truck name with equals and returns -1 when the name is not in the
        // array.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context1, android.R.layout.simple_spinner_item, DashboardActivity.m_truck_array);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.truckSpinner.setAdapter(dataAdapter);
        int spinnerPosition = dataAdapter.getPosition(work.getTruck_name());
        holder.truckSpinner.setSelection(spinnerPosition);


        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
                context1, android.R.layout.simple_spinner_item, DashboardActivity.m_trailler_array);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.traillerSpinner.setAdapter(dataAdapter1);
        int spinnerPosition1 = dataAdapter1.getPosition(work.getFrom_where());
        holder.traillerSpinner.setSelection(spinnerPosition1);


        // Any selection change sends the current truck/trailer pair to the server
        holder.truckSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {


                String selectedItem = parent.getItemAtPosition(position).toString();
                // Only the truck comes from the event; the trailer is read from the other spinner.
                // The argument order must match PostDataTruckTrailler: trip id, truck, trailer.
                new UpdateTruckTraillerName().execute(work.getId(), selectedItem, holder.traillerSpinner.getSelectedItem().toString());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        holder.traillerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


                // Reads both names from the spinners, producing the same three-value request as
                // the truck listener.
                new UpdateTruckTraillerName().execute(work.getId(), holder.truckSpinner.getSelectedItem().toString(), holder.traillerSpinner.getSelectedItem().toString());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });



        // Reset on every bind. Otherwise a recycled row whose spinner was revealed for another
        // trip would still show that spinner here.
        holder.truckSpinner.setVisibility(View.GONE);
        holder.traillerSpinner.setVisibility(View.GONE);
        holder.truckNameTextview.setVisibility(View.VISIBLE);
        holder.traillerNameTextview.setVisibility(View.VISIBLE);


        // Tapping the text hides it and reveals the spinner. Nothing here swaps back, so the text
        // returns only when the row is bound again.
        holder.truckNameTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                holder.truckSpinner.setVisibility(View.VISIBLE);
            }
        });

        holder.traillerNameTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                holder.traillerSpinner.setVisibility(View.VISIBLE);
            }
        });

        holder.tripDetailLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens trip details with the trip's id, load number, truck, trip number, status
                // and last loaded location. Trailer, pickup date and payment state are not passed.
                Intent i = new Intent(context1, TripDetailsActivity.class);
                i.putExtra("trip_id", work.getId());
                i.putExtra("load_no", work.getLoad_no());
                i.putExtra("truck_name", work.getTruck_name());
                i.putExtra("trip_no", work.getTrip_no());
                i.putExtra("status", work.getStatus());
                i.putExtra("truck_last_loaded_location", work.getTruk_last_loaded_loc());

                context1.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size. The owner must call notifyDataSetChanged after
        // editing the list so that RecyclerView asks again.
        return workList.size();
    }

    public interface CallbackInterface {
        public void onHandleSelection(int position, String text);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView tripNoTextview;
        public TextView loadNoTextview;
        public TextView truckNameTextview;
        public TextView traillerNameTextview;
        public TextView pickupDateTextview;
        public TextView paidUnpaidTextview;
        public TextView delieveryDateTextview;
        public LinearLayout tripListMainLinearLayout, tripDetailLinearlayout;

        public Spinner truckSpinner, traillerSpinner;
        public Spinner categoryspinner;
        public String[] truck_array;
        public String[] trailler_array;
        public final Handler handler = new Handler();


        /**
         * Also overwrites the adapter-wide context1 with this row's context, so that field follows
         * the most recently created row.
         */
        public MyViewHolder(View view) {
            super(view);

            tripNoTextview = view.findViewById(R.id.tripNoTextview);
            loadNoTextview = view.findViewById(R.id.loadNoTextview);
            truckNameTextview = view.findViewById(R.id.truckNameTextview);
            traillerNameTextview = view.findViewById(R.id.traillerNameTextview);
            pickupDateTextview = view.findViewById(R.id.pickupDateTextview);
            paidUnpaidTextview = view.findViewById(R.id.paidUnpaidTextview);
            delieveryDateTextview = view.findViewById(R.id.delieveryDateTextview);
            tripListMainLinearLayout = view.findViewById(R.id.tripListMainLinearLayout);
            tripDetailLinearlayout = view.findViewById(R.id.tripDetailLinearlayout);

            truckSpinner = view.findViewById(R.id.truckSpinner);
            traillerSpinner = view.findViewById(R.id.traillerSpinner);

            context1 = view.getContext();
        }
    }


    /**
     * Runs on the UpdateTruckTraillerName worker thread and expects three values: valuse[0] is the
     * trip id, [1] the truck and [2] the trailer, sent as form fields. Any failure, including
     * fewer than three values, returns the empty string.
     */
    public String PostDataTruckTrailler(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost;

            httpPost = new HttpPost(Config.hostname + "update_truck_trailler_number_api.php");
            List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
            valuePairList.add(new BasicNameValuePair("trip_id", valuse[0]));
            valuePairList.add(new BasicNameValuePair("truck", valuse[1]));
            valuePairList.add(new BasicNameValuePair("trailler", valuse[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(valuePairList));
            HttpResponse response = httpClient.execute(httpPost);
            s = readResponseUpdate(response);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Same reader as in TripsActivity: lines are concatenated without separators, and any error
     * gives the empty string.
     */
    public String readResponseUpdate(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e2) {

        }
        return return_text;
    }


    /**
     * Each spinner selection starts a new task. execute queues tasks on AsyncTask's default serial
     * executor, so the requests go out one at a time in selection order.
     */
    class UpdateTruckTraillerName extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return PostDataTruckTrailler(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Shows the server's reply text as it is, or a failure message when the body is
                // empty.
                Toast.makeText(context1, result.equalsIgnoreCase("") ? "Request Failed, Please Try Again" : result, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }
        }
    }

}
