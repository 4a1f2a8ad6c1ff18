/*
 * Shows a customer's service orders in a ListView and loads them from a web service. load posts
 * the VIN of the active car from Realm, parses the reply into Servicio rows plus one ProxServicio,
 * replaces the list, then tells the Listener and refreshes. getView fills each row and derives a
 * progress step from the mechanic, wash and closed-order fields. Taps on the multipoint, pictures,
 * description and date views go to the Listener through onClick, with the Servicio in each view's
 * tag.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.ProxServicio;
import com.tormero.honda.classes.Servicio;
import com.tormero.honda.helpers.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MisServiciosAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Inner
     */
    private ArrayList<Servicio> items;
    private Listener listener;
    private Context context;

    /**
     * Constructor
     */
    public MisServiciosAdapter(Context context) {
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
        /**
         * servicio is the last ProxService entry, or null when that array is empty or the load
         * failed.
         */
        void onDataLoaded(Boolean success, ProxServicio servicio);
        /**
         * Receives a string resource id: R.string.error_server for an unreadable reply or
         * R.string.error_internet for a failed request.
         */
        void onObjectError(int error);
    }

    /**
     * View Holder
     */
    private static class ViewHolder {
        TextView desc;
        TextView asesor;
        TextView comentarios;
        TextView fecha;
        LinearLayout status;
        TextView desc_progress;
        ProgressBar progress;
        Button multipuntos;
        Button descripcion;
            ImageButton pics;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Vars
        View view;
        final ViewHolder viewHolder;
        int type = getItemViewType(position);


        // View
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.item_service, parent, false);
            viewHolder.desc = view.findViewById(R.id.item_service_desc);
            viewHolder.asesor = view.findViewById(R.id.item_service_asesor);
            viewHolder.comentarios = view.findViewById(R.id.item_service_coments);
            viewHolder.fecha = view.findViewById(R.id.item_service_date);
            viewHolder.status = view.findViewById(R.id.item_service_status);
            viewHolder.desc_progress = view.findViewById(R.id.item_service_desc_progress);
            viewHolder.progress = view.findViewById(R.id.item_service_progress);
            viewHolder.multipuntos = view.findViewById(R.id.item_service_multipuntos);
            viewHolder.pics = view.findViewById(R.id.item_service_pics);
            viewHolder.descripcion = view.findViewById(R.id.item_service_descripcion);
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        // Data
        {
            // Each field below is set on every call, in both branches, so a recycled row keeps
            // nothing from the order it showed before; hidden buttons keep their old listener but
            // cannot be tapped while GONE.
            Servicio e = this.items.get(position);

            // Multipoints
            if (e.getMultipuntos().equals("0"))
                viewHolder.multipuntos.setVisibility(View.GONE);
            else {
                viewHolder.multipuntos.setVisibility(View.VISIBLE);
                viewHolder.multipuntos.setTag(e);
                viewHolder.multipuntos.setOnClickListener(this);
            }

            // Pics
            if (e.getPics().size() == 0)
                viewHolder.pics.setVisibility(View.GONE);
            else {
                viewHolder.pics.setVisibility(View.VISIBLE);
                viewHolder.pics.setTag(e);
                viewHolder.pics.setOnClickListener(this);
            }

            // Status
            {
                // Inicial
                viewHolder.progress.setProgress(0);
                // These resets leave an empty, hidden bar with the default green tint, so the
                // checks below only have to turn on the step that applies.
                viewHolder.desc_progress.setText("");
                viewHolder.progress.getProgressDrawable().setColorFilter(Color.argb(255,53, 172, 138), PorterDuff.Mode.SRC_IN);
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.desc_progress.setVisibility(View.GONE);

                // Descripcion
                if(e.getDesc().size() == 0)
                    viewHolder.descripcion.setVisibility(View.GONE);
                else{
                    viewHolder.descripcion.setVisibility(View.VISIBLE);
                    viewHolder.descripcion.setTag(e);
                    viewHolder.descripcion.setOnClickListener(this);
                }

                //Variables auxiliares para Status de Progress Bar
                String mecanico = e.getStatus_mecanico();
                // Later checks overwrite earlier ones, so their order sets the step: mechanic "2"
                // gives 25, mechanic "5" gives 50, wash "5" gives 75, and mechanic "5" with a
                // closed order gives 100. For example mechanic "5", wash "5" and order "0" end at
                // 75 with the wash text, and with order "1" they end at 100 with the final text.
                String lavado = e.getStatus_lavado();

                // Rampa
                if (mecanico.equals("2")) {
                    viewHolder.progress.setProgress(25);
                    viewHolder.desc_progress.setText(e.getRampa());
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.desc_progress.setVisibility(View.VISIBLE);
                }

                // Reparado
                else if (mecanico.equals("5")) {
                    // Only reached when mechanic is not "2", since this is an else-if; the wash
                    // check below is independent and can still raise the step.
                    viewHolder.progress.setProgress(50);
                    viewHolder.desc_progress.setText(e.getReparado());
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.desc_progress.setVisibility(View.VISIBLE);
                }

                // Lavado
                if (lavado.equals("5")) {
                    viewHolder.progress.setProgress(75);
                    viewHolder.desc_progress.setText(e.getLavado());
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.desc_progress.setVisibility(View.VISIBLE);
                }

                // Final
                if (mecanico.equals("5") && e.getOrden_cerrada().equals("1")) {
                    // A closed order only counts once the mechanic reached "5"; with any other
                    // mechanic status the lower step stays.
                    viewHolder.desc_progress.setText(e.get_final());
                    viewHolder.progress.setProgress(100);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.desc_progress.setVisibility(View.VISIBLE);
                }
            }


            // Desc
            viewHolder.desc.setText(e.getInfo());

            // Asesor
            viewHolder.asesor.setText("Asesor: " + e.getNombre_asesor());

            // Fecha
            viewHolder.comentarios.setText("Hora promesa: " + e.getPromesa());
            // The date and ID text plus the tag make the date line itself a tap target for the
            // listener.
            viewHolder.fecha.setText(e.getFecha() + " ID:" + e.getId());

            viewHolder.fecha.setOnClickListener(this);
            viewHolder.fecha.setTag(e);

            // Status
            {
                // The status view's background must be a LayerDrawable holding a GradientDrawable
                // layer with this id, or the casts throw; every row gets black at that layer.
                GradientDrawable gd = (GradientDrawable)((LayerDrawable)viewHolder.status.getBackground()).findDrawableByLayerId(R.id.layer_corners_background_start);
                gd.setColor(Color.BLACK);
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
    public void load() {
        // Request-Queue
        RequestQueue requestQueue = Helpers.queue(this.context);

        // Creamos la llamada
        String url = "https://happ.dealer.example/api/c_usuario_honda/services";
        // Volley calls these listeners back later on the main thread, so load returns at once and
        // the list changes only inside onResponse.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Creamos el objecto en json para extraer los datos
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA", response);

                    // Valido si el status me devuelve 1
                    int status = jsonObject.optInt("Status", 0);
                    // A missing or non-numeric Status reads as 0 and falls into the failure
                    // branch, which leaves the previous items in place.
                    if (status == 1) {

                        // Obtenemos el array de Servicios
                        JSONArray rows = jsonObject.getJSONArray("Services");
                        // Obtenemos el Array de Próximo Servicio
                        JSONArray rowProxService = jsonObject.getJSONArray("ProxService");

                        // A missing Services or ProxService array throws JSONException, which
                        // jumps to the catch branch before items is cleared.
                        ProxServicio proximo = null;

                        //Recorremos el Array de Próximo Servicio; se queda el último registro
                        for (int i = 0; i < rowProxService.length(); i++) {
                            JSONObject jsonObject2 = rowProxService.getJSONObject(i);
                            proximo = new ProxServicio(jsonObject2);
                        }

                        //Limpiamos el array de Items
                        items.clear();

                        //Recorremos el Array de servicios para crear un objeto de tipo Servicio
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            items.add(new Servicio(row));
                        }

                        //Si el listener no es null envio el Próximo Servicio junto con un true
                        if (listener != null)
                            listener.onDataLoaded(true, proximo);

                        //Notifyo al DataSet que terminé mi procesamiento
                        notifyDataSetChanged();
                    }
                    else {

                        //Si el listener no es null envio un false
                        if (listener != null)
                            listener.onDataLoaded(false, null);

                        //Notifyo al DataSet que terminé mi procesamiento
                        notifyDataSetChanged();
                    }
                } catch (JSONException err) {
                    // On any JSON error the list is redrawn with whatever items holds, and the
                    // listener gets the server error id.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onObjectError(R.string.error_server);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure reports the internet error only; items and the
                // displayed list are left as they were.
                if (listener != null)
                    listener.onObjectError(R.string.error_internet);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Obtenemos el vin de mi base de datos.
                String vin = "NO";
                // getParams runs when Volley builds the POST body, so the VIN is read at send
                // time; it opens its own Realm instance and closes it before returning.
                Realm realm = Realm.getDefaultInstance();

                // Obtenemos el VIN
                RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
                // When no car has activo 1 the literal "NO" is sent as the VIN; when several do,
                // the first result is used.
                if (clienteAutos.size() > 0) {

                    ClienteAuto clienteAuto = clienteAutos.get(0);

                    if (clienteAuto != null)
                        vin = clienteAuto.getVin();
                }
                realm.close();

                //Enviamos los parámetros con su respectivo nombre.
                Map<String, String> params = new HashMap<String, String>();
                params.put("vin", vin);
                params.put("token", "203");

                return params;
            }
        };

        // Ejecutamos la llamada
        requestQueue.add(stringRequest);
    }
}
