/*
 * The location is read once, in the constructor, and kept in plain fields. The getters never query
 * again, so a fresh position needs a new GPSTracker. The context only supplies the
 * LocationManager, and the activity is kept only for the settings dialog.
 */
package com.brarenix.driverapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location, from the GPS or the network provider. When both are off,
 * canGetLocation() is false and showSettingsAlert() offers the location settings.
 */
public class GPSTracker {

    private final Activity activity;
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GPSTracker(Context context, Activity activity) {
        this.activity = activity;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before the network provider, and a provider that is off is skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            // Set as soon as any provider is enabled, even when no last fix follows; latitude and
            // longitude then stay at 0.0.
            canGetLocation = true;
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Stops at the first provider that has a fix, so a GPS fix wins over a network
                    // one.
                    return;
                }
            } catch (SecurityException e) {
                // no location permission: no fix
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        // Built on the stored activity, because an AlertDialog needs an activity window rather
        // than a plain context.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
