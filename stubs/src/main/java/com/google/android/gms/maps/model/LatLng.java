// Stand-in for the Google Maps SDK (it needs Google Play services, which no machine here has): see README.md, "stubs/".
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
