/*
 * Content provider for the media authority, backed by temp files and registered through
 * Robolectric. picture() adds a file and returns its numbered content Uri, and insert() does the
 * same for an empty camera target. query, openFile and takePhoto map a Uri's number back to its
 * file. The static list and withoutPaths are shared by the provider and the helpers, and install()
 * must run before each test to empty them and register the provider.
 */
package com.brarenix.driverapplication;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as the gallery and the camera use it: each picture is a file, and
 * content://media/external/images/media/<n> answers its path in the DATA column and its bytes.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Picture n lives at index n-1, and the list only grows until install() clears it.
     */
    private static final List<File> pictures = new ArrayList<>();

    /**
     * Set, the store answers no path, as a cloud or documents provider does.
     */
    public static boolean withoutPaths;

    public static void install() {
        pictures.clear();
        withoutPaths = false;
        // Registers the provider under the authority "media", the one that MediaStore content Uris
        // use.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * A picture in the gallery, as a gallery pick returns it.
     */
    public static Uri picture(String name, String content) throws IOException {
        // A fresh temp directory for each picture keeps files with the same name apart.
        File file = new File(Files.createTempDirectory("gallery").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        pictures.add(file);
        // The number is the list size after adding, so the second picture gets .../media/2.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size()));
    }

    /**
     * What the camera does with the Uri it is handed: it writes the photo there.
     */
    public static void takePhoto(Uri uri, String content) throws IOException {
        Files.write(file(uri).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static File file(Uri uri) {
        // A non-numeric last segment throws NumberFormatException, and an unknown number throws
        // IndexOutOfBoundsException.
        return pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // Creates an empty file named for the number it is about to get, so on an empty store
            // it creates IMG_1.jpg at .../1.
            return picture("IMG_" + (pictures.size() + 1) + ".jpg", "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Returns one row whatever the projection or selection, and with withoutPaths set its DATA
        // is null.
        cursor.addRow(new Object[]{withoutPaths ? null : file(uri).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read-only, whatever mode is asked for; takePhoto writes to the
        // file directly instead.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
