package com.tormero.honda.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracker of the tracking service's user (tracker/list): its id and the label the user gave it.
 */
public class Device {

    public static final String ID = "id";
    public static final String LABEL = "label";

    private int id;
    private String label;

    public Device(JSONObject json) throws JSONException {
        id = json.getInt(ID);
        label = json.optString(LABEL, "");
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
