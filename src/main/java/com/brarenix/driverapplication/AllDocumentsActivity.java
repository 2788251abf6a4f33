/*
 * Lists the proof-of-delivery documents of one trip and takes in a new picture for upload.
 * onCreate builds two lists. The top list holds a single blank ProofOfDocClass row, and the lower
 * list is filled by GetProofOfDocData, which posts the trip id off the main thread and parses the
 * JSON array it gets back. Camera and gallery pictures come back through onActivityResult, which
 * sends them to the cropper and stores the chosen path and Uri in ProofOfDocAdapter's static
 * fields, where the latest result replaces any earlier one. The trip id must arrive as the
 * "trip_id" intent extra.
 */
package com.brarenix.driverapplication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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

public class AllDocumentsActivity extends AppCompatActivity {
    public LinearLayout proofOfDocLinearLayout, proofOfDocDataLinearLayout;
    public ProgressBar prooofOfDocProgressBarr, prooofOfDocDataProgressBarr;
    public ProofOfDocAdapter proofOfDocAdapter, proofOfDocDataAdapter;

    public List<ProofOfDocClass> proofOfDocList = new ArrayList<>();
    /**
     * Cleared and refilled on each server result, so a repeated request does not append to the
     * entries already shown.
     */
    public List<ProofOfDocClass> proofOfDocDataList = new ArrayList<>();
    public RecyclerView proofOfDocrecyclerView, proofOfDocDatarecyclerView;

    /**
     * Static, so the background task's onPostExecute and any other class can reach this view
     * without a reference to the activity.
     */
    public static TextView nodataFoundTextView;

    /**
     * Static, so these values are shared by every instance of this activity and persist after it
     * finishes.
     */
    public static Uri filePath = null;
    public static String picturePath = null;
    public static TextView finalFileNameTextview;

    int orientation;

    int rotate;

    /**
     * Request code sent with the system crop intent in performCrop.
     */
    final int PIC_CROP = 222;

    public String trip_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("All Documents");

        // This is the only value GetProofOfDocData posts to the server.
        trip_id = getIntent().getStringExtra("trip_id");

        proofOfDocLinearLayout = findViewById(R.id.proofOfDocLinearLayout);
        proofOfDocDataLinearLayout = findViewById(R.id.proofOfDocDataLinearLayout);
        prooofOfDocProgressBarr = findViewById(R.id.prooofOfDocProgressBarr);
        prooofOfDocDataProgressBarr = findViewById(R.id.prooofOfDocDataProgressBarr);
        proofOfDocrecyclerView = findViewById(R.id.proofOfDocrecyclerView);
        proofOfDocDatarecyclerView = findViewById(R.id.proofOfDocDatarecyclerView);
        nodataFoundTextView = findViewById(R.id.nodataFoundTextView);

        proofOfDocLinearLayout.setVisibility(View.VISIBLE);
        proofOfDocDataLinearLayout.setVisibility(View.VISIBLE);

        proofOfDocAdapter = new ProofOfDocAdapter(proofOfDocList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        proofOfDocrecyclerView.setLayoutManager(mLayoutManager);
        proofOfDocrecyclerView.setItemAnimator(new DefaultItemAnimator());
        proofOfDocrecyclerView.setAdapter(proofOfDocAdapter);
        // The top list is given one row whose four fields are all empty, so it shows exactly one
        // item before any server data arrives.
        ProofOfDocClass uploadRow = new ProofOfDocClass("", "", "", "");
        proofOfDocList.add(uploadRow);
        proofOfDocAdapter.notifyDataSetChanged();

        // The spinner stays visible until onPostExecute hides it as its first step, whatever the
        // reply.
        prooofOfDocDataProgressBarr.setVisibility(View.VISIBLE);
        new GetProofOfDocData().execute(trip_id);
    }

