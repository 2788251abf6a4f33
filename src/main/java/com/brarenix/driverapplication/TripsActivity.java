/*
 * Fetches the driver's running trips from the server and lists them. onCreate builds the screen
 * and starts RunningTrips only when a network connection is active; otherwise it opens
 * InternetActivity and closes itself. RunningTrips does the POST on a worker thread through
 * PostDataRequest and readResponseRequest. Back on the UI thread it parses the JSON array into
 * TripsClass objects in assignList, which TripsAdapter holds by reference. The parse result
 * decides whether the list layout or the no-data image is shown, and the progress bar is hidden in
 * either case.
 */
package com.brarenix.driverapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class TripsActivity extends AppCompatActivity {

    public List<TripsClass> runningList = new ArrayList<>();
    /**
     * Backs the adapter built in RunningTrips. The adapter keeps this same list object, so
     * clearing and refilling it here and then calling notifyDataSetChanged is how the rows change.
     */
    public List<TripsClass> assignList = new ArrayList<>();
    public TripsAdapter tripsAdapter;
    public static RecyclerView runningTripsRecycler, assignedTripsRecycler;
    public LinearLayout tripsLinearLayout;
    ProgressDialog progressDialog;
    public ImageView noDataFoundImageView;
    ProgressBar tripsProgressBarr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from API 21, hence the guard. The window flag is needed
        // for the colour to be drawn.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        // These views must be found before the fetch starts, because RunningTrips' onPostExecute
        // writes to them directly.
        assignedTripsRecycler = findViewById(R.id.assignedTripsRecycler);

        noDataFoundImageView = findViewById(R.id.noDataFoundImageView);
        tripsLinearLayout = findViewById(R.id.tripsLinearLayout);
        tripsProgressBarr = findViewById(R.id.tripsProgressBarr);


        // getActiveNetworkInfo returns null when no network is active, so both the null check and
        // isConnected are needed before fetching.
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            new RunningTrips().execute();
        } else {
            Intent intent = new Intent(this, InternetActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Every menu item closes this screen, including the up arrow enabled in onCreate; the item
     * itself is never inspected.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void setJsonData(String result) {
        try {

        } catch (Exception ex) {

        }
    }


    /**
     * Runs on the RunningTrips worker thread. It sends DashboardActivity.username and type=running
     * as a URL-encoded form. Any exception, such as a network failure or a bad host, leaves the
     * result as the empty string, which onPostExecute treats as a failed request.
     */
    public String PostDataRequest(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost;
            httpPost = new HttpPost(Config.hostname + "get_trips_api.php");
            List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
            valuePairList.add(new BasicNameValuePair("username", DashboardActivity.username));
            valuePairList.add(new BasicNameValuePair("type", "running"));
            httpPost.setEntity(new UrlEncodedFormEntity(valuePairList));
            HttpResponse response = httpClient.execute(httpPost);
            s = readResponseRequest(response);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Joins the body's lines with no separator, since readLine strips line endings. A JSON array
     * still parses, e.g. the lines "[" and "{...}]" become "[{...}]". Any read error returns the
     * empty string, the same signal as a failed request.
     */
    public String readResponseRequest(HttpResponse res) {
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


    class RunningTrips extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The adapter is attached to the emptied list before parsing. If parsing throws
                // partway, the RecyclerView is still bound to a valid, possibly partly filled,
                // list.
                assignList.clear();
                tripsAdapter = new TripsAdapter(assignList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                assignedTripsRecycler.setLayoutManager(mLayoutManager);
                assignedTripsRecycler.setItemAnimator(new DefaultItemAnimator());
                assignedTripsRecycler.setAdapter(tripsAdapter);
                // Throws for any body that is not a JSON array, for example the empty string from
                // a failed request, which sends control to the catch block.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject tripObj = (JSONObject) obj.get(i);

                    // Each object must carry all nine keys; getString throws on a missing one,
                    // which ends the loop and leads to the empty state. The key loads fills
                    // load_no, trailer fills from_where, and both fuel fields get empty strings.
                    TripsClass trip = new TripsClass(tripObj.getString("id"),
                            tripObj.getString("trip_no"),
                            tripObj.getString("loads"),
                            tripObj.getString("truck"),
                            tripObj.getString("pickup_date"),
                            tripObj.getString("status"),
                            tripObj.getString("paid_unpaid"),
                            tripObj.getString("truck_last_loaded_location"),
                            tripObj.getString("trailer"),
                            "",
                            "");
                    assignList.add(trip);
                }

                // A body of [] parses without error but yields no trips, so the no-data image
                // replaces the list and no failure toast appears.
                if (assignList.size() == 0) {
                    noDataFoundImageView.setVisibility(View.VISIBLE);
                    tripsLinearLayout.setVisibility(View.GONE);
                } else {
                    tripsLinearLayout.setVisibility(View.VISIBLE);
                    noDataFoundImageView.setVisibility(View.GONE);
                }

                // Needed because the rows were added after setAdapter; without it the RecyclerView
                // keeps showing the empty list.
                tripsAdapter.notifyDataSetChanged();
                tripsProgressBarr.setVisibility(View.GONE);


            } catch (Exception e) {
                // Unparseable response: show the empty state; no response at all is also told
                try {
                    // Only the empty body from PostDataRequest gets the toast. A non-empty body
                    // that fails to parse shows the empty state silently.
                    if (result.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                    }

                    tripsProgressBarr.setVisibility(View.GONE);
                    noDataFoundImageView.setVisibility(View.VISIBLE);
                    tripsLinearLayout.setVisibility(View.GONE);

                } catch (Exception e1) {

                    Toast.makeText(getApplicationContext(), "errorrrr----------" + e1.getMessage().toString(), Toast.LENGTH_LONG).show();

                }

            }
        }
    }


}
