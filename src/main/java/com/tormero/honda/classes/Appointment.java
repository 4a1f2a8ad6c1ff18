/*
 * Holds a service appointment read from a JSON object. Each of the eight fields takes the string
 * under the key of the same name, or "" when that key is absent, so no getter returns null.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A booked service appointment; an empty id means there is none. Any missing key becomes an empty
 * string.
 */
public class Appointment {

    private String id, folio, date, time, name, desc, city, info;

    /**
     * Values are copied into the fields once, so later changes to the JSONObject do not reach this
     * object.
     */
    public Appointment(JSONObject object) {
        this.id = object.optString("id", "");
        this.folio = object.optString("folio", "");
        this.date = object.optString("date", "");
        this.time = object.optString("time", "");
        this.name = object.optString("name", "");
        this.desc = object.optString("desc", "");
        this.city = object.optString("city", "");
        this.info = object.optString("info", "");
    }

    public String getId() {
        return id;
    }

    public String getFolio() {
        return folio;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCity() {
        return city;
    }

    public String getInfo() {
        return info;
    }
}
