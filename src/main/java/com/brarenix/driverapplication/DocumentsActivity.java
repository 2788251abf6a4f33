/*
 * Shows one server-stored document named by the "path" intent extra. Image files load into an
 * ImageView through Picasso, and other files open in a WebView through an online viewer; with no
 * connection, InternetActivity opens and this screen closes. The WebView is made visible only once
 * its page has finished loading.
 */
package com.brarenix.driverapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class DocumentsActivity extends AppCompatActivity {

    public String path;
    public ImageView image;
    public ProgressBar progressbar;
    public WebView webView;
    public LinearLayout webviewLinaerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        setTitle("Documents");
        // path must be non-null, because toLowerCase below would throw. Both branches fetch the
        // file from Config.servername + "documents/" + path.
        path = getIntent().getStringExtra("path");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = findViewById(R.id.image);
        webView = findViewById(R.id.webview);
        progressbar = findViewById(R.id.progressbar);
        webviewLinaerLayout = findViewById(R.id.webviewLinaerLayout);

        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);


        // The name's own extension decides, in any case: "scan.JPG" is an image, and "a.jpg.pdf"
        // goes to the web viewer.
        String name = path.toLowerCase();
        if ((name.endsWith(".jpg")) || (name.endsWith(".png")) || (name.endsWith(".jpeg"))) {
            image.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            String imageUri = Config.servername + "documents/" + path;
            Picasso.with(getApplicationContext()).load(imageUri).into(image);
            // The spinner is hidden at once, not when the image arrives, because no Picasso
            // callback is used.
            progressbar.setVisibility(View.GONE);
        } else {

            // other documents are shown through the Google Docs viewer
            ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
            // Only the web-viewer branch checks connectivity; images are requested either way.
            if (networkInfo != null && networkInfo.isConnected() == true) {
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Config.servername + "documents/" + path);
            } else {
                // When offline, InternetActivity opens in place of this screen, and the document
                // is opened again once online.
                Intent i = new Intent(DocumentsActivity.this, InternetActivity.class);
                startActivity(i);
                finish();
            }
        }


        // loadUrl returns before the page loads, so a client set afterwards still receives
        // onPageFinished, which swaps the spinner for the web view.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                image.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webviewLinaerLayout.setVisibility(View.VISIBLE);
            }


        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        finish();

    }
}
