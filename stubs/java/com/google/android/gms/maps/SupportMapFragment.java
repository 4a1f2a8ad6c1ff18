/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps: not served, a renderer).
 * Its view is a plain text panel the GoogleMap writes its camera and markers into; getMapAsync hands
 * the fragment's one GoogleMap to the callback on the main thread, after the current message, as the
 * library does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private TextView panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        panel.setTextColor(Color.BLACK);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(16, 16, 16, 16);
        map = new GoogleMap(panel);
        return panel;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) map = new GoogleMap(panel);
                callback.onMapReady(map);
            }
        });
    }
}
