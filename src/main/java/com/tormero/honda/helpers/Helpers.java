package com.tormero.honda.helpers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.TimeZone;

public class Helpers {

    private static RequestQueue queue;

    // The app's one request queue: its threads start once and serve every screen
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    // Puts a one-hour appointment, titled with its folio, into the phone's first calendar; month is 1 to 12
    public static void addEvent(String folio, int year, int month, int day, int hour, int minute, Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Calendar start = Calendar.getInstance();
        start.set(year, month - 1, day, hour, minute, 0);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Cita de servicio " + folio);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 60 * 60 * 1000);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    // Opens the dialer with the phone's digits; the user still confirms the call
    public static void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("[^0-9]", ""))));
    }

    // Directions to a place in Google Maps, or in any app that takes the maps link
    public static void navigation(Context context, String latitud, String longitud, String direccion) {
        String url = "http://maps.google.com/maps?daddr=" + latitud + "," + longitud + " (" + direccion + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
