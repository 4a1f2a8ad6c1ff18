package com.tormero.honda.classes;

/**
 * The closing row of the service price list: until when the prices hold.
 */
public class Vigencia {

    private String vigencia;

    public Vigencia(String vigencia) {
        this.vigencia = vigencia;
    }

    public String getVigencia() {
        return vigencia;
    }
}
