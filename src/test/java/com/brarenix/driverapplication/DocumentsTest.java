/*
 * Robolectric tests of the trip document screens, run against the backend. They cover picking a
 * gallery photo, cropping it in the cropper library's own activity, uploading it, and seeing it
 * listed and opened. They also cover cancelled and path-less gallery picks. Finally they check how
 * the viewer chooses between showing a picture itself, loading a web viewer, or sending the driver
 * to the no-internet screen.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen lets the RecyclerViews lay out their rows, since findViewByPosition only returns
 * rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class DocumentsTest extends AppTestBase {

    /**
     * A 4 by 4 blue PNG, the photo taken of the delivery.
     */
    private static final String PHOTO = new String(java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGNQSDgARwzEcQD+QxQB7BidQwAAAABJRU5ErkJggg=="),
            java.nio.charset.StandardCharsets.ISO_8859_1);

    @Before
    public void freshApp() {
        // Gives each test an empty media store and clears the static picked-file path, so a file
        // picked in another test is not carried in.
        FakeMediaStore.install();
        ProofOfDocAdapter.filepath1 = null;
    }

    private static AllDocumentsActivity documents(Intent intent) {
        AllDocumentsActivity documents = Robolectric.buildActivity(AllDocumentsActivity.class, intent).setup().get();
        // The progress bar turning GONE marks the list reply as handled. The extra idle then runs
        // the layout and posts that follow it.
        waitFor(() -> documents.prooofOfDocDataProgressBarr.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return documents;
    }

    private static View row(Activity screen, int list, int position) {
        // Returns null when that position is not laid out.
        return ((RecyclerView) screen.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks "Gallery" in the upload row's dialog and returns the request it starts.
     */
    private static ShadowActivity.IntentForResult gallery(AllDocumentsActivity documents, View upload) {
        click(upload.findViewById(R.id.addMoreButton));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Takes and removes the next for-result request, so a later call sees only newer requests.
        return shadowOf(documents).getNextStartedActivityForResult();
    }

    private static DocumentsActivity viewer(String path) {
        return Robolectric.buildActivity(DocumentsActivity.class, new Intent().putExtra("path", path)).setup().get();
    }

    @Test
    public void pickedPhotoIsCroppedUploadedListedAndOpened() throws Exception {
        AllDocumentsActivity documents = documents(new Intent().putExtra("trip_id", "11"));
        // Trip 11 starts with no documents in the sample data.
        assertEquals(View.VISIBLE, documents.findViewById(R.id.nodataFoundTextView).getVisibility());
        View upload = row(documents, R.id.proofOfDocrecyclerView, 0);
        // Pressing upload with nothing picked only shows a warning.
        click(upload.findViewById(R.id.uploadButton));
        assertEquals("Select File", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult pick = gallery(documents, upload);
        // Request code 1 marks the gallery pick.
        assertEquals(1, pick.requestCode);
        shadowOf(documents).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(FakeMediaStore.picture("pod_photo.jpg", PHOTO)));
        // The row shows the picked name without its extension, so pod_photo.jpg becomes pod_photo.
        assertEquals("pod_photo", ((TextView) upload.findViewById(R.id.fileNameTextView)).getText().toString());
        ShadowActivity.IntentForResult crop = shadowOf(documents).getNextStartedActivityForResult();
        // A successful pick goes straight on to cropping, which is started with request code 203.
        assertEquals(203, crop.requestCode);
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        // The cropper activity runs for real on the crop intent, and its own result code and
        // intent are handed back to the list screen.
        shadowOf(documents).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());

        click(upload.findViewById(R.id.uploadButton));
        // The second press sends the cropped file, and the toast shows that the backend's answer
        // was handled.
        waitFor(() -> "Document Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, the list screen starts a new list screen for the trip, and documents()
        // waits for that screen's list.
        AllDocumentsActivity listed = documents(nextScreen(documents));
        assertEquals(1, ((RecyclerView) listed.findViewById(R.id.proofOfDocDatarecyclerView)).getAdapter().getItemCount());
        // On a device the upload row is laid out before the list's reply comes; here the reply
        // can come first, so the list is read again once the screen is laid out.
        listed.new GetProofOfDocData().execute("11");
        Button addMore = row(listed, R.id.proofOfDocrecyclerView, 0).findViewById(R.id.addMoreButton);
        // The button's new label shows that the second reply has reached the upload row.
        waitFor(() -> addMore.getText().toString().equals("+ Add More Documents"));

        View document = row(listed, R.id.proofOfDocDatarecyclerView, 0);
        String title = ((TextView) document.findViewById(R.id.docTitleTextView)).getText().toString();
        assertTrue(title.endsWith(".jpg"));
        // The date begins with "20", the first digits of a four-digit year such as 2026.
        assertTrue(((TextView) document.findViewById(R.id.docDateTextView)).getText().toString().startsWith("20"));
        assertEquals(View.GONE, listed.findViewById(R.id.nodataFoundTextView).getVisibility());

        click(document.findViewById(R.id.documentLinearLayout));
        // Tapping a document starts the viewer with the document's server path in the path extra.
        Intent open = nextScreen(listed);
        String path = open.getStringExtra("path");
        assertTrue(path.endsWith(title));
        // The backend serves the stored file under documents/ with the same bytes as the picked
        // photo.
        assertEquals(PHOTO, call(Config.servername + "documents/" + path, null));
        DocumentsActivity viewer = Robolectric.buildActivity(DocumentsActivity.class, open).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        // The image loads asynchronously, so the test runs the looper until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void galleryBackedOutOfOrWithoutNameOrPathIsTakenCalmly() throws Exception {
        AllDocumentsActivity documents = documents(new Intent().putExtra("trip_id", "11"));
        View upload = row(documents, R.id.proofOfDocrecyclerView, 0);
        TextView name = upload.findViewById(R.id.fileNameTextView);
        // A cancelled pick carries no data and starts no crop.
        shadowOf(documents).receiveResult(gallery(documents, upload).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(documents).getNextStartedActivityForResult());

        // A name that has no extension is shown unchanged.
        shadowOf(documents).receiveResult(gallery(documents, upload).intent, Activity.RESULT_OK,
                new Intent().setData(FakeMediaStore.picture("pod_photo", PHOTO)));
        assertEquals("pod_photo", name.getText().toString());
        assertEquals(203, shadowOf(documents).getNextStartedActivityForResult().requestCode);

        // From here on, the store answers a null DATA path to every query.
        FakeMediaStore.withoutPaths = true;
        Intent picked = new Intent().setData(FakeMediaStore.picture("cloud.jpg", PHOTO));
        shadowOf(documents).receiveResult(gallery(documents, upload).intent, Activity.RESULT_OK, picked);
        // Without a path, the name falls back to the Uri's last segment, which is "2" here because
        // it is the second picture added since install.
        assertEquals(picked.getData().getLastPathSegment(), name.getText().toString());
        assertEquals(203, shadowOf(documents).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void viewerShowsPicturesItselfAndOtherFilesThroughTheWebViewer() {
        // Picture extensions match regardless of case, so scan.JPG is shown in the ImageView.
        for (String picturePath : new String[]{"a.png", "scan.JPG"}) {
            DocumentsActivity picture = viewer(picturePath);
            assertEquals(View.VISIBLE, picture.findViewById(R.id.image).getVisibility());
            assertEquals(View.GONE, picture.findViewById(R.id.webview).getVisibility());
            assertEquals(View.GONE, picture.findViewById(R.id.progressbar).getVisibility());
        }

        // Only the last extension counts, so a.jpg.pdf goes to the web viewer.
        for (String other : new String[]{"b.pdf", "a.jpg.pdf"}) {
            DocumentsActivity document = viewer(other);
            // The server file URL is appended, unencoded, to the web viewer's prefix.
            assertEquals("https://docs.google.com/gview?embedded=true&url=" + Config.servername + "documents/" + other,
                    shadowOf(document.webView).getLastLoadedUrl());
        }

        // With no active network, the viewer starts InternetActivity.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        DocumentsActivity offline = viewer("b.pdf");
        assertEquals(InternetActivity.class.getName(), nextScreen(offline).getComponent().getClassName());
    }
}
