/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps: not served, a renderer). It keeps
 * its markers and camera as state, shows them as text in its fragment's view, and hands a marker tap
 * (clickMarker, the stand-in's own member for what a finger does) to the marker-click listener.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final TextView view;
    private CameraPosition camera;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        render();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** A tap on a marker: the listener first; unless it consumed the tap, the marker's info window opens. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    private void render() {
        if (view == null) return;
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append(String.format(Locale.US, "[%.5f, %.5f] x%.0f",
                    camera.target.latitude, camera.target.longitude, camera.zoom));
        }
        for (Marker m : markers) {
            text.append('\n').append(m.getTitle() == null ? "?" : m.getTitle());
            if (m.getSnippet() != null) text.append(" - ").append(m.getSnippet());
        }
        view.setText(text);
    }
}
