package com.tormero.honda.classes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Casts of the values that the request classes hand to their listeners as Object.
 */
public class Helpers {

    @SuppressWarnings("unchecked")
    public static ArrayList<Object> castObjectToArray(Object object) {
        return (ArrayList<Object>) object;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> castObjectToMap(Object object) {
        return (HashMap<String, Object>) object;
    }
}
