/*
 * Holds one source record read from a JSON object: the constructor copies each scalar field by its
 * key, falling back to 0 or an empty string when a key is absent, and builds a GPS from the nested
 * object. Every field can then be read or replaced through its getter and setter, and label is the
 * only field the JSON never sets.
 */
package com.tormero.honda.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class Source {

    /**
     * Keys looked up in the JSON object by the constructor, so renaming a constant changes which
     * key is parsed.
     */
    public final static String SOURCE_ID = "source_id";
    public final static String CONNECTION_STATUS = "connection_status";
    public final static String MOVEMENT_STATUS = "movement_status";
    public final static String LAST_UPDATE = "last_update";
    public final static String BATTERY_LEVEL = "battery_level";
    public final static String BATTERY_UPDATE = "battery_update";
    public final static String ACTUAL_TRACK_UPDATE = "actual_track_update";
    public final static String _GPS = "gps";

    /**
     * These initial values are overwritten by the constructor, which supplies the same defaults
     * when a key is missing.
     */
    private int sourceID = 0;
    private String connectionStatus = "";
    private String movementStatus = "";
    private String lastUpdate = "";
    private int batteryLevel = 0;
    private String batteryUpdate = "";
    private String actualTrackUpdate = "";
    private GPS gps;
    /**
     * Stays empty until setLabel is called.
     */
    private String label = "";


    /**
     * Scalar keys never make construction fail, because optInt and optString return the given
     * default; a JSON object without battery_level yields batteryLevel 0. Only gps is required:
     * getJSONObject throws JSONException when that key is missing or not an object, and the whole
     * construction fails.
     */
    public Source(JSONObject json) throws JSONException {
        this.sourceID = json.optInt(SOURCE_ID, 0);
        this.connectionStatus = json.optString(CONNECTION_STATUS, "");
        this.movementStatus = json.optString(MOVEMENT_STATUS, "");
        this.lastUpdate = json.optString(LAST_UPDATE, "");
        this.batteryLevel = json.optInt(BATTERY_LEVEL, 0);
        this.batteryUpdate = json.optString(BATTERY_UPDATE, "");
        this.actualTrackUpdate = json.optString(ACTUAL_TRACK_UPDATE, "");
        this.gps = new GPS(json.getJSONObject(_GPS));
    }

    public int getSourceID() {
        return sourceID;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getMovementStatus() {
        return movementStatus;
    }

    public void setMovementStatus(String movementStatus) {
        this.movementStatus = movementStatus;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getBatteryUpdate() {
        return batteryUpdate;
    }

    public void setBatteryUpdate(String batteryUpdate) {
        this.batteryUpdate = batteryUpdate;
    }

    public String getActualTrackUpdate() {
        return actualTrackUpdate;
    }

    public void setActualTrackUpdate(String actualTrackUpdate) {
        this.actualTrackUpdate = actualTrackUpdate;
    }

    public GPS getGps() {
        return gps;
    }

    public void setGps(GPS gps) {
        this.gps = gps;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
