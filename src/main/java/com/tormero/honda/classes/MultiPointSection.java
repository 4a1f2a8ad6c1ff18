package com.tormero.honda.classes;

/**
 * The heading of a group of inspection points (brakes, tyres, ...).
 */
public class MultiPointSection {

    private String nombre;

    public MultiPointSection(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
