/*
 * Stand-in for Android's hidden com.android.internal.http.multipart.MultipartEntity: the
 * multipart/form-data body of the given parts, built by httpmime.
 */
package com.android.internal.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartEntity extends HttpEntityWrapper {

    public MultipartEntity(Part[] parts) {
        super(build(parts));
    }

    private static HttpEntity build(Part[] parts) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Null parts give a NullPointerException here, while Android's MultipartEntity throws
        // IllegalArgumentException.
        for (Part part : parts) {
            part.addTo(builder);
        }
        return builder.build();
    }
}
