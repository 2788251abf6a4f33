/*
 * A started service with no work of its own; onBind returns null, so any attempt to bind gets no
 * binder.
 */
package com.brarenix.driverapplication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity on every launch. It does no work of its own.
 */
public class YourService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
