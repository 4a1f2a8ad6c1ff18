/*
 * Wraps one nombre and precio pair read from a JSON object as strings, each defaulting to empty
 * text; the other key constants are not read by this class.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class ServicioKmPrecio {
    public static final String NOMBRE = "nombre";
    public static final String PRECIO = "precio";
    public static final String KM = "km";
    public static final String ANIO = "anio";
    public static final String VIGENCIA = "Fecha";
    public static final String MOTOR = "motor";
    public static final String TRANSMISION = "transmision";
    public static final String MODELO = "modelo";
    public static final String DATA = "Data";

    private String nombre;
    private String precio;


    /**
     * A numeric precio such as 350 is stored as the string "350", so no number formatting or
     * parsing happens here.
     */
    public ServicioKmPrecio(JSONObject json) {
         nombre = json.optString(NOMBRE, "");
         precio = json.optString(PRECIO, "");

    }


    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }
}
