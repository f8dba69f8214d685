package com.google.android.gms.maps;

/** Stand-in for Google Maps' (play-services-maps) map-ready callback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
