/*
 * Backs a ListView of invoices for the car marked active in Realm. load POSTs that car's VIN to
 * URL.factura through the Volley queue from Helpers. When Status is 1 it rebuilds items from the
 * response's Factura.DATA array, then notifies the list and the listener. Each row shows the
 * reference, then the issue date and total. The listener hears onDataLoaded(false) when nothing
 * was found, and a string resource id when the request fails.
 */
package com.tormero.honda.adapters;

import android.content.Context;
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
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Factura;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The active car's invoices. Each row's title carries its Factura as tag; errors reach the listener as
 * string resource ids.
 */
public class FacturasAdapter extends BaseAdapter {

    /**
     * onDataLoaded tells whether any invoice was found. onObjectError carries error_server for a
     * JSON parse failure and error_internet for a Volley failure.
     */
    public interface Listener {
        void onDataLoaded(Boolean dataExist);

        void onObjectError(int msg);
    }

    private final Context context;
    /**
     * items is rebuilt on each response and only changed inside Volley's response callback, which
     * Volley delivers on the main thread.
     */
    private final ArrayList<Factura> items = new ArrayList<>();
    private Listener listener;

    public FacturasAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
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
        // Recycled row views are reused. The texts and the tag are set again every time, so a
        // reused row never shows the previous invoice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_factura, parent, false);
        }
        Factura factura = items.get(position);
        TextView title = convertView.findViewById(R.id.item_fac_title);
        title.setText(factura.getReferencia());
        // The row's Factura travels as the title view's tag, so a handler on that view can recover
        // the invoice.
        title.setTag(factura);
        ((TextView) convertView.findViewById(R.id.item_fac_desc)).setText(factura.getFecha_emision() + "   $" + factura.getTotal());
        return convertView;
    }

    // Asks for the invoices of the active car ("NO" when there is none)
    public void load() {
        // When no ClienteAuto has activo equal to 1, "NO" is sent as the VIN. When several do, the
        // first result's VIN is used.
        String vin = "NO";
        RealmResults<ClienteAuto> autos = Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("activo", 1).findAll();
        if (autos.size() > 0) vin = autos.first().getVin();
        // The map is final so the anonymous request subclass can return it from getParams, and
        // Volley form-encodes it into the POST body.
        final Map<String, String> params = new HashMap<>();
        params.put("vin", vin);
        params.put("token", "YOUR_FACTURA_TOKEN");
        Helpers.queue(context).add(new StringRequest(Request.Method.POST, URL.factura, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The list is cleared before the Status check. A Status other than 1, or a
                    // missing one (read as 0), therefore empties the list and reports false
                    // instead of leaving old invoices.
                    items.clear();
                    if (json.optInt("Status", 0) == 1) {
                        JSONArray rows = json.getJSONArray(Factura.DATA);
                        for (int i = 0; i < rows.length(); i++) items.add(new Factura(rows.getJSONObject(i)));
                    }
                    notifyDataSetChanged();
                    if (listener != null) listener.onDataLoaded(!items.isEmpty());
                } catch (JSONException e) {
                    if (listener != null) listener.onObjectError(R.string.error_server);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) listener.onObjectError(R.string.error_internet);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
