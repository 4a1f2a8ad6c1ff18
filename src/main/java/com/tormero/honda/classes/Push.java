/*
 * Holds one notification read from a JSON object. The constructor copies sixteen string fields and
 * the getters return them; like is the one field that can change afterwards, through setLike.
 */
package com.tormero.honda.classes;

import org.json.JSONObject;

/**
 * A notification of the device's list; a missing field reads as "".
 */
public class Push {

    private String id;
    private String titulo;
    private String descripcion;
    /**
     * Kept as the raw text the server sent; nothing here parses or checks it as a date.
     */
    private String date;
    private String accion;
    private String nameAccion;
    private String imagen;
    private String subimagen;
    private String like;
    private String link;
    private String contact;
    private String phone;
    private String email;
    private String emailSubject;
    private String emailBody;
    private String codigo;

    /**
     * Never throws, because every key is read with optString and a default of "", so callers can
     * test a field with isEmpty rather than for null. Three JSON keys differ from their field
     * names: name_accion feeds nameAccion, email_subject feeds emailSubject, and email_body feeds
     * emailBody.
     */
    public Push(JSONObject push) {
        id = push.optString("id", "");
        titulo = push.optString("titulo", "");
        descripcion = push.optString("descripcion", "");
        date = push.optString("date", "");
        accion = push.optString("accion", "");
        nameAccion = push.optString("name_accion", "");
        imagen = push.optString("imagen", "");
        subimagen = push.optString("subimagen", "");
        like = push.optString("like", "");
        link = push.optString("link", "");
        contact = push.optString("contact", "");
        phone = push.optString("phone", "");
        email = push.optString("email", "");
        emailSubject = push.optString("email_subject", "");
        emailBody = push.optString("email_body", "");
        codigo = push.optString("codigo", "");
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDate() {
        return date;
    }

    public String getAccion() {
        return accion;
    }

    public String getNameAccion() {
        return nameAccion;
    }

    public String getImagen() {
        return imagen;
    }

    public String getSubimagen() {
        return subimagen;
    }

    public String getLike() {
        return like;
    }

    public String getLink() {
        return link;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * Changes only this object's field; the JSON it was built from is not touched and nothing is
     * sent anywhere.
     */
    public void setLike(String like) {
        this.like = like;
    }
}
