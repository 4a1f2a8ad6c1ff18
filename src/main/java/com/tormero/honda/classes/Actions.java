/*
 * Groups the string values of the action kinds in one place as public constants.
 */
package com.tormero.honda.classes;

public class Actions {

    public static final String WEB = "web";
    public static final String ALERT = "alert";
    public static final String LINK = "link";
    public static final String UPDATE = "update";
    /**
     * LIKE and UNLIKE are upper case while the other values are lower case, so a string match must
     * use exactly the case shown.
     */
    public static final String LIKE = "LIKE";
    public static final String UNLIKE = "UNLIKE";
    public static final String NEWS = "news";
    /**
     * The value is the singular "service", which differs from the constant's name.
     */
    public static final String SERVICES = "service";
    public static final String INSURANCE = "insurance";
    public static final String UTILITIES = "utilities";
    public static final String MULTIPOINTS = "multipoints";
    public static final String APPOINTMENT = "appointment";
    public static final String CONTACT = "contact";

}
