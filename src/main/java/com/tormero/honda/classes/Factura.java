/*
 * Wraps one record read from a JSON object, storing every value, the total included, as a string
 * under the key constants declared here.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class Factura {

    public static final String MOV_ID = "MovID";
    public static final String VIN = "VIN";
    public static final String TOTAL = "Total";
    public static final String REFERENCIA = "Referencia";
    public static final String FECHA_EMISION = "FechaEmision";
    public static final String DATA = "data";

    private String mov_id;
    private String vin;
    private String total;
    private String referencia;
    private String fecha_emision;

    /**
     * optString without a default yields an empty string for a missing key and the text form of a
     * number, so a total of 12.5 is stored as "12.5" and no field is left null by this
     * constructor.
     */
    public Factura(JSONObject jsonFactura) {
        mov_id = jsonFactura.optString(MOV_ID);
        vin = jsonFactura.optString(VIN);
        total = jsonFactura.optString(TOTAL);
        referencia = jsonFactura.optString(REFERENCIA);
        fecha_emision = jsonFactura.optString(FECHA_EMISION);
    }

    public String getMov_id() {
        return mov_id;
    }

    public void setMov_id(String mov_id) {
        this.mov_id = mov_id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getFecha_emision() {
        return fecha_emision;
    }

    public void setFecha_emision(String fecha_emision) {
        this.fecha_emision = fecha_emision;
    }
}
