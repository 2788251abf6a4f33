/*
 * Stand-in for Android's hidden com.android.internal.http.multipart.Part, which no registry
 * serves. One part of a multipart body; MultipartEntity hands the parts to httpmime.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public abstract class Part {

    /**
     * Android's Part also declares getName, length and send; this stub has only addTo.
     */
    abstract void addTo(MultipartEntityBuilder builder);
}
