/*
 * Holds a seg flag, a segVigencia text and an info text read from JSON, plus a segCheck flag
 * derived from segVigencia.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class Seguro {
    private boolean segCheck = false;

    static String SEG = "seg";
    static String SEG_VIGENCIA = "segVigencia";
    static String INFO = "info";

    private boolean seg = false;
    private String segVigencia = "";
    private String info = "";

    public Seguro() {

    }

    public Seguro(JSONObject jsonSeg){
        seg = jsonSeg.optBoolean(SEG, false);
        segVigencia = jsonSeg.optString(SEG_VIGENCIA, "");
        // segCheck is derived only here: {"segVigencia":"x"} gives true, while a missing key
        // yields "" and leaves it false; setSegVigencia does not update it.
        if (segVigencia.length() > 0) {
            segCheck = true;
        }
        info = jsonSeg.optString(INFO,"");
    }

    public boolean isSegCheck() {
        return segCheck;
    }

    public void setSegCheck(boolean segCheck) {
        this.segCheck = segCheck;
    }

    public boolean isSeg() {
        return seg;
    }

    public void setSeg(boolean seg) {
        this.seg = seg;
    }

    public String getSegVigencia() {
        return segVigencia;
    }

    public void setSegVigencia(String segVigencia) {
        this.segVigencia = segVigencia;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
