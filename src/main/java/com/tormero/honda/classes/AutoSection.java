package com.tormero.honda.classes;

/**
 * A section header among the rows of a list (Exterior, Interior, a model's service table).
 */
public class AutoSection {

    private String nombre;

    public AutoSection(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
