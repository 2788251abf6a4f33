/*
 * Each proof_of_doc_row view holds both an upload section and a document section, and binding
 * hides whichever one the row does not use. Picking a picture starts an activity for result from
 * the hosting activity; uploadButton later hands the stored path and that activity's trip_id to
 * UploadDocument. The static fields and context1 are shared by all rows and holders, so the upload
 * row bound last and the holder created last are the ones in effect.
 */
package com.brarenix.driverapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves both lists of AllDocumentsActivity. A row with an empty id is the upload row: it picks a
 * picture from the camera or the gallery (the activity crops it) and uploads it as the trip's
 * proof of delivery. Any other row is a document of the trip, which a tap opens.
 */
public class ProofOfDocAdapter extends RecyclerView.Adapter<ProofOfDocAdapter.MyViewHolder> {

    /**
     * These codes match the camera and gallery branches of AllDocumentsActivity.onActivityResult.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    /**
     * The picture to upload, set by AllDocumentsActivity once it is picked and cropped.
     */
    public static String filepath1 = null;
    /**
     * The content Uri created for a camera shot. It is static so it outlives both the dialog and
     * the adapter until the capture result comes back.
     */
    public static Uri imageUri = null;
    /**
     * Static, reassigned on every bind of an upload row, so it points at the most recently bound
     * one.
     */
    public static Button addMoreButton;
    /**
     * Every MyViewHolder constructor overwrites this with its own view's context. The click
     * handlers cast it to Activity and to AllDocumentsActivity, so the list must live inside that
     * activity.
     */
    public Context context1;
    private List<ProofOfDocClass> workList;

    public ProofOfDocAdapter(List<ProofOfDocClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.proof_of_doc_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ProofOfDocClass doc = workList.get(position);

        // An empty id marks the upload row. A null id throws here, so every row needs a non-null
        // id.
        if (!doc.getId().equals("")) {
            holder.uploadLinearLayout.setVisibility(View.GONE);
            holder.docTitleTextView.setText(doc.getTitle());
            holder.docDateTextView.setText(doc.getDate_time());
            holder.documentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context1, DocumentsActivity.class);
                    // The row's file value goes to DocumentsActivity as the "path" extra.
                    i.putExtra("path", doc.getFile());
                    context1.startActivity(i);
                }
            });
            // Returning early keeps document rows free of the upload wiring below.
            return;
        }

        holder.documentLinearLayout.setVisibility(View.GONE);
        addMoreButton = holder.addMoreButton;
        // Points the activity's static field at this row's file name view; a later bind of an
        // upload row replaces it.
        AllDocumentsActivity.finalFileNameTextview = holder.fileNameTextView;

        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity origin = (Activity) context1;
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context1);
                myAlertDialog.setTitle("Upload Proof Of Delivery");
                myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // ACTION_PICK on the external images table lets the user choose an
                        // existing picture, and the reply reaches the origin activity under
                        // GALLERY_PICTURE.
                        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        origin.startActivityForResult(pictureActionIntent, GALLERY_PICTURE);
                    }
                });
                myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        // A blank MediaStore entry is inserted first so the camera has a Uri to
                        // write the full picture to through EXTRA_OUTPUT.
                        imageUri = origin.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        origin.startActivityForResult(intent, CAMERA_REQUEST);
                    }
                });
                myAlertDialog.show();
            }
        });

        holder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a path has been stored. The trip id is read from the
                // hosting AllDocumentsActivity at the moment of the tap.
                if (filepath1 == null) {
                    Toast.makeText(context1, "Select File", Toast.LENGTH_SHORT).show();
                } else {
                    new UploadDocument().execute(filepath1, ((AllDocumentsActivity) context1).trip_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View uploadLinearLayout, documentLinearLayout;
        public TextView fileNameTextView, docTitleTextView, docDateTextView;
        public Button addMoreButton, uploadButton;

        public MyViewHolder(View view) {
            super(view);
            uploadLinearLayout = view.findViewById(R.id.uploadLinearLayout);
            documentLinearLayout = view.findViewById(R.id.documentLinearLayout);
            fileNameTextView = view.findViewById(R.id.fileNameTextView);
            docTitleTextView = view.findViewById(R.id.docTitleTextView);
            docDateTextView = view.findViewById(R.id.docDateTextView);
            addMoreButton = view.findViewById(R.id.addMoreButton);
            uploadButton = view.findViewById(R.id.uploadButton);
            // Overwrites the adapter-wide context1, so the latest holder's context is the one
            // every handler uses.
            context1 = view.getContext();
        }
    }

    /**
     * Takes the file's path and the trip id and sends the file as the multipart part "image".
     * Once stored, the screen opens again with the trip's documents, the new one among them.
     */
    class UploadDocument extends AsyncTask<String, Integer, String> {
        private String trip_id;

        @Override
        protected String doInBackground(String... params) {
            // Kept in a field because onPostExecute needs the trip id to reopen the screen.
            trip_id = params[1];
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(Config.hostname + "proof_of_doc_upload_api.php?trip_id=" + trip_id);
                httppost.setEntity(new MultipartEntity(new Part[]{new FilePart("image", new File(params[0]))}));
                HttpResponse response = httpclient.execute(httppost);
                // Only a 200 reply's body is returned. Any other status, or any exception, becomes
                // "0", the value onPostExecute treats as failure.
                return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity()) : "0";
            } catch (Exception e) {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply is trimmed first, so a "0" with surrounding whitespace also counts as
            // failure. On failure filepath1 stays set, so the user can tap upload again.
            if (result.trim().equals("0")) {
                Toast.makeText(context1, "Upload failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context1, result, Toast.LENGTH_SHORT).show();
            // Cleared so the next upload needs a fresh pick.
            filepath1 = null;
            Intent i = new Intent(context1, AllDocumentsActivity.class);
            i.putExtra("trip_id", trip_id);
            // Starts a new AllDocumentsActivity for the same trip and then finishes the current
            // one, so the reloaded list replaces the old screen instead of stacking on top of it.
            context1.startActivity(i);
            ((Activity) context1).finish();
        }
    }
}
