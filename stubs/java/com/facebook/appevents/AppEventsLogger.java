/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents, a sign-in service's
 * analytics): an app activation is written to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "app activated: " + context.getPackageName());
    }
}
