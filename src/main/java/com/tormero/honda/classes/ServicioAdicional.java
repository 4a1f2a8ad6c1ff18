package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * An additional service offered with a booking: built from the catalogue's "Adicionales" entries,
 * and passed as JSON (Gson) to ServiciosAdicionalesActivity. status: 0 not selected, 1 selected.
 */
public class ServicioAdicional {
    private String id;
    private String paquete;
    private String precio;
    private String info;
    private int status;

    public ServicioAdicional(JSONObject object) {
        id = object.optString("id");
        paquete = object.optString("paquete");
        precio = object.optString("precio");
        info = object.optString("info");
        status = object.optInt("status", 0);
    }

    public String getId() {
        return id;
    }

    public String getPaquete() {
        return paquete;
    }

    public String getPrecio() {
        return precio;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
