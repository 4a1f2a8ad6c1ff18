package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * One version of a catalogue model with its price, as c_autos/autos gives it; carried inside Auto
 * through Gson.
 */
public class Version {

    private String version = "", precio = "";

    public Version(JSONObject object) {
        this.version = object.optString("version");
        this.precio = object.optString("precio");
    }

    public String getVersion() {
        return version;
    }

    public String getPrecio() {
        return precio;
    }
}
