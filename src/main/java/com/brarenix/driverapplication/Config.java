/*
 * Static backend addresses that every request is built on. hostname is computed from servername
 * once, when the class loads, so changing servername later leaves hostname as it was.
 */
package com.brarenix.driverapplication;

/**
 * Where the backend lives. hostname is the folder of the PHP calls and servername the site root,
 * so hostname + "../images/" and servername + "documents/" are folders of the same server. By
 * default both point at the backend stand-in on this machine; a run or a test sets them to
 * another server.
 */
public class Config {
    public static String servername = "http://localhost:8080/";
    public static String hostname = servername + "api/";
}
