/*
 * Holds one tyre-warranty service point read from JSON; the getters return what the constructor
 * stored.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A tyre-warranty service point (c_llantas/all): its name, address, phone and coordinates.
 */
public class Llanta {
    private String nombre;
    private String direccion;
    private String telefono;
    private String latitud;
    private String longitud;

    /**
     * optString with no default gives an empty string for a missing key, so this constructor never
     * throws; the coordinates stay text and are not parsed, so a malformed value is not caught
     * here.
     */
    public Llanta(JSONObject object) {
        nombre = object.optString("nombre");
        direccion = object.optString("direccion");
        telefono = object.optString("telefono");
        latitud = object.optString("latitud");
        longitud = object.optString("longitud");
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
