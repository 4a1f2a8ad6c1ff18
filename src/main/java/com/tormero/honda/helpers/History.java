/*
 * Sends one POST to the history endpoint for each add call. The request carries the stored token
 * and VIN, the platform name and the given section key, and its reply or error is only logged. The
 * string constants are the section keys that callers pass in.
 */
package com.tormero.honda.helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.URL;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a visit to a screen with the server, under the screen's key.
 */
public class History {

    public static final String LOGIN = "login";
    public static final String AUTOS = "autos";
    public static final String SERVICIO_PRECIO = "servicio_precio";
    public static final String PROMOCIONES = "promociones";
    public static final String NOTIFICACIONES = "notificaciones";
    public static final String MULTIPUNTOS = "multipuntos";
    public static final String PRODUCTOS_SERVICIOS = "productos_servicios";
    public static final String SEGUROS_FINANCIAMIENTO = "seguros_financiamiento";
    public static final String CITA_VENTA = "cita_venta";
    public static final String CITA_SERVICIO = "cita_servicio";
    public static final String SERVICIOS = "servicios";
    public static final String UTILIDADES = "utilidades";
    public static final String SEGURO_AUTO = "seguro_auto";
    public static final String CONTACTO = "contacto";
    public static final String MI_AUTO = "mi_auto";
    public static final String MIS_AUTOS = "mis_autos";

    public void add(Context context, final String section) {
        // The token and VIN are read when add is called, not when Volley sends the request, so a
        // stored value that changes later does not reach a request already queued.
        final String token = Preferences.read(context, Preferences.TOKEN);
        final String vin = Preferences.read(context, Preferences.VIN);
        StringRequest request = new StringRequest(Request.Method.POST, URL.add_historial, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the server's answer at error level whether it reports success or not;
                // nothing goes back to the caller.
                Log.e("HONDA", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HONDA", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("vin", vin);
                params.put("plataforma", "android");
                params.put("seccion", section);
                return params;
            }
        };
        // The request runs on the shared queue's threads, so add returns at once.
        Helpers.queue(context).add(request);
    }
}
