/*
 * Shows one trip's details and lets the driver mark it delivered. onCreate copies the trip fields
 * from the launching Intent into static fields, fills the header views, and starts GetPickup and
 * then GetDelivery. Each task posts the trip_id to the server in the background and, back on the
 * main thread, parses the JSON array it gets into an adapter list and adds a tab labelled with the
 * count. Marking the trip delivered needs canFetchLocation to succeed first, which also stores the
 * geocoded truck_location. Two SetStatus tasks then post the new trip status and that location.
 * Swipes passed in through dispatchTouchEvent switch between the two tabs.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
 * Acts as the GestureDetection listener, so onSwipe below receives the swipe direction for each
 * detected gesture.
 */
public class TripDetailsActivity extends AppCompatActivity implements
        GestureDetection.SimpleGestureListener{
    public RecyclerView pickup_recyclerView,delievery_recyclerView;
    /**
     * Owned by the activity and passed to a new adapter each time the matching task finishes; each
     * task clears its list before refilling it.
     */
    public List<PickupClass> pickupList = new ArrayList<>();
    public List<DelieveryClass> delieveryList = new ArrayList<>();
    public PickupAdapter pickupAdapter;
    public DelieveryAdapter delieveryAdapter;
    /**
     * Static, and reassigned on every onCreate; SetStatus.onPostExecute and canFetchLocation write
     * to these views after network or location work.
     */
    public static TextView tripNoTextview,loadNoTextview,truckNameTextview,tripStatusTextview,truckLocationTextview;
    public static Button deliverdButton,expenseButton;
    public Button documentUploadButton;
    public static LinearLayout truckLocationLinearLayout;
    /**
     * Filled from the Intent extras in onCreate; status is later set to "delivered" locally once
     * the driver confirms, which unlocks the documents button.
     */
    public static String trip_id,trip_no,load_no,truck_name,status,truck_last_loaded_location="";
    public ProgressBar tripsProgressBarr;
    /**
     * Shared across instances. GetDelivery clears it for the deliveries it shows; DelieveryAdapter
     * adds each bound checkbox.
     */
    public static ArrayList<CheckBox> all_delivery_checkboxes = new ArrayList<>();
    public TabHost host;
    /**
     * Written by canFetchLocation; truck_location stays at its last value, empty at first, until a
     * fix yields a geocoded address, and is the value posted as the truck's last loaded location.
     */
    public static String truck_lati="",truck_longi="",truck_location="";
    public GPSTracker gps;
    /**
     * Set from the length of each parsed JSON array and used in the tab labels; if parsing throws
     * before that, the count stays 0 and the tab reads "Pickup (0)".
     */
    public int total_pickup=0,total_delivery=0;
    public GestureDetection detector;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        // The activity is passed as both the host and the listener; dispatchTouchEvent feeds every
        // touch to this detector.
        this.detector = new GestureDetection(this, this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a first instance; canFetchLocation replaces gps with a new GPSTracker on every
        // call.
        gps = new GPSTracker(getApplicationContext(),TripDetailsActivity.this);


        // Hides the soft keyboard only when some view already holds focus, since the window token
        // comes from that view.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));

        }
        pickup_recyclerView = findViewById(R.id.pickup_recyclerView);
        delievery_recyclerView = findViewById(R.id.delievery_recyclerView);
        tripNoTextview = findViewById(R.id.tripNoTextview);
        loadNoTextview = findViewById(R.id.loadNoTextview);
        truckNameTextview = findViewById(R.id.truckNameTextview);
        tripStatusTextview = findViewById(R.id.tripsStatusTextview);
        truckLocationTextview = findViewById(R.id.truckLocationTextview);
        tripsProgressBarr = findViewById(R.id.tripsProgressBarr);
        deliverdButton = findViewById(R.id.deliverdButton);
        expenseButton = findViewById(R.id.expenseButton);
        documentUploadButton = findViewById(R.id.documentUploadButton);
        truckLocationLinearLayout = findViewById(R.id.truckLocationLinearLayout);
        trip_id = getIntent().getStringExtra("trip_id");
        trip_no = getIntent().getStringExtra("trip_no");
        load_no = getIntent().getStringExtra("load_no");
        truck_name = getIntent().getStringExtra("truck_name");
        status = getIntent().getStringExtra("status");
        truck_last_loaded_location = getIntent().getStringExtra("truck_last_loaded_location");
        tripNoTextview.setText(trip_no);
        // load_no, truck_name and status pass through Html.fromHtml, so markup in those extras is
        // rendered; trip_no is shown as plain text.
        loadNoTextview.setText(Html.fromHtml(load_no));
        truckNameTextview.setText(Html.fromHtml(truck_name));
        tripStatusTextview.setText(Html.fromHtml(status));
        // The truck location row is shown only when the extra is neither empty nor the literal
        // text "null"; otherwise the layout's own visibility stays.
        if(!truck_last_loaded_location.equalsIgnoreCase("") && !truck_last_loaded_location.equalsIgnoreCase(null) && !truck_last_loaded_location.equalsIgnoreCase("null")) {
            truckLocationLinearLayout.setVisibility(View.VISIBLE);
            truckLocationTextview.setText(truck_last_loaded_location);
        }

        documentUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Documents open only when status equals "delivered" ignoring case, either from
                // the extra or after the driver confirms delivery below.
                if(status.equalsIgnoreCase("delivered")) {
                    Intent i = new Intent(getApplicationContext(), AllDocumentsActivity.class);
                    i.putExtra("trip_id",trip_id);
                    startActivity(i);
                }
                else
                    Toast.makeText(getApplicationContext(),"Available after delievered the trip",Toast.LENGTH_SHORT).show();
            }
        });
        // With no connected active network the user is sent to InternetActivity and this activity
        // finishes; finish() does not return, so the rest of onCreate still runs in this call.
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected()) {
            Intent intent = new Intent(this, InternetActivity.class);
            startActivity(intent);
            finish();
        }
        // Besides the check, this call tries to fill truck_location and its text view; when
        // location is off, GPSTracker's settings alert and this snackbar both appear.
        if (!canFetchLocation()) {
            Snackbar snackbar = Snackbar.make(truckLocationTextview, "Please On Your Location.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null);
            snackbar.show();
        }
        // setup() must run before tabs are added. No tab exists yet: both tasks use AsyncTask's
        // default serial executor, so the pickup tab is added first at index 0 and the delivery
        // tab at index 1, the indices onSwipe uses.
        host = findViewById(R.id.tabHost);
        host.setup();
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                setTabColor(host);
            }
        });
        // Each task receives trip_id as params[0], which its PostData method sends as the form
        // field.
        new GetPickup().execute(trip_id);
        new GetDelivery().execute(trip_id);

        expenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ExpenseActivity.class);
                i.putExtra("trip_id",trip_id);
                startActivity(i);
            }
        });
        // A trip that arrives already delivered cannot be marked again: the button is relabelled
        // and disabled.
        if(status.equalsIgnoreCase("delivered")){
            deliverdButton.setText("Delivered !");
            deliverdButton.setEnabled(false);
        }
        deliverdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Location is checked on every click, so truck_location is refreshed just
                    // before it is posted.
                    if (!canFetchLocation()) {
                        Snackbar snackbar = Snackbar.make(view, "Please On Your Location.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null);
                        snackbar.show();

                    } else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(TripDetailsActivity.this);
                        builder.setMessage("Are you sure to mark delivered to this trip? If yes then upload proof of delievery documents")
                                .setTitle("Deliverd")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("NewApi")
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    Toast.makeText(getApplicationContext(), "Your Trip Is Delievered", Toast.LENGTH_LONG).show();
                                                    // The two requests run one after the other on the
                                                    // serial executor: first the trip status, then
                                                    // truck_location under the type
                                                    // truck_last_loaded_location. The documents screen
                                                    // opens at once without waiting for either response,
                                                    // and status is set locally so the documents button
                                                    // also works on return.
                                                    new SetStatus().execute(trip_id, "trip", "delivered");
                                                    new SetStatus().execute(trip_id, "truck_last_loaded_location", truck_location);
                                                    status = "delivered";
                                                        Intent i = new Intent(getApplicationContext(), AllDocumentsActivity.class);
                                                        i.putExtra("trip_id", trip_id);
                                                        startActivity(i);
                                                } catch (Exception ex) {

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
            }
        });
    }
    /**
     * Saves the bitmap into the MediaStore images collection with the title "Title" and turns the
     * returned content path into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Paints every tab Grey with black title text, then paints the current tab Dark_Grey; it runs
     * on every tab change and after each tab is added, so only the selected tab stands out.
     */
    public void setTabColor(TabHost tabhost){
        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
        {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.Grey));
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.Grey));
            TextView tv = tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#000000"));
        }
        if(tabhost.getCurrentTab()==0) {
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.Dark_Grey));
        }
        else{
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.Dark_Grey));
        }
    }
    /**
     * Any menu item, the Up arrow included, starts TripsActivity and finishes this one instead of
     * returning to an earlier screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i = new Intent(getApplicationContext(), TripsActivity.class);
        startActivity(i);
        finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Back does the same as Up, replacing the default back behaviour with a fresh TripsActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), TripsActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Every touch goes to the detector before normal dispatch, so swipes are seen even over
     * children that consume touches, and the children still get the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * SWIPE_RIGHT selects tab 0 and SWIPE_LEFT selects tab 1; other values are ignored. Before both tabs
     * exist, setCurrentTab on a missing index does not switch tabs.
     */
    public void onSwipe(int direction) {
        switch (direction) {
            case GestureDetection.SWIPE_RIGHT:
                host.setCurrentTab(0);
                break;
            case GestureDetection.SWIPE_LEFT:
                host.setCurrentTab(1);
                break;
        }

    }
    /**
     * The three params are id, type and value, posted by PostDataStatus; the result is the raw
     * response body, or an empty string on any failure.
     */
    class SetStatus extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return PostDataStatus(params);
        }
        @Override
        protected void onPostExecute(String result) {
            try{

                // An empty response, a request that failed, changes nothing on screen. Any other
                // finished SetStatus, including the location update, marks the screen as
                // delivered and disables the shared delivery checkboxes.
                if (result.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                tripStatusTextview.setText("Delivered");
                deliverdButton.setText("Delivered !");
                deliverdButton.setClickable(false);
                for(CheckBox c:all_delivery_checkboxes){
                    c.setEnabled(false);
                }
                // Shows whatever canFetchLocation last stored, which is the value that was posted.
                truckLocationTextview.setText(truck_location);
            }
            catch (Exception ex){

            }
        }
    }
    /**
     * Loads the trip's deliveries into the second tab; its single param is the trip_id.
     */
    class GetDelivery extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return PostDataDelivery(params);
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                // The list and the shared checkbox list are emptied before the new adapter is
                // bound, so running the task again does not duplicate rows or keep checkboxes from
                // old rows.
                delieveryList.clear();
                all_delivery_checkboxes.clear();
                delieveryAdapter = new DelieveryAdapter(delieveryList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                delievery_recyclerView.setLayoutManager(mLayoutManager);
                delievery_recyclerView.setItemAnimator(new DefaultItemAnimator());
                delievery_recyclerView.setAdapter(delieveryAdapter);

                // Every element must carry all seven keys, since getString throws on a missing one
                // and jumps to the catch; elements added before it stay in the list. For example,
                // a body of two objects gives total_delivery 2 and the tab "Delievery (2)", while
                // an empty body fails in the JSONArray constructor and leaves the count unchanged.
                JSONArray obj=new JSONArray(result);
                total_delivery=obj.length();
                for (int i = 0; i < obj.length(); ++i) {
                    JSONObject deliveryObj = (JSONObject) obj.get(i);
                    DelieveryClass delivery=new DelieveryClass(deliveryObj.getString("id"), deliveryObj.getString("consignee_name"),deliveryObj.getString("delievery_date"),deliveryObj.getString("delievery_no"),deliveryObj.getString("delivery_instruction"),deliveryObj.getString("address"),deliveryObj.getString("status"));
                    delieveryList.add(delivery);
                }
                delieveryAdapter.notifyDataSetChanged();
            }
            catch (Exception ex){

            }
            try {
                // Added in its own try, so the tab appears even when parsing failed; the tab's tag
                // and label both carry the count.
                TabHost.TabSpec spec = host.newTabSpec("Delievery (" + total_delivery + ")");
                spec.setContent(R.id.tab2);
                spec.setIndicator("Delievery (" + total_delivery + ")");
                host.addTab(spec);
                setTabColor(host);

                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
            catch (Exception ex){

            }
        }
    }
    /**
     * Loads the trip's pickups into the first tab and ends the screen's loading state.
     */
    class GetPickup extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return PostDataPickup(params);
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                pickupList.clear();
                pickupAdapter = new PickupAdapter(pickupList);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                pickup_recyclerView.setLayoutManager(mLayoutManager);
                pickup_recyclerView.setItemAnimator(new DefaultItemAnimator());
                pickup_recyclerView.setAdapter(pickupAdapter);


                // The progress bar is hidden only here, after pickup loading succeeds or fails;
                // the delivery task never touches it.
                JSONArray obj=new JSONArray(result);
                total_pickup=obj.length();
                for (int i = 0; i < obj.length(); ++i) {
                    JSONObject pickupObj = (JSONObject) obj.get(i);
                    PickupClass pickup=new PickupClass(pickupObj.getString("id"), pickupObj.getString("shipper_name"),pickupObj.getString("pickup_date"),pickupObj.getString("pickup_time"),pickupObj.getString("pickup_instruction"),pickupObj.getString("pickup_no"),pickupObj.getString("bol"),pickupObj.getString("customer_information"),pickupObj.getString("weight"),pickupObj.getString("quantity"),pickupObj.getString("notes"),pickupObj.getString("status"),pickupObj.getString("address"));
                    pickupList.add(pickup);
                }
                pickupAdapter.notifyDataSetChanged();
                tripsProgressBarr.setVisibility(View.GONE);
            }
            catch (Exception ex){
                // The pickups could not be read: the progress bar stops too, and a request that
                // failed is told.
                tripsProgressBarr.setVisibility(View.GONE);
                // An empty result means PostDataPickup caught an exception or got no body; a body
                // that is present but not a valid array fails silently.
                if (result.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
            try {
                // Tab content is the tab1 view, and its label carries the count found above.
                TabHost.TabSpec spec = host.newTabSpec("Pickup (" + total_pickup + ")");
                spec.setContent(R.id.tab1);
                spec.setIndicator("Pickup (" + total_pickup + ")");
                host.addTab(spec);

                setTabColor(host);
            }
            catch (Exception ex){

            }
        }
    }
    /**
     * Runs on the background thread. It posts trip_id form-encoded to Config.hostname plus
     * get_pickup_api.php with a new DefaultHttpClient and returns the response body; any
     * exception, network failure included, yields the empty string that GetPickup treats as a
     * failed request. valuse must hold at least one element.
     */
    public String PostDataPickup(String[] valuse) {
        String s = "";

        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_pickup_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("trip_id", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            s = readResponseUpdate(response);


        }
        catch (Exception exception)
        {

        }

        return s;
    }
    /**
     * Joins the response lines with no separators, so a body of "[" then "{...}" then "]" on three
     * lines becomes "[{...}]"; JSON still parses because line breaks are only whitespace. Any read
     * error returns the empty string.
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
            // Reached only when every line was read; an exception skips the close and goes to the
            // catch.
            bufferedReader.close();
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }
    /**
     * Same as PostDataPickup but posts to get_delivery_api.php; an empty return makes
     * GetDelivery's parsing throw and leaves the list empty.
     */
    public String PostDataDelivery(String[] valuse) {
        String s = "";

        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"get_delivery_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("trip_id", valuse[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            s = readResponseUpdateDelivery(response);


        }
        catch (Exception exception)
        {

        }

        return s;
    }
    /**
     * Same line joining as readResponseUpdate, used for the delivery response.
     */
    public String readResponseUpdateDelivery(HttpResponse res) {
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
        } catch (Exception e) {

        }
        return return_text;
    }
    /**
     * Posts three form fields for SetStatus. For example, ("42", "trip", "delivered") sends id=42,
     * type=trip and value=delivered to set_trip_status.php. The body is returned, or the empty
     * string on any exception.
     */
    public String PostDataStatus(String[] valuse) {
        String s = "";

        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname+"set_trip_status.php");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("id", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("type", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("value", valuse[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            s = readResponseUpdateStatus(response);


        }
        catch (Exception exception)
        {
        }

        return s;
    }
    /**
     * Same line joining as the other readers; a non-empty result is all SetStatus.onPostExecute
     * needs to show the trip as delivered.
     */
    public String readResponseUpdateStatus(HttpResponse res) {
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
        } catch (Exception e) {

        }
        return return_text;
    }
    /**
     * Builds a new GPSTracker on each call. When a location can be read, it stores latitude and
     * longitude as strings, reverse geocodes them, and writes the first address line to
     * truck_location and the location view. Otherwise it opens the settings alert and returns
     * false.
     */
    public boolean canFetchLocation(){
        gps = new GPSTracker(getApplicationContext(),TripDetailsActivity.this);
        boolean return_Val = false;
        if (gps.canGetLocation())
        {
            try{
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                truck_lati = String.valueOf(latitude);
                truck_longi = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                // At most one address is asked for; an empty list leaves truck_location and the
                // view unchanged.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if(addresses.size()>0){
                    Address address = addresses.get(0);
                    truck_location = address.getAddressLine(0);


                    truckLocationTextview.setText(truck_location);
                }
            }
            catch (Exception ex){
            }
            // The result depends only on canGetLocation, so a geocoder failure swallowed above
            // still returns true, with truck_location keeping its earlier value.
            return_Val = true;

        }
        else {
            // GPS or Network is not enabled, ask the user to enable it in settings
            gps.showSettingsAlert();
        }
        return return_Val;
    }
}
