/*
 * Stand-in for Android's hidden com.android.internal.http.multipart.FilePart: a file sent under
 * a part name, with the file's name as its file name.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends Part {

    private final String name;
    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        // Android's FilePart also rejects a file that cannot be read; this stub checks only
        // isFile.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.name = name;
        this.file = file;
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        builder.addBinaryBody(name, file, ContentType.DEFAULT_BINARY, file.getName());
    }
}
