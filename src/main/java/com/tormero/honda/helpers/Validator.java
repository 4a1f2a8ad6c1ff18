package com.tormero.honda.helpers;

import android.util.Patterns;

public class Validator {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // 17 characters, digits and letters without I, O and Q
    public static boolean isVIN(String vin) {
        return vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}");
    }
}
