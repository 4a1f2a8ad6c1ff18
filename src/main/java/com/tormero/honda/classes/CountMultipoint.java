/*
 * Models one multipoint count record parsed from a JSON object: a has-flag, three integer tallies,
 * four text fields and an order number. The public string constants are the JSON keys the parsing
 * constructor looks up. An object made with the no-argument constructor keeps the field defaults
 * shown below, and the setters can then fill it in field by field.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

public class CountMultipoint {

    /**
     * Each constant names the JSON key for the field of the same spelling; DATA has no matching
     * field in this class.
     */
    public static String HAS_MULTIPOINT = "hasMultipoint";
    public static String GOOD = "good";
    public static String BAD = "bad";
    public static String NOT_GOOD = "notGood";
    public static String REGISTER = "register";
    public static String REGISTER_DATE = "registerDate";
    public static String ADVISER = "adviser";
    public static String SERVICE = "service";
    public static String ORDER = "order";
    public static String DATA = "multipoint";

    /**
     * These defaults match the fallbacks passed to the opt calls below, so a missing key gives the
     * same value as the no-argument constructor.
     */
    private boolean hasMultipoint = false;

    private int good = 0;
    private int bad = 0;
    private int notGood = 0;

    private String register = "";
    private String registerDate = "";
    private String adviser = "";
    private String service = "";

    int order = 0;

    public CountMultipoint() {
    }

    public CountMultipoint(JSONObject jsonCount) {
        // org.json coerces where it can, so a string "true" gives true and "3" gives 3, while a
        // value that cannot convert falls back to the given default instead of throwing.
        hasMultipoint = jsonCount.optBoolean(HAS_MULTIPOINT, false);
        good = jsonCount.optInt(GOOD, 0);
        bad = jsonCount.optInt(BAD, 0);
        notGood = jsonCount.optInt(NOT_GOOD, 0);
        register = jsonCount.optString(REGISTER,"");
        registerDate = jsonCount.optString(REGISTER_DATE,"");
        adviser = jsonCount.optString(ADVISER,"");
        service = jsonCount.optString(SERVICE, "");
        order = jsonCount.optInt(ORDER,0);
    }

    public boolean isHasMultipoint() {
        return hasMultipoint;
    }

    public void setHasMultipoint(boolean hasMultipoint) {
        this.hasMultipoint = hasMultipoint;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getNotGood() {
        return notGood;
    }

    public void setNotGood(int notGood) {
        this.notGood = notGood;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getAdviser() {
        return adviser;
    }

    public void setAdviser(String adviser) {
        this.adviser = adviser;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
