/*
 * start registers the tracker with each enabled provider, and onLocationChanged stores every fix
 * in one field. getLatitude and getLongitude read that field through getLocation. Until a fix
 * arrives, getLocation falls back to the last known GPS position, then the network one, and the
 * getters yield 0 when neither exists. stop only unregisters, so the stored fix stays readable.
 */
package com.ixdarix.Common.GPS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the latest position from the GPS and network providers: updates while started, and the
 * providers' last known position otherwise.
 */
public class LocationTracker implements LocationListener {
    private static final String TAG = "LocationTracker";
    /**
     * Both are hints to requestLocationUpdates: a new fix at most every 10 s and only after 10 m
     * of movement.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private Location location;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Callbacks are delivered on the main looper, so start can run from a thread that
                // has no looper of its own.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        } catch (SecurityException ex) {
            // Not rethrown: providers registered before the failure stay registered.
            Log.e(TAG, "No location permission", ex);
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        Location current = getLocation();
        return current == null ? 0 : current.getLatitude();
    }

    public double getLongitude() {
        Location current = getLocation();
        return current == null ? 0 : current.getLongitude();
    }

    @SuppressLint("MissingPermission")
    private Location getLocation() {
        // A fix from updates is always preferred, however old, over last known positions.
        if (location != null)
            return location;
        try {
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null)
                    return lastKnown;
            }
        } catch (SecurityException | IllegalArgumentException ex) {
            // IllegalArgumentException comes from a provider the device does not have.
            Log.e(TAG, "No last known location", ex);
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
