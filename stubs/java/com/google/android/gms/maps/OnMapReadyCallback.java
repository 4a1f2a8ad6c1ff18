/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps: not served, a renderer).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
