/*
 * Holds distinct int codes, 0 through 6, naming error categories that callers can pass around and
 * compare.
 */
package com.tormero.honda.classes;

public class Errors {

    public static final int LOGIN = 0;
    public static final int VIN = 1;
    public static final int SERVER = 2;
    public static final int FACEBOOK = 3;
    public static final int CPH = 4;
    public static final int INTERNET = 5;
    public static final int SERVICIO_FECHAS = 6;
}
