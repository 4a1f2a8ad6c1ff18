/*
 * Feeds a ListView with a price table fetched from a web endpoint, mixing three row kinds in one
 * flat list. load posts a vehicle id and, when Status is 1, rebuilds items: for each entry in
 * Data, one AutoSection header followed by its ServicioKmPrecio rows, then one Vigencia row at the
 * end built from Fecha. getItemViewType picks SECTION, KM or VIGENCIA from each object's class,
 * and getView inflates and fills the matching layout, reusing recycled rows through a per-kind
 * holder stored in the view tag. Results and failures go to the optional Listener.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.AutoSection;
import com.tormero.honda.classes.ServicioKmPrecio;
import com.tormero.honda.classes.Vigencia;
import com.tormero.honda.helpers.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiciosPrecioAdapter extends BaseAdapter {

    /**
     * Type codes returned by getItemViewType. ListView needs each used code to lie between 0 and
     * getViewTypeCount() minus 1, and TYPES is the value that getViewTypeCount returns.
     */
    public final static int UNKNOW =3;
    public final static int SECTION =0;
    public final static int KM =1;
    public final static int VIGENCIA=2;
    public final static int TYPES =3;

    /**
     * Holds AutoSection, ServicioKmPrecio and Vigencia objects in display order; a list position
     * is an index into this array, and getItemId returns that same index.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Optional: every callback checks for null, so if it is left unset the notifications are
     * simply dropped.
     */
    private Listener listener = null;

    public ServiciosPrecioAdapter(Context context){
        this.context = context;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind is decided by class alone; an object of any other class gets UNKNOW.
        Object o = items.get(position);
        if (o instanceof AutoSection) { return SECTION; }
        if (o instanceof Vigencia) { return VIGENCIA; }
        if (o instanceof ServicioKmPrecio) { return KM; }
        return UNKNOW;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        Object item = items.get(position);

        ViewHolderSection viewHolderSection =null;
        ViewHolderVigencia viewHolderVigencia =null;
        ViewHolder viewHolder =null;

        int type = getItemViewType(position);

        // A null view means there is nothing to recycle, so the layout for this row kind is
        // inflated and its holder is stored in the tag. ListView only passes back a recycled view
        // of the same type, which is what makes the casts in the else branch match.
        if (view == null){
            if (type == SECTION) {
                viewHolderSection = new ViewHolderSection();
                view = LayoutInflater.from(context).inflate(R.layout.item_auto_section, viewGroup, false);
                viewHolderSection.name = view.findViewById(R.id.item_auto_section_name);
                view.setTag(viewHolderSection);
            }
            else if (type == KM) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_km_precio, viewGroup, false);
                viewHolder.km = (TextView)view.findViewById(R.id.item_autoservicio_km);
                viewHolder.precio = view.findViewById(R.id.item_autoservicio_precio);
                view.setTag(viewHolder);
            }
            else if (type == VIGENCIA) {
                viewHolderVigencia = new ViewHolderVigencia();
                view = LayoutInflater.from(context).inflate(R.layout.item_auto_vigencia, viewGroup, false);
                viewHolderVigencia.name = view.findViewById(R.id.item_auto_vigencia_name);
                view.setTag(viewHolderVigencia);
            }

        }else {

            if (type == SECTION) {
                viewHolderSection = (ViewHolderSection) view.getTag();
            }
            else if (type == KM) {
                viewHolder = (ViewHolder) view.getTag();
            }
            else if (type == VIGENCIA) {
                viewHolderVigencia = (ViewHolderVigencia) view.getTag();
            }

        }

        // Fill the view

        switch (type){
            case SECTION:
                AutoSection section = (AutoSection) item;
                viewHolderSection.name.setText(section.getNombre());
                break;
            case KM:
                ServicioKmPrecio kmPrecio = (ServicioKmPrecio) item;
                // The km text view shows the name from ServicioKmPrecio, and the precio view shows
                // the price.
                viewHolder.precio.setText(kmPrecio.getPrecio());
                viewHolder.km.setText(kmPrecio.getNombre());
                break;
            case VIGENCIA:
                Vigencia vigencia = (Vigencia) item;
                viewHolderVigencia.name.setText(vigencia.getVigencia());
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {

        return TYPES;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Runs asynchronously: the request is only queued here, and items change later in the response
     * callback, so the list keeps its current rows until then.
     */
    public void load(final String id){

        RequestQueue requestQueue = Helpers.queue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/api/c_autos/get_costo_servicios", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);
                    Log.e("HONDA",response);

                    // A missing or non-numeric Status reads as 0 and takes the no-data branch.
                    int status = object.optInt("Status",0);

                    if (status == 1){

                        // Cleared only on success, so a Status other than 1, or a body that is not
                        // JSON at all, leaves the previous rows in place.
                        items.clear();
                        JSONArray data = object.getJSONArray("Data");
                        String fecha = object.optString("Fecha");

                        for (int i=0; i<data.length(); i++){

                            JSONObject section = data.getJSONObject(i);
                            // Header text is modelo, transmision, motor and anio joined by single
                            // spaces, with a missing key read as an empty string. For example,
                            // modelo A, transmision B, no motor and anio C gives "A B  C", with
                            // two spaces.
                            String nombre = section.optString("modelo","")+" "+section.optString("transmision","")+" "+section.optString("motor","")+" "+section.optString("anio","");

                            items.add(new AutoSection(nombre));

                            JSONArray km = section.getJSONArray("km");
                            for (int j=0; j<km.length(); j++){

                                JSONObject object1 = km.getJSONObject(j);

                                items.add(new ServicioKmPrecio(object1));

                            }

                        }

                        // Added once, after every section, so the validity row is always last;
                        // when Fecha is absent the row gets an empty string.
                        items.add(new Vigencia(fecha));

                        // The listener hears of success before notifyDataSetChanged redraws the
                        // list.
                        if (listener!=null){
                            listener.onDataLoaded(true);
                        }

                        notifyDataSetChanged();

                    }
                    else {
                        // Items are not touched on this path, so the refresh redraws whatever was
                        // shown before.
                        if (listener!=null){
                            listener.onDataLoaded(false);
                        }
                        notifyDataSetChanged();
                    }

                } catch (JSONException e) {

                    // Malformed JSON or a missing Data or km array ends up here. It is reported as
                    // a server error, and the list shows the rows read up to that point.
                    Log.e("HONDA",e.toString());
                    notifyDataSetChanged();

                    if (listener!=null){
                        listener.onObjectError(R.string.error_server);
                    }
                }

            }
        },new Response.ErrorListener() {
            // A failed request lands here. Unlike the other paths, this one neither changes items
            // nor calls notifyDataSetChanged.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (listener!=null){
                    listener.onObjectError(R.string.error_internet);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("token","YOUR_API_TOKEN");
                map.put("id",id);
                return map;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Keeps the two text views of a km row, so a recycled row needs no new findViewById calls.
     */
    private static class ViewHolder{
        TextView km;
        TextView precio;
    }

    private static class ViewHolderVigencia{
        TextView name;
    }

    private static class ViewHolderSection{
        TextView name;
    }

    /**
     * onDataLoaded reports whether Status was 1. onObjectError gets a string resource id:
     * error_server for a body that cannot be read and error_internet for a failed request.
     */
    public interface Listener{
        void onDataLoaded(Boolean isLoaded);
        void onObjectError(int resource);
    }

}
