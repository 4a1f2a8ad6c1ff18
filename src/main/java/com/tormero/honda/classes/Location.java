package com.tormero.honda.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracker's position from the tracking API's state ("gps.location"); built by GPS.
 */
public class Location {

    public static final String LAT = "lat";
    public static final String LNG = "lng";

    private double lat;
    private double lng;

    public Location(JSONObject json) throws JSONException {
        lat = json.getDouble(LAT);
        lng = json.getDouble(LNG);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
