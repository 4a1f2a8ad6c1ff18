package com.tormero.honda.helpers;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Conversion {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // "yyyy-MM-dd" to the milliseconds of that day's start in the phone's time zone; 0 when unreadable
    public static long milliseconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
