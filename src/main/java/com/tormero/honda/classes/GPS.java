/*
 * Wraps one position reading parsed from a JSON object: an update text, signal level, heading,
 * speed, altitude and a nested Location built from its own sub-object. The JSON constructor is the
 * only constructor, so building an instance needs the nested location object to be present.
 */
package com.tormero.honda.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class GPS {

    public static final String UPDATE = "update";
    public static final String SIGNAL_LEVEL = "signal_level";
    public static final String HEADING = "heading";
    public static final String SPEED = "speed";
    public static final String ALT = "alt";
    public static final String LOCATION = "location";

    private String update = "";
    private int signalLevel = 0;
    private int heading = 0;
    private int speed = 0;
    private int alt = 10;
    private Location location;

    /**
     * Declares JSONException because getJSONObject throws when the location key is missing or does
     * not hold an object; the scalar keys use opt calls and cannot fail.
     */
    public GPS(JSONObject jsonGPS) throws JSONException {
        update = jsonGPS.optString(UPDATE,"");
        signalLevel = jsonGPS.optInt(SIGNAL_LEVEL,0);
        heading = jsonGPS.optInt(HEADING,0);
        speed = jsonGPS.optInt(SPEED,0);
        // Overwrites the field initializer of 10, so a reading with no alt key ends up with 0.
        alt = jsonGPS.optInt(ALT,0);
        location = new Location(jsonGPS.getJSONObject(LOCATION));
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAlt() {
        return alt;
    }

    public void setAlt(int alt) {
        this.alt = alt;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
