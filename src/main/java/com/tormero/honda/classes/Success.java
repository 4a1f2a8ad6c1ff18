/*
 * Integer codes kept as static constants starting at 100; the class has nothing beyond these
 * constants.
 */
package com.tormero.honda.classes;

public class Success {

    public final static int LOGIN = 100;
    public final static int ADD_VIN = 101;
    public final static int CPH = 102;


    public final static int LOADED_PDF  = 103;
    public final static int LOADED_FILE_PDF = 104;
    public final static int COTIZACION = 105;
    public final static int LOADED_FILE_PNG = 106;
    public final static int REQUEST = 107;
    public final static int CITA = 107;

}
