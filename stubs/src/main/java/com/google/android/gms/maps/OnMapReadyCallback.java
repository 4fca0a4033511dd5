// Stand-in for the Google Maps SDK (it needs Google Play services, which no machine here has): see README.md, "stubs/".
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
