/*
 * Holds one free workshop slot read from a JSON object; the constructor reads every value once and
 * the getters return it unchanged.
 */
package com.tormero.honda.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free workshop hour: fecha is "yyyy-MM-dd" and hora "HH:mm".
 */
public class FechaServicio {

    private String id, fecha, hora, aps_designado, workshop;

    /**
     * A missing id, fecha, hora or workshop throws JSONException and no object is built, while a
     * missing aps_designado reads as an empty string.
     */
    public FechaServicio(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.fecha = object.getString("fecha");
        this.hora = object.getString("hora");
        this.aps_designado = object.optString("aps_designado", "");
        this.workshop = object.getString("workshop");
    }

    public String getId() {
        return id;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getAps_designado() {
        return aps_designado;
    }

    public String getWorkshop() {
        return workshop;
    }
}
