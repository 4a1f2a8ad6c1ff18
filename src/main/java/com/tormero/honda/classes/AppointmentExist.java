/*
 * Reads the fields of an existing appointment from a JSON object into six strings, exposes them
 * through getters and setters, and prints them as one labelled line in toString.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class AppointmentExist {

    /**
     * JSON keys read by the constructor, one per field.
     */
    public static final String CIUDAD = "ciudad";
    public static final String YEAR = "year";
    public static final String NOMBRE = "nombre";
    public static final String ID_SERVICIO = "id_servicio";
    public static final String FACTURACION = "facturacion";
    public static final String VIN = "vin";


    private String ciudad, year, idServicio, nombre, facturacion, vin;

    /**
     * optString with an empty default turns a missing key into an empty string and a number into
     * its text form, so after construction no field is null.
     */
    public AppointmentExist(JSONObject object){

        this.ciudad = object.optString(CIUDAD, "");
        this.year = object.optString(YEAR, "");
        this.idServicio = object.optString(ID_SERVICIO, "");
        this.nombre = object.optString(NOMBRE, "");
        this.facturacion = object.optString(FACTURACION, "");
        this.vin = object.optString(VIN, "");

    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(String idServicio) {
        this.idServicio = idServicio;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFacturacion() {
        return facturacion;
    }

    public void setFacturacion(String facturacion) {
        this.facturacion = facturacion;
    }

    @Override
    public String toString() {


        // Each value follows its label, in the order city, year, service id, name, billing, VIN.
        return "CIUDAD:" +ciudad+ " YEAR:"+ year+" idServicio:"+idServicio+"  NOMBRE:" +nombre+" FACTURACION:"+facturacion+"VIN:"+vin;
    }


    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
