/*
 * Holds a km and a fecha for both the ultimo and proximo servicio, plus a vin, all read as strings
 * from a JSON object. The key constants are private, so this constructor is the only place that
 * maps JSON keys to these fields.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class ProxServicio {
    private String km_ultimo_servicio;
    private String km_proximo_servicio;
    private String fecha_ultimo_servicio;
    private String fecha_proximo_servicio;
    private String vin;

    private static final String KM_ULTIMO_SERVICIO = "km_ultimo_servicio";
    private static final String KM_PROXIMO_SERVICIO = "km_proximo_servicio";
    private static final String FECHA_ULTIMO_SERVICIO = "fecha_ultimo_servicio";
    private static final String FECHA_PROXIMO_SERVICIO= "fecha_proximo_servicio";
    private static final String VIN = "vin";

    /**
     * Every key falls back to an empty string, and numbers arrive as their text form, so a km of
     * 15000 is stored as "15000"; callers must parse before doing arithmetic and must handle ""
     * for missing values.
     */
    public ProxServicio(JSONObject josnProServicio) {
        fecha_proximo_servicio = josnProServicio.optString(FECHA_PROXIMO_SERVICIO, "");
        fecha_ultimo_servicio = josnProServicio.optString(FECHA_ULTIMO_SERVICIO, "");
        km_proximo_servicio = josnProServicio.optString(KM_PROXIMO_SERVICIO, "");
        km_ultimo_servicio = josnProServicio.optString(KM_ULTIMO_SERVICIO, "");
        vin = josnProServicio.optString(VIN, "");

    }

    public String getKm_ultimo_servicio() {
        return km_ultimo_servicio;
    }

    public void setKm_ultimo_servicio(String km_ultimo_servicio) {
        this.km_ultimo_servicio = km_ultimo_servicio;
    }

    public String getKm_proximo_servicio() {
        return km_proximo_servicio;
    }

    public void setKm_proximo_servicio(String km_proximo_servicio) {
        this.km_proximo_servicio = km_proximo_servicio;
    }

    public String getFecha_ultimo_servicio() {
        return fecha_ultimo_servicio;
    }

    public void setFecha_ultimo_servicio(String fecha_ultimo_servicio) {
        this.fecha_ultimo_servicio = fecha_ultimo_servicio;
    }

    public String getFecha_proximo_servicio() {
        return fecha_proximo_servicio;
    }

    public void setFecha_proximo_servicio(String fecha_proximo_servicio) {
        this.fecha_proximo_servicio = fecha_proximo_servicio;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
