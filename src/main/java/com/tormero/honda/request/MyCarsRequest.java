/*
 * Loads the owner's cars with one GET and turns the JSON reply into MyCar objects for the
 * ListenerRequest callbacks. load queues a StringRequest on the queue from Helpers. The reply must
 * carry a Status flag, a Message and a Data array. Each reply, good or bad, ends in one call of
 * onDataLoaded or onObjectError.
 */
package com.tormero.honda.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.MyCar;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tiles of the owner's cars: load("&vins[]=V1&vins[]=V2") ends in onDataLoaded with a list of
 * MyCar, or in onObjectError with the reason.
 */
public class MyCarsRequest extends ListenerRequest {

    /**
     * The application context, so the queued request keeps no reference to the caller's activity.
     */
    private final Context context;

    public MyCarsRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * vins is appended raw after the token parameter, so it must be empty or start with "&", and
     * the caller must encode it; Volley delivers the reply on the main thread by default.
     */
    public void load(String vins) {
        Helpers.queue(context).add(new StringRequest(Request.Method.GET, URL.my_cars + "?token=203" + vins,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing or non-integer Status reads as 0 and counts as a failure;
                            // the server's Message, or "" when it is absent, becomes the reason.
                            if (json.optInt("Status", 0) != 1) {
                                onObjectError(json.optString("Message", ""));
                                return;
                            }
                            // A missing Data array or a non-object element throws here, so the
                            // catch reports it and no partial list is delivered.
                            JSONArray data = json.getJSONArray("Data");
                            ArrayList<Object> cars = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) cars.add(new MyCar(data.getJSONObject(i)));
                            onDataLoaded("my_cars", cars);
                        } catch (JSONException e) {
                            onObjectError(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and non-2xx replies all arrive as a
                        // VolleyError, whose toString is passed on as the reason.
                        onObjectError(error.toString());
                    }
                }));
    }
}
