/*
 * Holds one car photo as a foto value and a tipo, set directly or read from a JSON object.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class AutoImg {

    /**
     * JSON keys read by the JSON constructor.
     */
    public static final String FOTO = "foto";
    public static final String TIPO = "tipo";

    public static final String EXT = "ext";
    public static final String INT = "int";
    public static final String DATA = "Data";

    public static final String INFO_INT = "Interior";
    public static final String INFO_EXT = "Exterior";

    private String foto;
    private String tipo;

    public AutoImg(String foto, String tipo) {
        this.foto = foto;
        this.tipo = tipo;
    }

    /**
     * A missing foto or tipo key becomes an empty string rather than null.
     */
    public AutoImg(JSONObject object){

        this.foto = object.optString(FOTO, "");
        this.tipo = object.optString(TIPO, "");

    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
