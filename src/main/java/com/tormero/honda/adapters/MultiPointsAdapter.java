/*
 * Loads a multipoint inspection for one order id and shows it as a ListView where each section
 * heading is followed by its checked points. load fetches the sections, flattens them into items
 * as a MultiPointSection followed by its MultiPoint entries, and refreshes. getItemViewType picks
 * the row kind by the item's class, and getView inflates and binds the matching layout. A tap on a
 * point's camera icon, which only responds when the point has pictures, goes to the Listener with
 * that MultiPoint in the view's tag.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.MultiPoint;
import com.tormero.honda.classes.MultiPointSection;
import com.tormero.honda.helpers.Helpers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPointsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Inner
     */
    public final static int SECTION = 0;
    public final static int MULTIPOINT = 1;
    /**
     * TYPES must equal the number of row kinds returned by getItemViewType, which uses the values
     * 0 and 1, because ListView only hands back a convertView of the same type.
     */
    public final static int TYPES = 2;
    /**
     * Holds MultiPointSection and MultiPoint objects mixed in display order; any other class would
     * be treated as a point and fail its cast.
     */
    private ArrayList<Object> items;
    private Listener listener;
    private Context context;

    /**
     * Constructor
     */
    public MultiPointsAdapter(Context context) {
        this.items = new ArrayList<>();
        this.listener = null;
        this.context = context;
    }

    /**
     * Data loaded
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if (this.listener != null)
            this.listener.onClick(v);
    }
    public interface Listener {
        void onClick(View v);
        void onDataLoaded(Boolean success);
        void onObjectError(int error);
    }

    /**
     * View Holder
     */
    private static class ViewHolder {
        ImageView status;
        ImageButton camera;
        TextView info;
    }
    private static class ViewHolderSection {
        TextView name;
    }

    /**
     * BaseAdapter
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPES;
    }

    @Override
    public int getItemViewType(int position) {

        Object object = this.items.get(position);

        if (object instanceof MultiPointSection)
            return SECTION;
        else
            return MULTIPOINT;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Vars
        View view;
        final ViewHolderSection viewHolderSection;
        final ViewHolder viewHolder;
        Object object = this.items.get(position);
        int type = getItemViewType(position);


        // View
        if (convertView == null) {

            // Each type has its own holder class; the unused holder is set to null so both final
            // locals are assigned on every path.
            if (type == SECTION) {
                viewHolder = null;
                viewHolderSection = new ViewHolderSection();
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.item_multipoint_section, parent, false);
                viewHolderSection.name = view.findViewById(R.id.item_multipoint_section_info);
                view.setTag(viewHolderSection);
            }
            else {
                viewHolderSection = null;
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.item_multipoint, parent, false);
                viewHolder.status = view.findViewById(R.id.item_multipoint_status);
                viewHolder.camera = view.findViewById(R.id.item_multipoint_img);
                viewHolder.info = view.findViewById(R.id.item_multipoint_info);
                view.setTag(viewHolder);
            }
        }
        else {
            // A recycled convertView always has the same type as this position, since
            // getViewTypeCount and getItemViewType agree, so the tag cast matches the layout.
            if (type == SECTION) {
                view = convertView;
                viewHolder = null;
                viewHolderSection = (ViewHolderSection) view.getTag();
            }
            else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                viewHolderSection = null;
            }
        }


        // Data
        if (type == SECTION) {
            MultiPointSection e = (MultiPointSection)object;
            viewHolderSection.name.setText(e.getNombre());
        }
        else {

            MultiPoint e = (MultiPoint)object;

            Context context = viewHolder.status.getContext();
            int image = 0;
            // Status 0, 1 and 2 map to the green, amber and red light drawables looked up by name;
            // any other value leaves image at 0, nothing is loaded, and the ImageView keeps the
            // picture it already had.
            switch (e.getStatus()) {
                case 0:
                    image = context.getResources().getIdentifier("semaforo_verde", "drawable", this.context.getPackageName());
                    break;
                case 1:
                    image = context.getResources().getIdentifier("semaforo_ambar", "drawable", this.context.getPackageName());
                    break;
                case 2:
                    image = context.getResources().getIdentifier("semaforo_rojo", "drawable", this.context.getPackageName());
                    break;
            }
            // getIdentifier also returns 0 when no drawable has that name, which skips the load in
            // the same way.
            if (image != 0)
                Picasso.get().load(image).into(viewHolder.status);

            viewHolder.info.setText(e.getName());

            // With no pictures the icon is made fully transparent but keeps its space, and its
            // listener is removed so taps on a recycled row do nothing.
            if (e.getPics().size() > 0) {
                viewHolder.camera.setImageAlpha(255);
                viewHolder.camera.setOnClickListener(this);
                viewHolder.camera.setTag(e);
            }
            else {
                viewHolder.camera.setImageAlpha(0);
                viewHolder.camera.setOnClickListener(null);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Cargar información
     */
    public void load(String id_orden) {

        // Request-Queue
        RequestQueue requestQueue = Helpers.queue(this.context);

        // Creamos la llamada
        String url = "https://hsas.dealer.example/api/cita_api_new/multipoints?id_orden=" + id_orden;
        // Sent as a GET with the id appended to the query string as given; the empty anonymous
        // subclass overrides nothing.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Creamos el objecto en json para extraer los datos
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA", response);

                    // Valido si el status me devuelve true
                    boolean status = jsonObject.optBoolean("Status", false);
                    // A missing Status reads as false and takes the failure branch, leaving the
                    // previous items shown.
                    if (status) {

                        // Obtenemos el array de Multi-Puntos
                        JSONArray rows = jsonObject.getJSONArray("Data");

                        // Cleared after the Data array is found, so a reply without Data keeps the
                        // old list; a parse error later inside the loop leaves the items added so
                        // far.
                        items.clear();

                        //Recorremos el array de secciones para crear una sección y sus objetos de tipo MultiPoint
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);

                            // Sections are flattened: for Data [{name: A, data: [p1, p2]}, {name:
                            // B, data: []}] items becomes [A, p1, p2, B], so a section with no
                            // points still gets a heading row, and a missing name gives an empty
                            // heading.
                            items.add(new MultiPointSection(row.optString("name", "")));

                            // This key is lowercase data, unlike the top-level Data; a section
                            // without it throws and ends in the catch branch.
                            JSONArray rowsMultiPoints = row.getJSONArray("data");
                            for (int j = 0; j < rowsMultiPoints.length(); j++) {
                                JSONObject rowMultiPoints = rowsMultiPoints.getJSONObject(j);
                                items.add(new MultiPoint(rowMultiPoints));
                            }
                        }

                        //Si el listener no es null envio un true
                        if (listener != null)
                            listener.onDataLoaded(true);

                        //Notifyo al DataSet que terminé mi procesamiento
                        notifyDataSetChanged();
                    }
                    else {

                        //Si el listener no es null envio un false
                        if (listener != null)
                            listener.onDataLoaded(false);

                        //Notifyo al DataSet que terminé mi procesamiento
                        notifyDataSetChanged();
                    }
                } catch (JSONException err) {
                    Log.e("HONDA", err.toString());
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onObjectError(R.string.error_server);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures report the internet error without refreshing the list.
                if (listener != null)
                    listener.onObjectError(R.string.error_internet);
            }
        }) {
        };

        // Ejecutamos la llamada
        requestQueue.add(stringRequest);
    }
}
