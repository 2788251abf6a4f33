/*
 * Stand-in for the image cropper library's crop screen. It has no crop frame to drag: the crop
 * is the whole picture, written as a copy in the app's cache folder, and the copy's Uri (or the
 * error) is the result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        try {
            File cropped = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            // The bytes are copied unchanged, so the .jpg file keeps the source's format, whereas
            // the library saves a re-encoded bitmap.
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(cropped)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(cropped));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
