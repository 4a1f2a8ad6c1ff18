package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A kind of service one can book, from the booking catalogue ("Servicios").
 */
public class ServicioTipo {

    private String id, nombre;

    public ServicioTipo(JSONObject object) {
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
