/*
 * Holds a weather summary as three numbered temperature and icon pairs plus an info string, all
 * stored as Strings without parsing. The class also carries public static strings for icon names
 * and for the latitude and longitude of five Baja California cities. It is a plain object and is
 * not persisted by Realm.
 */
package com.tormero.honda.classes;

public class Clima {

    private String temperatura_1;
    private String temperatura_2;
    private String temperatura_3;
    private String icon_1;
    private String icon_2;
    private String icon_3;
    private String info;

    //valores de icono del clima
    public static String clear_day="clear-day";
    public static String clear_night="clear-night";
    public static String rain="rain";
    public static String snow="snow";
    public static String sleet="sleet";
    public static String wind="wind";
    public static String fog="fog";
    public static String cloudy="cloudy";
    public static String partly_cloudy_day="partly-cloudy-day";
    public static String partly_cloudy_night="partly-cloudy-night";
    //coordenadas de las ciudades
    public static String tijuana_latitud="32.5224";
    public static String tijuana_longitud="-117.0466";
    public static String mexicali_latitud="32.6519";
    public static String mexicali_longitud="-115.4683";
    public static String ensenada_latitud="31.8658";
    public static String ensenada_longitud="-116.6076";
    public static String rosarito_latitud="32.3661";
    public static String rosarito_longitud="-117.0618";
    public static String tecate_latitud="32.5685";
    public static String tecate_longitud="-116.6346";

    /**
     * This constructor leaves every field null until its setter is called.
     */
    public Clima() {}
    /**
     * The arguments are positional: three temperatures, then three icons, then info. Swapping a
     * temperature and an icon still compiles because all seven are Strings.
     */
    public Clima(String temperatura_1, String temperatura_2, String temperatura_3, String icon_1, String icon_2, String icon_3, String info) {
        this.temperatura_1 = temperatura_1;
        this.temperatura_2 = temperatura_2;
        this.temperatura_3 = temperatura_3;
        this.icon_1 = icon_1;
        this.icon_2 = icon_2;
        this.icon_3 = icon_3;
        this.info = info;
    }
    public String getTemperatura_1() {
        return temperatura_1;
    }
    public void setTemperatura_1(String temperatura_1) {
        this.temperatura_1 = temperatura_1;
    }
    public String getTemperatura_2() {
        return temperatura_2;
    }
    public void setTemperatura_2(String temperatura_2) {
        this.temperatura_2 = temperatura_2;
    }
    public String getTemperatura_3() {
        return temperatura_3;
    }
    public void setTemperatura_3(String temperatura_3) {
        this.temperatura_3 = temperatura_3;
    }
    public String getIcon_1() {
        return icon_1;
    }
    public void setIcon_1(String icon_1) {
        this.icon_1 = icon_1;
    }
    public String getIcon_2() {
        return icon_2;
    }
    public void setIcon_2(String icon_2) {
        this.icon_2 = icon_2;
    }
    public String getIcon_3() {
        return icon_3;
    }
    public void setIcon_3(String icon_3) {
        this.icon_3 = icon_3;
    }
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
}
