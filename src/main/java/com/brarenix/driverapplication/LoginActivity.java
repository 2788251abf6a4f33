/*
 * Handles sign-in: the button handler checks that both fields are filled and that a network is
 * connected, then the Login AsyncTask posts the credentials in the background and acts on the
 * reply. State crosses threads through fields. onClick sets userN, PassW and progressDialog on the
 * UI thread, doInBackground passes the two strings to PostDataLogin, and onPostExecute dismisses
 * the same dialog and reads userN and PassW again. PostDataLogin and readResponseUpdate turn every
 * failure into an empty string, which the task reports as a failed request. Permission requests
 * are raised from onCreate whether or not a login is attempted.
 */
package com.brarenix.driverapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

public class LoginActivity extends AppCompatActivity {

    public Button facebookButton;
    public Button gmailButton;
    public TextView forgotPasswordTextView;
    public TextView registerTextView;
    public Button loginButton;
    public EditText username;
    /**
     * Credentials captured at click time. Login.onPostExecute saves these, not the current field
     * text, so they must be set before the task is executed.
     */
    public String userN;
    public String PassW;
    public EditText passwordEditText;
    /**
     * A new dialog is made for each attempt and dismissed only in Login.onPostExecute. Being
     * non-cancelable, it blocks the screen until the task returns.
     */
    ProgressDialog progressDialog;
    public String get_username="";
    public String get_password="";
    SessionManagement session;
    public static String user_id;
    /**
     * Request code shared by both permission requests raised in this activity.
     */
    public static final int RequestPermissionCode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = new SessionManagement(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getStringExtra returns null when the launching intent lacks the extra, so these can be
        // null rather than empty.
        get_username=getIntent().getStringExtra("username");
        get_password=getIntent().getStringExtra("password");
        // Raises one system request for every listed permission not yet granted. The boolean
        // result is not used, so the screen finishes loading whatever the user answers.
        checkAndRequestPermissions();
        loginButton = findViewById(R.id.loginButton);
        facebookButton = findViewById(R.id.facebookButton);
        gmailButton = findViewById(R.id.gmailButton);
        username=findViewById(R.id.nameEditText);
        passwordEditText=findViewById(R.id.passwordEditText);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty identifier is reported before an empty password, and nothing is sent
                // until both have length above zero. Input made only of spaces counts as filled.
                if(username.getText().toString().length()==0)
                {
                    Toast.makeText(getApplicationContext(),"Please Enter  Email or Number",Toast.LENGTH_SHORT).show();
                }
                else if(passwordEditText.getText().toString().length()==0)
                {
                    Toast.makeText(getApplicationContext(),"Please Enter Password",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // With no active network, getActiveNetworkInfo returns null and the user is
                    // sent to InternetActivity instead of attempting a request.
                    ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {

                        try{
                            // Snapshot the fields so the values sent and the values later saved in
                            // the session are the same, even if the user edits the fields while
                            // the request runs.
                            userN =username.getText().toString();
                            PassW=passwordEditText.getText().toString();
                            // The dialog is shown before the task starts so the modal,
                            // non-cancelable window covers the screen and stops a second tap from
                            // starting another request.
                            progressDialog = new ProgressDialog(LoginActivity.this,R.style.MyTheme);
                            progressDialog.setCancelable(false);
                            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                            progressDialog.show();
                            progressDialog.setMessage("Loading...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            try {
                                // execute hands userN and PassW to doInBackground as params[0] and
                                // params[1], the order PostDataLogin reads them in.
                                new Login().execute(userN,PassW);
                            }
                            catch(Exception e)
                            {
                                Toast.makeText(getApplicationContext(),"eroor---------"+e.getMessage().toString(),Toast.LENGTH_LONG).show();
                            }

                        }
                        catch(Exception e)
                        {
                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        // In this branch no dialog or task is created, and this activity remains
                        // beneath InternetActivity on the back stack.
                        Intent i=new Intent(LoginActivity.this,InternetActivity.class);
                        startActivity(i);
                    }


                }
            }

        });
        // Runs after the listener is in place and can raise a second request, this one for CAMERA
        // alone.
        LoginActivity.this.EnableRuntimePermission();
    }


    /**
     * Requests CAMERA alone when any of the four permissions has no rationale to show.
     * shouldShowRequestPermissionRationale is false before the first request and after a permanent
     * denial, so in either state the request is made.
     */
    public void EnableRuntimePermission(){

        if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, "android.permission.CAMERA")
                || !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,"android.permission.READ_EXTERNAL_STORAGE")
                || !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,"android.permission.WRITE_EXTERNAL_STORAGE")
                || !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,"android.permission.ACCESS_COARSE_LOCATION"))
        {

            ActivityCompat.requestPermissions(LoginActivity.this,new String[]{
                    "android.permission.CAMERA"}, RequestPermissionCode);

        }
    }
    /**
     * Sends valuse[0] and valuse[1] as the form fields "username" and "password" to login_api.php
     * under Config.hostname. It blocks on the background thread until the server answers. An array
     * shorter than two, a send failure or any other exception is caught and yields the empty
     * string.
     */
    public  String PostDataLogin(String valuse[])
    {


        String response="";
        try
        {
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(Config.hostname+"login_api.php");
            List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("username",valuse[0]));
            nameValuePair.add(new BasicNameValuePair("password",valuse[1]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse=httpClient.execute(httpPost);
            // A reply with any status other than 200 also yields the empty string, so a server
            // error looks the same as a network failure to Login.onPostExecute.
            if(httpResponse.getStatusLine().getStatusCode()==200)
                response=readResponseUpdate(httpResponse);

        }
        catch(Exception exception){
        }
        return response;

    }
    /**
     * Joins the body lines with no separator, so a reply of "1\n" becomes "1". If reading fails
     * partway, the text read so far is dropped and the empty string is returned. The reader uses
     * the platform default charset.
     */
    public  String readResponseUpdate(HttpResponse res)
    {
        InputStream is=null;
        String return_text="";
        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
            StringBuffer sb=new StringBuffer();

            String line="";
            while((line=bufferedReader.readLine())!=null)
            {
                sb.append(line);
            }
            bufferedReader.close();
            return_text = sb.toString();
        }
        catch(Exception e)
        {

        }
        return return_text;
    }
    /**
     * Checks each permission, collects those not granted in the order of the checks, and requests
     * them all in one system dialog. It returns false when a request was made and true only when
     * everything was already granted. The user's answer arrives later through the activity's
     * permission callback, not through this return value.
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
        // Passing a presized array makes toArray fill and return that same String array.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), RequestPermissionCode);
            return false;
        }


        return true;
    }
    /**
     * One login attempt. doInBackground returns PostDataLogin's reply, and onPostExecute runs on
     * the UI thread using the activity's session, progressDialog, userN and PassW.
     */
    class Login extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params) {
            return PostDataLogin(params);
        }
        @Override
        protected void onPostExecute(String result) {
            // Dismissed before anything else so the screen is released on every outcome, including
            // the exception path.
            progressDialog.dismiss();
            try {
                // The reply is trimmed before comparing. A blank reply means the request failed,
                // exactly "0" means the credentials were refused, and any other text, such as "1"
                // or a longer body, counts as success.
                if(result.trim().equalsIgnoreCase(""))
                {
                    Toast.makeText(getApplicationContext(),"Request Failed, Please Try Again",Toast.LENGTH_SHORT).show();
                }
                else if(!result.trim().equalsIgnoreCase("0"))
                {
                    // The credentials are stored through SessionManagement before the dashboard
                    // opens. MainActivity calls session.checkLogin at launch to choose between the
                    // dashboard and this screen.
                    session.createLoginSession(userN,PassW);
                    Intent intent=new  Intent(LoginActivity.this,DashboardActivity.class);
                    // Only the username is passed on. finish is not called, so this activity stays
                    // on the back stack beneath the dashboard.
                    intent.putExtra("username",userN);
                    LoginActivity.this.startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Invalid Username and Password",Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
