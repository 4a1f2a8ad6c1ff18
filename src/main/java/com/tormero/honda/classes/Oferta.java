package com.tormero.honda.classes;

/**
 * A promotion banner of c_push/banners: its id, picture URL and text.
 */
public class Oferta {

    private String id, imagen, info;

    public Oferta(String id, String imagen, String info) {
        this.id = id;
        this.imagen = imagen;
        this.info = info;
    }

    public String getImagen() {
        return imagen;
    }
}
