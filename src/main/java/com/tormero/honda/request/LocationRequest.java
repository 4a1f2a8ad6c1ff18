/*
 * Builds form-encoded POSTs to the tracking service on the shared queue. Each public call supplies
 * its parameters, a tag and a Reader, and post turns the JSON reply into that Reader's object.
 * login only hands the hash to the listener and does not store it; listDevice and locationDevice
 * read the hash from Preferences through session().
 */
package com.tormero.honda.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.classes.Device;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Source;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Requests to the car-tracking service. Each call ends in one callback: onDataLoaded with the session
 * hash (login), the user's trackers as Device (listDevice) or their states as Source keyed by tracker
 * id (locationDevice); onObjectError with the service's reason when it answers success false or fails.
 * listDevice and locationDevice use the session hash stored by the sign-in.
 */
public class LocationRequest extends ListenerRequest {

    private final Context context;
    private final RequestQueue queue;

    public LocationRequest(Context context) {
        // Keeps the application context rather than the caller's, so a pending request does not
        // hold on to a screen.
        this.context = context.getApplicationContext();
        queue = Helpers.queue(this.context);
    }

    public void login(String user, String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("login", user);
        params.put("password", pass);
        // The listener receives "login" as its first argument and the hash string as the object.
        post(URL.login_location, params, "login", new Reader() {
            @Override
            public Object read(JSONObject json) throws JSONException {
                return json.getString("hash");
            }
        });
    }

    public void listDevice() {
        post(URL.device_location, session(), "devices", new Reader() {
            @Override
            public Object read(JSONObject json) throws JSONException {
                JSONArray list = json.getJSONArray("list");
                ArrayList<Object> devices = new ArrayList<>();
                // A missing list, a non-object entry or an entry without an int id throws
                // JSONException, which post turns into onObjectError. A list with no entries gives
                // an empty ArrayList.
                for (int i = 0; i < list.length(); i++) devices.add(new Device(list.getJSONObject(i)));
                return devices;
            }
        });
    }

    // devices: the tracker ids joined by ", "
    public void locationDevice(String devices) {
        Map<String, String> params = session();
        // Wraps the ids in brackets, so "12, 15" is sent as "[12, 15]", a JSON array written as
        // text.
        params.put("trackers", "[" + devices + "]");
        post(URL.point_location, params, "states", new Reader() {
            @Override
            public Object read(JSONObject json) throws JSONException {
                JSONObject states = json.getJSONObject("states");
                HashMap<String, Object> sources = new HashMap<>();
                // The map is keyed by the keys of the states object, so the tracker ids are
                // strings, not ints. Each value is a Source built from that tracker's state.
                for (Iterator<String> ids = states.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    sources.put(id, new Source(states.getJSONObject(id)));
                }
                return sources;
            }
        });
    }

    private interface Reader {
        Object read(JSONObject json) throws JSONException;
    }

    /**
     * Returns a new mutable map on every call, so locationDevice can add its trackers entry
     * without affecting other requests.
     */
    private Map<String, String> session() {
        Map<String, String> params = new HashMap<>();
        params.put("hash", Preferences.read(context, Preferences.HASH_LOCATION));
        return params;
    }

    private void post(String url, final Map<String, String> params, final String tag, final Reader reader) {
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply with no success field, or with success false, goes to onObjectError
                    // with status.description. It falls back to the whole raw reply when status or
                    // its description is missing.
                    if (json.optBoolean("success", false)) {
                        onDataLoaded(tag, reader.read(json));
                    } else {
                        JSONObject status = json.optJSONObject("status");
                        onObjectError(status == null ? response : status.optString("description", response));
                    }
                } catch (JSONException e) {
                    // Unparsable text and any failed get in a Reader land here, so a malformed
                    // reply still ends in onObjectError.
                    onObjectError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and non-success HTTP statuses arrive here instead of at
                // onResponse.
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
