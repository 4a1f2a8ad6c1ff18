package com.tormero.honda.classes;

import java.util.ArrayList;

/**
 * Casts of the values that the request classes hand to their listeners as Object.
 */
public class Helpers {

    @SuppressWarnings("unchecked")
    public static ArrayList<Object> castObjectToArray(Object object) {
        return (ArrayList<Object>) object;
    }
}
