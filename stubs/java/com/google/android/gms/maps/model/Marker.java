/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model: not served, a renderer): a
 * marker placed from its options, with its info window shown or not.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
