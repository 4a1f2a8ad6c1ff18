package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A video of the catalogue from c_autos/get_videos: its YouTube id and its title.
 */
public class Video {

    public static final String ID = "id";
    public static final String NOMBRE = "nombre";

    private final String id, nombre;

    public Video(JSONObject object) {
        this.id = object.optString(ID, "");
        this.nombre = object.optString(NOMBRE, "");
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
