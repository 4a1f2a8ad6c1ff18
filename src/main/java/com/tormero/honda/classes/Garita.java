/*
 * Plain holder for an id, a nombre and four tiempo values, all kept as strings and supplied
 * together through the constructor. It does no JSON parsing of its own, and values are stored
 * exactly as passed, nulls included.
 */
package com.tormero.honda.classes;

public class Garita {
    private String id;
    private String nombre;
    private String tiempo_normal;
    private String tiempo_sentri;
    private String tiempo_lane;
    private String tiempo_peatonal;

    /**
     * Argument order matters because all six parameters are strings: swapping two tiempo values
     * compiles without error and stores them under the wrong getters.
     */
    public Garita(String id, String nombre, String tiempo_normal, String tiempo_sentri, String tiempo_lane, String tiempo_peatonal) {
        this.id = id;
        this.nombre = nombre;
        this.tiempo_normal = tiempo_normal;
        this.tiempo_sentri = tiempo_sentri;
        this.tiempo_lane = tiempo_lane;
        this.tiempo_peatonal = tiempo_peatonal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTiempo_normal() {
        return tiempo_normal;
    }

    public void setTiempo_normal(String tiempo_normal) {
        this.tiempo_normal = tiempo_normal;
    }

    public String getTiempo_sentri() {
        return tiempo_sentri;
    }

    public void setTiempo_sentri(String tiempo_sentri) {
        this.tiempo_sentri = tiempo_sentri;
    }

    public String getTiempo_lane() {
        return tiempo_lane;
    }

    public void setTiempo_lane(String tiempo_lane) {
        this.tiempo_lane = tiempo_lane;
    }

    public String getTiempo_peatonal() {
        return tiempo_peatonal;
    }

    public void setTiempo_peatonal(String tiempo_peatonal) {
        this.tiempo_peatonal = tiempo_peatonal;
    }
}
