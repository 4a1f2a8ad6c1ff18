/*
 * ListView adapter for service campaigns of the user's active car. load POSTs the VIN of the first
 * ClienteAuto in Realm with activo equal to 1, or "NO" if there is none, together with the token.
 * When the Status is 1 the items are replaced with one Camp per element of "Campanas", then the
 * listener is notified and the list refreshed. Each row shows the campaign's info text.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Camp;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.helpers.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Camp> items = new ArrayList<>();

    private Listener listener = null;

    public interface Listener{
        void onDataLoaded(Boolean success);
        void onObjectError(int resource);

    }

    public CamAdapter(Context context) {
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
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_camp, parent, false);
            viewHolder.img = convertView.findViewById(R.id.item_camp_img);
            viewHolder.info = convertView.findViewById(R.id.item_camp_info);
            viewHolder.status = convertView.findViewById(R.id.item_camp_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Camp camp = items.get(position);
        // Only the info text is bound from the Camp.
        viewHolder.info.setText(camp.getInfo());

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void load() {

        RequestQueue requestQueue = Helpers.queue(context);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/api/c_usuario_honda/campanas",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("HONDA",response);

                            if (jsonObject.optInt("Status", 0) == 1) {
                                // The array is read before the list is cleared, so a missing
                                // "Campanas" key throws first and leaves the old items in place.
                                JSONArray campanasArray = jsonObject.getJSONArray("Campanas");
                                items.clear();

                                for (int i = 0; i < campanasArray.length(); i++) {
                                    JSONObject item = campanasArray.getJSONObject(i);
                                    Camp camp = new Camp(item);
                                    items.add(camp);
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
                            // Unlike the other adapters, a parse failure here still redraws the
                            // list before reporting error_server.
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onObjectError(R.string.error_server);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onObjectError(R.string.error_internet);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // "NO" is what the server receives when no active car is stored.
                String vin = "NO";
                // getParams runs when Volley builds the request body, so the VIN is read at send
                // time, not when load() is called. A Realm instance is opened here and closed
                // before returning.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<ClienteAuto> autos = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();

                if (autos.size() > 0) {
                    // When several cars are marked active, the first result supplies the VIN.
                    ClienteAuto auto = autos.get(0);

                    if (auto != null) {
                        vin = auto.getVin();
                    }
                }
                realm.close();

                Map<String, String> params = new HashMap<>();

                params.put("vin", vin);
                params.put("token", "YOUR_API_TOKEN");

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    private static class ViewHolder {
        TextView info;
        TextView status;
        ImageView img;

    }
}
