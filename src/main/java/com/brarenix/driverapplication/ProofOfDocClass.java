/*
 * Holds one document entry as four strings. ProofOfDocAdapter treats an empty id as its upload row
 * and, for any other row, opens file on a tap.
 */
package com.brarenix.driverapplication;

public class ProofOfDocClass {

    private String id, title, file, date_time;

    public ProofOfDocClass(String id, String title, String file, String date_time) {
        this.id = id;
        this.title = title;
        this.file = file;
        this.date_time = date_time;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getFile() { return file; }

    public String getDate_time() { return date_time; }
}
