/*
 * Fetches promotion banners from a remote service with Volley and shows each one as an image row
 * loaded by Picasso. The adapter starts empty, and load() fills it asynchronously. On the response
 * it replaces the items, tells the optional Listener whether the data was usable, and redraws.
 * Failures also reach the Listener as string resource ids, with parse errors kept apart from
 * request errors.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Oferta;
import com.tormero.honda.helpers.Helpers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocionesAdapter extends BaseAdapter {

    private ArrayList<Oferta> items;
    private Context context;

    /**
     * Callbacks from load(): onDataLoaded reports whether the server's Status was 1, and
     * onObjectError passes a string resource id describing the failure.
     */
    public interface Listener{
        void onDataLoaded(Boolean success);
        void onObjectError(int resid);
    }
    private Listener listener;

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public PromocionesAdapter(Context context){
        this.items = new ArrayList<Oferta>();
        this.listener = null;

        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Object object = items.get(position);

        // BaseAdapter's getItemViewType returns 0 unless it is overridden, and this class does not
        // override it, so every row takes case 0.
        switch (getItemViewType(position)){
            case 0:
                ViewHolderImg viewHolderImg = null;
                if(convertView == null){
                    viewHolderImg = new ViewHolderImg();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_promotions, parent, false);

                    viewHolderImg.img = convertView.findViewById(R.id.item_promotion_image);

                    convertView.setTag(viewHolderImg);
                }else{
                    viewHolderImg = (ViewHolderImg) convertView.getTag();
                }

                Oferta oferta = (Oferta)object;
                // Scales the banner to fit within 600 by 400 pixels while keeping its aspect
                // ratio; Picasso also cancels any earlier load into a recycled ImageView.
                Picasso.get().load(oferta.getImagen()).resize(600, 400).centerInside().into(viewHolderImg.img);
                // Keeps the Oferta on the image view so code that gets the view can recover its
                // item.
                viewHolderImg.img.setTag(oferta);

                break;
        }

        return convertView;
    }

    private static class ViewHolderImg {
        ImageView img;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Must be called to populate the adapter; results arrive later in the Volley callbacks.
     */
    public void load(){
        RequestQueue requestQueue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://push-api.example/api/c_push/banners?token=203&agencia=honda", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA", response);

                    // A missing Status counts as 0, so the list is left as it was and
                    // onDataLoaded(false) is sent.
                    int status = jsonObject.optInt("Status", 0);
                    if(status == 1){
                        // Clear before adding so a repeated load replaces the items rather than
                        // appending. Missing fields default to id "0" and to empty image and info.
                        items.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for(int k = 0; k < jsonArray.length(); k++){
                            JSONObject object = jsonArray.getJSONObject(k);
                            items.add(new Oferta(object.optString("id", "0"),object.optString("image", ""),object.optString("info","")));
                        }
                        if(listener != null) listener.onDataLoaded(true);
                        notifyDataSetChanged();
                    }else{
                        if(listener != null) listener.onDataLoaded(false);
                        notifyDataSetChanged();
                    }
                }catch(JSONException e){
                    // A malformed body, or Status 1 without a Data array, lands here; no redraw
                    // happens and the listener gets error_server.
                    Log.e("HONDA", e.toString());
                    if(listener != null) listener.onObjectError(R.string.error_server);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including HTTP error codes, is reported as error_internet.
                if(listener != null) listener.onObjectError(R.string.error_internet);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

}
