package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A car model one can book a service for, from the booking catalogue ("Modelos").
 */
public class ModeloTipo {

    private String id, nombre;

    public ModeloTipo(JSONObject object) {
        this.id = object.optString("id", "");
        this.nombre = object.optString("nombre", "");
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
