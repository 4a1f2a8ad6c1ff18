/*
 * Reads and writes app settings in one private SharedPreferences file named by PREFERENCE, shared
 * by every static method here. Text values go through write and read, while the two login flags
 * are stored as booleans through their own accessors. Writes use apply, so the in-memory value
 * changes at once and the disk write happens in the background.
 */
package com.tormero.honda.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {


    /**
     * Changing this name points every method at a different file, so values saved under the old
     * name would no longer be found.
     */
    private static final String PREFERENCE = "HONDA";

    public static final String LOGGED = "logged";
    public static final String GARITA = "GARITA";
    public static final String ENTER = "enter";
    public static final String EXIT = "exit";
    public static final String PASS_LOCATION = "pass_location";
    public static final String LOGGED_LOCATION = "logged_location";
    public static final String TRY_LOCATION = "try_location";
    public static final String HASH_LOCATION = "hash_location";
    public static final String USER_LOCATION = "user_location";
    public static final String ID_APPOINTMENT = "id_appointment";
    public static final String LATITUD = "LATITUD";
    public static final String LONGITUD = "LONGITUD";
    public static final String CIUDAD = "CIUDAD";
    public static final String EMAIL = "EMAIL";
    public static final String FACEBOOK = "FACEBOOK";
    public static final String NOMBRE = "NOMBRE";
    public static final String VIN = "vin";
    public static final String CUENTACPH = "cuentacph";
    public static final String NIPCPH = "nipcph";
    public static final String SALDOCPH = "saldocph";
    public static final String CELL = "cell";

    public static final String TOKEN = "TOKEN";


    static public void write(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String read(Context context, String key) {
        String data = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // Returns an empty string for a missing key; a key that holds a boolean, such as LOGGED,
        // makes getString throw ClassCastException, so those flags must be read through getLogin
        // or getLoginLocation.
        data = prefs.getString(key, "");
        return data;
    }

    public static boolean getLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        boolean data = prefs.getBoolean(LOGGED, false);
        return data;
    }

    public static boolean getLoginLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        boolean data = prefs.getBoolean(LOGGED_LOCATION, false);
        return data;
    }

    public static void setLoginLocation(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(LOGGED_LOCATION, value);
        editor.apply();
    }

    public static void setLogin(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(LOGGED, value);
        editor.apply();
    }

    /**
     * Resets LOGGED, NOMBRE, EMAIL and FACEBOOK in a single edit; other keys such as TOKEN, VIN
     * and the location values stay stored.
     */
    public static void logout(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(LOGGED, false);
        editor.putString(NOMBRE, "");
        editor.putString(EMAIL, "");
        editor.putString(FACEBOOK, "");
        editor.apply();
    }

}
