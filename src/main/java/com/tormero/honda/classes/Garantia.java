/*
 * Holds two groups of coverage data, ext and norm, each with a flag, a vigencia text and a date,
 * plus a normVencidad flag and an email address, subject and body for ext. Values come either from
 * a JSON object keyed by the package-private constants or from the setters after the no-argument
 * constructor.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class Garantia {


    static final String EXT = "ext";
    static final String EXT_VIGENCIA = "extVigencia";
    static final String NORM = "norm";
    static final String EXT_DATE = "extDate";
    static final String NORM_VIGENCIA = "normVigencia";
    static final String NORM_VENCIDAD = "normVencidad";
    static final String NORM_DATE = "normDate";
    static final String EXT_EMAIL = "extEmail";
    static final String EXT_BODY = "extBody";
    static final String EXT_SUBJECT = "extSubject";

    private boolean ext = false;
    private String extVigencia = "";
    private String extDate = "";

    private boolean norm = false;
    private String normVigencia = "";
    /**
     * Starts true, but only the no-argument constructor keeps that value; the JSON constructor
     * replaces it with false when the key is absent.
     */
    private boolean normVencidad = true;
    private String normDate = "";

    private String extEmail = "";
    private String extSubject = "";
    private String extBody = "";

    /**
     * Leaves every field at its initializer, including normVencidad as true.
     */
    public Garantia() {

    }

    /**
     * Uses opt calls without defaults, which give false for a missing or unconvertible boolean and
     * an empty string for a missing text key, so no field is left null.
     */
    public Garantia(JSONObject jsonGar){
        ext = jsonGar.optBoolean(EXT);
        extVigencia = jsonGar.optString(EXT_VIGENCIA);
        extDate = jsonGar.optString(EXT_DATE);
        norm = jsonGar.optBoolean(NORM);
        normVigencia = jsonGar.optString(NORM_VIGENCIA);
        normVencidad = jsonGar.optBoolean(NORM_VENCIDAD);
        normDate = jsonGar.optString(NORM_DATE);
        extEmail = jsonGar.optString(EXT_EMAIL);
        extBody = jsonGar.optString(EXT_BODY);
        extSubject = jsonGar.optString(EXT_SUBJECT);
    }

    public boolean isExt() {
        return ext;
    }

    public void setExt(boolean ext) {
        this.ext = ext;
    }

    public String getExtVigencia() {
        return extVigencia;
    }

    public void setExtVigencia(String extVigencia) {
        this.extVigencia = extVigencia;
    }

    public String getExtDate() {
        return extDate;
    }

    public void setExtDate(String extDate) {
        this.extDate = extDate;
    }

    public boolean isNorm() {
        return norm;
    }

    public void setNorm(boolean norm) {
        this.norm = norm;
    }

    public String getNormVigencia() {
        return normVigencia;
    }

    public void setNormVigencia(String normVigencia) {
        this.normVigencia = normVigencia;
    }

    public boolean isNormVencidad() {
        return normVencidad;
    }

    public void setNormVencidad(boolean normVencidad) {
        this.normVencidad = normVencidad;
    }

    public String getNormDate() {
        return normDate;
    }

    public void setNormDate(String normDate) {
        this.normDate = normDate;
    }

    public String getExtEmail() {
        return extEmail;
    }

    public void setExtEmail(String extEmail) {
        this.extEmail = extEmail;
    }

    public String getExtSubject() {
        return extSubject;
    }

    public void setExtSubject(String extSubject) {
        this.extSubject = extSubject;
    }

    public String getExtBody() {
        return extBody;
    }

    public void setExtBody(String extBody) {
        this.extBody = extBody;
    }
}
