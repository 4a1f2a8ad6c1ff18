/*
 * Lists tyre-warranty service points from URL.llantas in a ListView. load GETs the JSON and
 * rebuilds items from its "Data" array when Status is 1. It then reports that flag to the
 * listener, while parse and network failures go to onObjectError as string resource ids. The
 * adapter is itself the click listener of every row's phone and address views. It forwards the
 * tapped view so the screen can read the action and the Llanta from its tags.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Llanta;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tyre-warranty service points (c_llantas/all). Each row's phone and address views carry the
 * action under KEY_TAG ("telefono", "navigation") and the Llanta under KEY_OBJECT; taps go to the
 * listener.
 */
public class LlantasAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * onDataLoaded carries the Status flag, so Status 1 with an empty Data array still reports
     * true.
     */
    public interface Listener {
        void onObjectError(int code);
        void onDataLoaded(Boolean success);
        void onClick(View view);
    }

    private final ArrayList<Llanta> items = new ArrayList<>();
    private final Context context;
    private Listener listener;

    public LlantasAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One instance handles clicks for all rows; the view's tags, not the listener, tell which row
     * and which action was tapped.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) listener.onClick(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and every field is bound again below.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_llanta, parent, false);
        Llanta llanta = items.get(position);
        ((TextView) view.findViewById(R.id.llanta_nombre)).setText(llanta.getNombre());
        bind(view.findViewById(R.id.llanta_telefono), llanta.getTelefono(), "telefono", llanta);
        bind(view.findViewById(R.id.llanta_direccion), llanta.getDireccion(), "navigation", llanta);
        return view;
    }

    /**
     * Tags are keyed by string resource ids, which are unique in the app as View.setTag(int,
     * Object) requires. Text, both tags and the listener are set on every bind, so a recycled row
     * never keeps the previous Llanta.
     */
    private void bind(TextView view, String text, String tag, Llanta llanta) {
        view.setText(text);
        view.setTag(R.string.KEY_TAG, tag);
        view.setTag(R.string.KEY_OBJECT, llanta);
        view.setOnClickListener(this);
    }

    public void load() {
        StringRequest request = new StringRequest(Request.Method.GET, URL.llantas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.optInt("Status", 0) == 1;
                    // The list is cleared before checking success, so a Status other than 1 leaves
                    // the list empty and reports false.
                    items.clear();
                    if (success) {
                        JSONArray data = object.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) items.add(new Llanta(data.getJSONObject(i)));
                    }
                    notifyDataSetChanged();
                    if (listener != null) listener.onDataLoaded(success);
                } catch (JSONException e) {
                    // A parse failure is logged under the tag "HONDA" and then reported as
                    // error_server.
                    Log.e("HONDA", e.toString());
                    if (listener != null) listener.onObjectError(R.string.error_server);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) listener.onObjectError(R.string.error_internet);
            }
        });
        // The request is queued on the queue returned by Helpers.queue, and its callbacks arrive
        // on the main thread.
        Helpers.queue(context).add(request);
    }
}
