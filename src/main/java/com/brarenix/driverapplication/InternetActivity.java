/*
 * Shows a no-connection screen; tapping the image area checks the active network through
 * ConnectivityManager, closes the screen when connected, and otherwise starts a fresh copy of
 * itself and finishes this one.
 */
package com.brarenix.driverapplication;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class InternetActivity extends AppCompatActivity {

    public ImageView  no_connection_imageView;
    public LinearLayout no_connection_image_LinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);

        no_connection_imageView = findViewById(R.id.no_connection_imageView);
        no_connection_image_LinearLayout = findViewById(R.id.no_connection_imageViewLinearLayout);

        no_connection_image_LinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /////////////check internet////////
                ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, so the null
                // check comes before isConnected.
                NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    finish();
                } else {
                    // Starting a new instance and then finishing this one leaves only the new
                    // screen in place.
                    Intent intent = new Intent(InternetActivity.this, InternetActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
}
