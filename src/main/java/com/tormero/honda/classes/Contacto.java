package com.tormero.honda.classes;

/**
 * One department of a branch in the contact screen: its name, phone number and opening hours.
 */
public class Contacto {

    private final String titulo, numero, lun_vie, sab, dom;

    public Contacto(String titulo, String numero, String lun_vie, String sab, String dom) {
        this.titulo = titulo;
        this.numero = numero;
        this.lun_vie = lun_vie;
        this.sab = sab;
        this.dom = dom;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNumero() {
        return numero;
    }

    public String getLun_vie() {
        return lun_vie;
    }

    public String getSab() {
        return sab;
    }

    public String getDom() {
        return dom;
    }
}
