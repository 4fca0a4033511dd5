package com.ixdarix.Common;

import android.content.Context;

import com.ixdarix.Common.GPS.LocationTracker;

/**
 * A location tracker that starts when it is created and runs until stopUsingGPS.
 */
public class GPSTracker extends LocationTracker {

    public GPSTracker(Context context) {
        super(context);
        start();
    }

    public void stopUsingGPS() {
        stop();
    }
}
