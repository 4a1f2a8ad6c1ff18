/*
 * Holds a car model's data as strings plus a list of Version objects. It is built either from just
 * two image values or from a JSON object. The JSON constructor copies each scalar field and builds
 * one Version for each entry of the versiones array. A selection flag sits alongside the data and
 * changes only through its setter.
 */
package com.tormero.honda.classes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auto {

    public static final String ID = "id";
    public static final String MODELO = "modelo";
    public static final String IMAGEN = "imagen";
    public static final String IMAGEN_LOGO = "imagen_logo";
    public static final String FICHA = "ficha";
    public static final String FECHA = "fecha";
    public static final String PRECIO = "precio";
    public static final String ANIO = "anio";
    public static final String ACCESORIOS = "accesorios";
    public static final String VERSIONES = "versiones";

    /**
     * Not read from JSON; starts false for every new Auto.
     */
    private boolean select = false;
    /**
     * Every field starts as an empty string, so a field the constructor does not set is empty
     * rather than null.
     */
    private String id = "", modelo = "", imagen = "", imagen_logo = "", ficha = "", fecha = "", precio = "", anio = "", accesorios = "";
    private ArrayList<Version> versiones = new ArrayList<>();

    /**
     * Sets only the two image values; id, modelo and the rest stay empty, and versiones stays an
     * empty list.
     */
    public Auto(String imagen, String imagen_logo){
        this.imagen = imagen;
        this.imagen_logo = imagen_logo;
    }

    public Auto(JSONObject object) throws JSONException {

        // optString without a default returns an empty string for a missing key, so an absent
        // scalar never fails the parse.
        this.id = object.optString(ID);
        this.modelo = object.optString(MODELO);
        this.imagen = object.optString(IMAGEN);
        this.imagen_logo = object.optString(IMAGEN_LOGO);
        this.ficha = object.optString(FICHA);
        this.fecha = object.optString(FECHA);
        this.precio = object.optString(PRECIO);
        this.anio = object.optString(ANIO);
        this.accesorios = object.optString(ACCESORIOS);
        this.versiones = new ArrayList<>();

        // Unlike the scalars, versiones is required. getJSONArray throws JSONException if the key
        // is missing or is not an array, and getJSONObject throws for an element that is not an
        // object. Either exception leaves the constructor, so no Auto is created.
        JSONArray array = object.getJSONArray(VERSIONES);
        for (int i=0; i<array.length(); i++){

            JSONObject version = array.getJSONObject(i);

            versiones.add(new Version(version));

        }

    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getImagen_logo() {
        return imagen_logo;
    }

    public void setImagen_logo(String imagen_logo) {
        this.imagen_logo = imagen_logo;
    }

    public String getFicha() {
        return ficha;
    }

    public void setFicha(String ficha) {
        this.ficha = ficha;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    /**
     * Returns the list itself, so a caller's changes to it alter this Auto's versions.
     */
    public ArrayList<Version> getVersiones() {
        return versiones;
    }

    /**
     * Stores the given list as it is, so later changes the caller makes to that list show up here.
     */
    public void setVersiones(ArrayList<Version> versiones) {
        this.versiones = versiones;
    }

    public String getAccesorios() {
        return accesorios;
    }

    public void setAccesorios(String accesorios) {
        this.accesorios = accesorios;
    }
}
