package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A service campaign (recall) that applies to a car.
 */
public class Camp {

    private String info;

    public Camp(JSONObject object) {
        this.info = object.optString("info", "");
    }

    public String getInfo() {
        return info;
    }
}
