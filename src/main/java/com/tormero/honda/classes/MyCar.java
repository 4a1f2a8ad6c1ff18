/*
 * Represents one vehicle record built from a JSON object with id, imagen and vin keys, each
 * falling back to an empty string.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class MyCar {

    public static final String ID = "id";
    public static final String IMAGEN = "imagen";
    public static final String VIN = "vin";

    private String id = "";
    private String imagen = "";
    private String vin = "";

    /**
     * Not read from JSON; starts false on every new object and changes only through setSelect.
     */
    private boolean select = false;

    public MyCar(JSONObject vehiculo) {
        id = vehiculo.optString(ID, "");
        imagen = vehiculo.optString(IMAGEN, "");
        vin = vehiculo.optString(VIN, "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
