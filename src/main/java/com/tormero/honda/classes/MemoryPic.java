package com.tormero.honda.classes;

import org.json.JSONObject;

/** A memory picture of the car (login's Data.recuerdo[]): its id and the picture's URL. */
public class MemoryPic {

    private String id;
    private String img;

    public MemoryPic(JSONObject json) {
        id = json.optString("id", "");
        img = json.optString("img", "");
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
