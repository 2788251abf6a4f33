/*
 * The username arrives from the launching intent, and the trips button is wired before the
 * background load starts. GetTruckTrailler runs PostDataRequest on a worker thread. Its
 * onPostExecute then parses the reply on the main thread and sorts the names into two static lists
 * that outlive this screen.
 */
package com.brarenix.driverapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * The driver's home screen. It keeps the username for the later calls, loads the truck and
 * trailer names that the trip list's spinners offer, and opens the trip list.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Static, so the expense adapters read it as DashboardActivity.username. It is null when the
     * intent carried no username extra.
     */
    public static String username;
    /**
     * Both lists are shared statics that are refilled in place rather than replaced, so any code
     * holding a reference to them sees the new names.
     */
    public static ArrayList<String> m_truck_array = new ArrayList<>();
    public static ArrayList<String> m_trailler_array = new ArrayList<>();
    public Button tripsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setTitle("Dashboard");
        username = getIntent().getStringExtra("username");

        tripsButton = findViewById(R.id.tripsButton);
        tripsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, TripsActivity.class));
            }
        });

        // Starts after the listener is set and finishes in the background. A tap on trips before
        // the reply lands sees the lists as they were, which is empty on a first start.
        new GetTruckTrailler().execute(username);
    }

    /**
     * Sends valuse[0] as the single form field "username" and joins the reply's lines with no line
     * breaks. Any failure, network or otherwise, yields an empty string.
     */
    public String PostDataRequest(String[] valuse) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_truck_trailler_api.php");
            List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
            valuePairList.add(new BasicNameValuePair("username", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(valuePairList));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            s = sb.toString();
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * The reply is an array of {"type": "truck" or "trailler", "name": ...}.
     */
    class GetTruckTrailler extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostDataRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Parsing comes before the clears, so an empty or malformed reply throws here and
                // leaves the previous names in both lists.
                JSONArray obj = new JSONArray(result);
                m_truck_array.clear();
                m_trailler_array.clear();
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject item = obj.getJSONObject(i);
                    // The match ignores case, so "Truck" counts as a truck, and every other type,
                    // including an unknown one, goes to the trailer list. A missing "type" or
                    // "name" key throws and ends the loop, keeping the items added so far.
                    if (item.getString("type").equalsIgnoreCase("truck")) {
                        m_truck_array.add(item.getString("name"));
                    } else {
                        m_trailler_array.add(item.getString("name"));
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
