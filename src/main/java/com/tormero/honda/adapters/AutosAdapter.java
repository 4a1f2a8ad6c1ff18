/*
 * ListView adapter for the car catalogue. load sends a GET with the token in the query string.
 * When the Status is 1 it replaces the items with one Auto per element of the "Data" array, then
 * notifies the listener and refreshes the list. Each row shows the car image and logo through
 * Picasso and a price button. The button carries its Auto as tag, and clicks on it reach
 * Listener.onClick through this adapter.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Auto;
import com.tormero.honda.helpers.Helpers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every price button, so one instance serves all
 * rows.
 */
public class AutosAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Auto> items = new ArrayList<>();

    private Listener listener = null;

    /**
     * onDataLoaded reports whether the Status was 1. onObjectError gets error_server or
     * error_internet. onClick receives the tapped price button.
     */
    public interface Listener{
        void onDataLoaded(Boolean success);
        void onObjectError(int resource);
        void onClick(View view);

    }

    public AutosAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The view passed on is the price button, and its tag holds the row's Auto.
        if (listener != null){
            listener.onClick(view);
        }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;

        // A new row inflates item_auto and caches its three views on the tag. A recycled row
        // reuses the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auto, parent, false);
            viewHolder.img = convertView.findViewById(R.id.item_auto_image);
            viewHolder.logo = convertView.findViewById(R.id.item_auto_logo);
            viewHolder.price = convertView.findViewById(R.id.item_auto_precios);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Auto auto = items.get(position);
        // Picasso.into on a recycled ImageView replaces any pending load for that view, so a
        // reused row shows this row's car, not the previous one.
        Picasso.get().load(auto.getImagen()).into(viewHolder.img);
        Picasso.get().load(auto.getImagen_logo()).into(viewHolder.logo);
        viewHolder.price.setText(auto.getPrecio());
        // The tag is reset on every bind so a recycled button points at the car now in its row.
        viewHolder.price.setTag(auto);
        viewHolder.price.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void load() {

        RequestQueue requestQueue = Helpers.queue(context);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://app.example/api/c_autos/autos"+"?token=YOUR_API_TOKEN",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("HONDA",response);

                            // Only a Status of 1 replaces the list. Any other value, or a missing
                            // key, keeps the current items and reports false.
                            if (jsonObject.optInt("Status", 0) == 1) {
                                Log.e("HONDA","1111");
                                items.clear();

                                // A missing "Data" array, or a non-object element, throws
                                // JSONException and is reported as error_server.
                                JSONArray autosArray = jsonObject.getJSONArray("Data");

                                for (int i = 0; i < autosArray.length(); i++) {
                                    JSONObject item = autosArray.getJSONObject(i);
                                    Auto auto = new Auto(item);
                                    items.add(auto);
                                }

                                if (listener != null) {
                                    listener.onDataLoaded(true);
                                }

                                notifyDataSetChanged();


                            } else {
                                if (listener != null) {
                                    listener.onDataLoaded(false);
                                }
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse failure reports error_server and leaves the list
                            // unrefreshed.
                            Log.e("HONDA",e.toString());
                            if (listener != null) {
                                listener.onObjectError(R.string.error_server);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures from Volley are reported as error_internet.
                if (listener != null) {
                    listener.onObjectError(R.string.error_internet);
                }

            }
        }) {

        };

        requestQueue.add(stringRequest);
    }

    private static class ViewHolder {
        ImageView img;
        ImageView logo;
        Button price;

    }
}
