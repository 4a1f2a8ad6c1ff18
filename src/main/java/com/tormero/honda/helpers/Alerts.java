/*
 * Shows a long toast whose text comes from a string resource id.
 */
package com.tormero.honda.helpers;

import android.content.Context;
import android.widget.Toast;

public class Alerts {

    public static void toast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
