package com.tormero.honda.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.classes.Appointment;
import com.tormero.honda.classes.AppointmentExist;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Appointment requests. Every call ends in exactly one callback: onDataLoaded with the server's message
 * and the object read, or onObjectError with the reason.
 */
public class AppointmentRequest extends ListenerRequest {

    private final RequestQueue queue;

    public AppointmentRequest(Context context) {
        queue = Helpers.queue(context.getApplicationContext());
    }

    // The free first-service appointment on offer for a VIN; no offer ends in onObjectError
    public void exist_appointment(String vin) {
        post(URL.exist_appointment, params("vin", vin), new Reader() {
            @Override
            public Object read(JSONObject data) {
                return new AppointmentExist(data);
            }
        });
    }

    // The active appointment of a car; an appointment with an empty id means there is none
    public void appointmentByVin(String vin) {
        post(URL.appointment, params("vin", vin), APPOINTMENT);
    }

    // The active appointment booked under the number generar_cita gave; "" finds none
    public void appointmentById(String id) {
        post(URL.appointment_by_id, params("id", id), APPOINTMENT);
    }

    // Cancels an appointment: onDataLoaded gets the server's message and the cancelled appointment
    public void cancelAppointment(String id) {
        post(URL.cancel_appointment, params("id", id), APPOINTMENT);
    }

    private static final Reader APPOINTMENT = new Reader() {
        @Override
        public Object read(JSONObject data) {
            return new Appointment(data);
        }
    };

    private interface Reader {
        Object read(JSONObject data) throws JSONException;
    }

    private Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("token", "YOUR_API_TOKEN");
        params.put(key, value);
        return params;
    }

    private void post(final String url, final Map<String, String> params, final Reader reader) {
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("Status", 0) == 1) {
                        onDataLoaded(json.optString("Message", ""), reader.read(json.getJSONObject("Data")));
                    } else {
                        onObjectError(json.optString("Message", ""));
                    }
                } catch (JSONException e) {
                    onObjectError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onObjectError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
