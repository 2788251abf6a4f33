/*
 * Serves as the launch screen. It starts YourService, raises permission requests, and after a
 * fixed delay routes to DashboardActivity when SessionManagement reports a stored login, or to
 * LoginActivity with empty credential extras. The routing runs in a Runnable posted on the main
 * thread SPLASH_DISPLAY_LENGTH milliseconds after onCreate, so permission dialogs opened in
 * onCreate may still be showing when it fires. The static fields are shared values readable from
 * any class in the process.
 */
package com.brarenix.driverapplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    SessionManagement session;
    /**
     * Delay in milliseconds before routing; 2000 keeps this screen up for two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    LocationManager locationManager;
    /**
     * Static so other screens can read them without a reference to this activity. Of these, only
     * username is assigned in this class.
     */
    static public String user_id;
    static public String username;
    static public String user_full_name;
    static public String lati;
    static public String longi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Started before any permission check, so the service is launched whatever the user later
        // grants.
        startService(new Intent(MainActivity.this, YourService.class));
        setTitle("");
        checkAndRequestPermissions();
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        // Requests both location permissions with code 101 only when neither is granted; holding
        // either one skips this request. checkAndRequestPermissions above may already have asked
        // for fine location.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 101);
        }
        session = new SessionManagement(getApplicationContext());
        // The no-argument Handler binds to the main looper here, so run executes on the UI thread
        // and may start activities directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session.checkLogin()) {
                    try {
                        // Reads the stored username and password and writes them back through
                        // createLoginSession unchanged. The username is also copied into the
                        // static field.
                        HashMap<String, String> user = session.getUserDetails();
                        username = user.get("username");
                        String password = user.get("password");
                        session.createLoginSession(username, password);
                        // Both outcomes of this connectivity check start DashboardActivity with
                        // the same extra, so launching offline still opens the dashboard.
                        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {

                            // Unlike the logged-out path, this activity is not finished, so it
                            // stays beneath DashboardActivity on the back stack.
                            Intent intent=new  Intent(MainActivity.this,DashboardActivity.class);
                            intent.putExtra("username",username);
                            startActivity(intent);

                        }
                        else{
                            Intent intent=new  Intent(MainActivity.this,DashboardActivity.class);
                            intent.putExtra("username",username);
                          startActivity(intent);
                        }

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }
                }

                else {
                    try {
                        // Empty extras make LoginActivity's get_username and get_password empty
                        // strings instead of null. finish removes this screen, so going back from
                        // the login screen does not return here.
                        Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                  mainIntent.putExtra("username","");
                    mainIntent.putExtra("password","");
                        startActivity(mainIntent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }


                }
            }
        }, SPLASH_DISPLAY_LENGTH);


    }

    /**
     * Same collection logic as LoginActivity.checkAndRequestPermissions, but it requests with the
     * literal code 1. onCreate does not use the returned boolean.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
        int camera1 = ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
        int phonestate = ContextCompat.checkSelfPermission(this,"android.permission.READ_PHONE_STATE");
        int readLocation = ContextCompat.checkSelfPermission(this,"android.permission.ACCESS_FINE_LOCATION");
        int externalStorage = ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int CAMERA = ContextCompat.checkSelfPermission(this,
                "android.permission.CAMERA");
        int CALL_PHONE = ContextCompat.checkSelfPermission(this,
                "android.permission.CALL_PHONE");
        int INTERNET = ContextCompat.checkSelfPermission(this,
                "android.permission.INTERNET");
        int readexternalStorage = ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (camera1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }

        if (readLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.ACCESS_FINE_LOCATION");
        }

        if (externalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (readexternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }

        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }

        if (CALL_PHONE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CALL_PHONE");
        }

        if (INTERNET != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.INTERNET");
        }

        if (phonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_PHONE_STATE");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }


        return true;
    }

}
