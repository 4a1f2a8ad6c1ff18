package com.tormero.honda.classes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One inspected point: its name, its state (0 good, 1 needs attention soon, 2 needs attention now)
 * and the URLs of its pictures.
 */
public class MultiPoint {

    private String name;
    private int status;
    private ArrayList<String> pics = new ArrayList<>();

    public MultiPoint(JSONObject object) {
        this.name = object.optString("name", "");
        this.status = object.optInt("status", -1);
        JSONArray images = object.optJSONArray("pics");
        for (int i = 0; images != null && i < images.length(); i++) {
            pics.add(images.optString(i));
        }
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<String> getPics() {
        return pics;
    }
}