    //for get data
    public String PostDataGetProofOfDoc(String valuse[]) {
        String response = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "get_proof_of_driver_doc_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("trip_id", valuse[0]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            response = readResponseGetProofOfDoc(httpResponse);

        } catch (Exception ex) {
        }
        return response;
    }

    /**
     * Joins the body's lines with no separator, so "[\n{...}\n]" becomes "[{...}]", which is still
     * valid JSON. return_text is only set after the whole body is read, so any read error returns
     * "" rather than part of the reply.
     */
    public String readResponseGetProofOfDoc(HttpResponse res) {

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
     * Handles three request codes. The cropper's result replaces the stored path and Uri. Camera
     * and gallery results start the cropper and show the picture's file name in
     * finalFileNameTextview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                filePath = resultUri;
                // The cropped copy's path and Uri overwrite the values the camera or gallery
                // branch stored earlier, so the adapter ends up pointing at the cropped file.
                ProofOfDocAdapter.filepath1 = filePath.getPath();
                ProofOfDocAdapter.imageUri = filePath;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // camera; a picker backed out of returns no picture
        if (requestCode == ProofOfDocAdapter.CAMERA_REQUEST && resultCode == RESULT_OK) {

            // The camera picture's Uri is read from ProofOfDocAdapter.imageUri, and its file path
            // comes from the DATA column. The name shown keeps its extension: "/x/IMG_01.jpg"
            // gives "IMG_01.jpg", while the gallery branch below drops the extension.
            String file_name_string = getRealPathFromURI(ProofOfDocAdapter.imageUri);
            String fileNameString = file_name_string.substring(file_name_string.lastIndexOf("/") + 1);

            try {
                // The cropper's own result arrives later under CROP_IMAGE_ACTIVITY_REQUEST_CODE
                // and replaces the stored Uri and path then.
                CropImage.activity(ProofOfDocAdapter.imageUri)
                        .start(AllDocumentsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }


            finalFileNameTextview.setText(fileNameString);
        // gallery
        } else if (requestCode == ProofOfDocAdapter.GALLERY_PICTURE && resultCode == RESULT_OK) {
            // data.getData() is the picked picture's Uri. It is handed to the cropper and also
            // queried for its file path, which is stored now and replaced if the crop succeeds.
            Uri selectedImage = data.getData();
            CropImage.activity(selectedImage)
                    .start(this);
            filePath = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(filePath, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();

            // A provider that gives no path leaves the picture's Uri to name it.
            String file_name_string = picturePath == null ? selectedImage.getLastPathSegment() : picturePath.substring(picturePath.lastIndexOf("/") + 1);
            // Drops the extension: "IMG_01.jpg" gives "IMG_01"; a name without one is kept whole.
            String fileNameString = file_name_string.lastIndexOf(".") < 0 ? file_name_string : file_name_string.substring(0, file_name_string.lastIndexOf("."));


            finalFileNameTextview.setText(fileNameString);

            // Until a crop result arrives, these point at the uncropped picture.
            ProofOfDocAdapter.filepath1 = picturePath;
            ProofOfDocAdapter.imageUri = selectedImage;
        }


    }

    /**
     * Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class, so small and
     * normal screens return false.
     */
    public boolean isTablet(Context context) {
        // The method returns true for large or extra-large screens.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Queries every column of the Uri and returns the DATA value of the first row. The camera
     * branch takes the text after the last "/" of this path as the file name.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Every menu item, including the Up arrow, closes the screen, because the method finishes
     * whatever item was chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes this screen without calling the superclass.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    /**
     * Saves the bitmap to the shared image store through MediaStore.Images.Media.insertImage under
     * the title "Title", then parses the returned string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Asks any app that handles the "com.android.camera.action.CROP" action to crop picUri to 700
     * by 800 pixels. The result comes back inline under PIC_CROP. If no app handles the action, a
     * toast is shown instead.
     */
    private void performCrop(Uri picUri) {
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", true);
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 700);
            cropIntent.putExtra("outputY", 800);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * params[0] is the trip id. The post runs in doInBackground, and the lower list is rebuilt in
     * onPostExecute on the main thread.
     */
    public class GetProofOfDocData extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            return PostDataGetProofOfDoc(params);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                prooofOfDocDataProgressBarr.setVisibility(View.GONE);
                proofOfDocDataList.clear();

                // Each result attaches a new adapter and layout manager, both wrapping the same
                // list object.
                proofOfDocDataAdapter = new ProofOfDocAdapter(proofOfDocDataList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                proofOfDocDatarecyclerView.setLayoutManager(mLayoutManager);
                proofOfDocDatarecyclerView.setItemAnimator(new DefaultItemAnimator());
                proofOfDocDatarecyclerView.setAdapter(proofOfDocDataAdapter);

                // The reply must be a JSON array of objects, each with id, title, file and
                // date_time. A missing key, or a reply that is not an array, throws into the catch
                // below, which hides the section even if some entries were already added.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject docObj = (JSONObject) obj.get(i);
                    ProofOfDocClass doc = new ProofOfDocClass(docObj.getString("id"), docObj.getString("title"), docObj.getString("file"), docObj.getString("date_time"));
                    proofOfDocDataList.add(doc);
                }

                proofOfDocDataAdapter.notifyDataSetChanged();

                // A non-empty list relabels the adapter's static addMoreButton. A "[]" reply
                // instead hides the section and shows the no-data text, with no toast.
                if (proofOfDocDataList.size() > 0) {
                    prooofOfDocDataProgressBarr.setVisibility(View.GONE);
                    ProofOfDocAdapter.addMoreButton.setText("+ Add More Documents");
                } else {
                    proofOfDocDataLinearLayout.setVisibility(View.GONE);
                    nodataFoundTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // An unreadable reply shows the no-data text; a request that failed is also told.
                proofOfDocDataLinearLayout.setVisibility(View.GONE);
                nodataFoundTextView.setVisibility(View.VISIBLE);
                // An empty string is what PostDataGetProofOfDoc and readResponseGetProofOfDoc
                // return on any exception, so only that case adds the toast.
                if (result.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Request Failed, Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
