/*
 * Shows push notifications in a list, each row with title, description, date, action label, icon,
 * an optional large image and like/unlike buttons. loadPush fetches the list and numberPush
 * fetches two counts. readPushNotifications, updateLike and updateUnlike post to their endpoints.
 * All requests go through Volley and report back through the optional PushListener. Like state is
 * a string per Push: "2" liked, "1" unliked, "0" or empty neither; onClick changes it locally and
 * controlsLike paints it. Requests that need the customer's car read the active ClienteAuto from
 * the default Realm while building their parameters.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Push;
import com.tormero.honda.helpers.Helpers;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Replaced wholesale by loadPush; onClick edits entries in place by position.
     */
    private ArrayList<Push> items;
    private Context context;

    /**
     * Optional; loadPush and numberPush drop their whole response when it is null.
     */
    private PushListener listener;

    public PushAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<Push>();

        this.listener = null;
    }

    @Override
    public void onClick(View view) {
        // getView stores the row position as each button's tag, which maps the click back to its
        // Push.
        int position = (int)view.getTag();
        Push push = items.get(position);
        if(view.getId() == R.id.like){
            // Clicking an already active choice does nothing. Otherwise the new state is set
            // locally, the server request is queued and the list is redrawn at once, without
            // waiting for the response. For example, with like "1", tapping like sets "2" and
            // turns unlike gray.
            if(!push.getLike().contentEquals("2")) {
                Log.e("HONA", "updateLike");
                items.get(position).setLike("2");
                updateLike(push.getId());
                updatePush();
            }
        }else if(view.getId() == R.id.unlike){
            if(!push.getLike().contentEquals("1")) {
                items.get(position).setLike("1");
                Log.e("HONA", "updateUNLike");
                updateUnlike(push.getId());
                updatePush();
            }
        }
        Log.e("HONA", "CLICKCKCKCK");
    }

    /**
     * onDataLoaded and onObjectError come from loadPush and the other requests; onDataNumber
     * carries the two counts from numberPush, both 0 when Status is not 1.
     */
    public interface PushListener{
        void onDataLoaded(Boolean success);
        void onObjectError(String string);
        void onDataNumber(int number, int num_promo);
    }

    public void setListener(PushListener listener){
        this.listener = listener;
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

    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder{
        ImageView image;
        ImageView mainImg;
        TextView titulo;
        TextView date;
        TextView accion;
        TextView descripcion;

        Button like;
        Button unlike;
        LinearLayout interation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_push, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mainImg = convertView.findViewById(R.id.mainImg);
            viewHolder.image = convertView.findViewById(R.id.image);
            viewHolder.titulo = convertView.findViewById(R.id.titulo);
            viewHolder.descripcion = convertView.findViewById(R.id.descripcion);
            viewHolder.date = convertView.findViewById(R.id.date);
            viewHolder.accion = convertView.findViewById(R.id.accion);
            viewHolder.like = convertView.findViewById(R.id.like);
            viewHolder.unlike = convertView.findViewById(R.id.unlike);
            viewHolder.interation = convertView.findViewById(R.id.interaction);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Push push = (Push)getItem(position);

        // Labels and visibility are reset on every bind because a recycled row may still show
        // another action's settings, such as the like row hidden by "update" or the "utilities"
        // labels.
        viewHolder.like.setText("Me gusta");
        viewHolder.unlike.setText("No me gusta");
        viewHolder.interation.setVisibility(View.VISIBLE);

        viewHolder.mainImg.setVisibility(View.GONE);

        // Only news and multipoints show the large image, from getSubimagen. Update hides the like
        // row, and utilities relabels the buttons. The other listed actions, and any unlisted one,
        // keep the defaults set above.
        switch (push.getAccion()){
            case "news":
                viewHolder.mainImg.setVisibility(View.VISIBLE);
                Picasso.get().load(push.getSubimagen()).tag(push).into(viewHolder.mainImg);
                break;
            case "insurance":
                System.out.println("this is ");
                break;
            case "multipoints":
                viewHolder.mainImg.setVisibility(View.VISIBLE);
                Picasso.get().load(push.getSubimagen()).tag(push).into(viewHolder.mainImg);
                break;
            case "service":
                System.out.println("this is ");
                break;
            case "link":
                System.out.println("this is ");
                break;
            case "contact":
                System.out.println("this is ");
                break;
            case "update":
                System.out.println("this is ");
                viewHolder.interation.setVisibility(View.GONE);
                break;
            case "utilities":
                viewHolder.like.setText("Me resulta útil");
                viewHolder.unlike.setText("No me resulta útil");
                break;
            case "appointment":
                System.out.println("this is ");
                break;
            case "alert":
                break;
            case "web":
                break;
        }

        // Called after the switch so button colors follow the item's like state whatever the
        // action.
        controlsLike(viewHolder,push.getLike());

        viewHolder.titulo.setText(push.getTitulo());
        viewHolder.descripcion.setText(push.getDescripcion());
        viewHolder.date.setText(push.getDate());
        viewHolder.accion.setText(push.getNameAccion().toUpperCase());
        // Position tags and the shared listener let onClick find the Push behind either button.
        viewHolder.like.setTag(position);
        viewHolder.unlike.setTag(position);
        viewHolder.like.setOnClickListener(this);
        viewHolder.unlike.setOnClickListener(this);
        // The icon is a file name from the Push appended to the server's notification image
        // folder. The Push is used as the Picasso tag so its loads can be grouped.
        String imagen = "http://push-api.example/assets/img/notificaciones/"+push.getImagen();
        Picasso.get().load(imagen).tag(push).into(viewHolder.image);
        viewHolder.image.setTag(push);

        return convertView;
    }

    /**
     * Paints both buttons from the like code: "0" or empty grays both, "1" makes unlike blue, and
     * "2" makes like blue. Any other value leaves the buttons as they were.
     */
    public void controlsLike(ViewHolder viewHolder, String like){
        if(like.contentEquals("0") || like.contentEquals("")){
            viewHolder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.like_gray,0,0,0);
            viewHolder.like.setTextColor(Color.parseColor("#0A0A0A"));
            viewHolder.unlike.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unlike_gray,0,0,0);
            viewHolder.unlike.setTextColor(Color.parseColor("#0A0A0A"));
        }else if(like.contentEquals("1")){
            viewHolder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.like_gray,0,0,0);
            viewHolder.like.setTextColor(Color.parseColor("#0A0A0A"));
            viewHolder.unlike.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unlike_blue,0,0,0);
            viewHolder.unlike.setTextColor(Color.parseColor("#2E90FB"));
        }else if(like.contentEquals("2")){
            viewHolder.like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.like_blue,0,0,0);
            viewHolder.like.setTextColor(Color.parseColor("#2E90FB"));
            viewHolder.unlike.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unlike_gray,0,0,0);
            viewHolder.unlike.setTextColor(Color.parseColor("#0A0A0A"));
        }
    }

    /**
     * Fetches the notification list by POST with the device token and, when a car is active, its
     * VIN.
     */
    public void loadPush(final String token){
        RequestQueue queue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-api.example/api/c_push/get", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no listener the response is not parsed and items stay unchanged.
                if(listener != null){
                    try {
                        Log.e("OUSJ", response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // The list is cleared only after Data was found, so a body without it
                        // keeps the old list and reports the JSON error.
                        items.clear();
                        for(int k = 0; k < jsonArray.length(); k++){
                            JSONObject object = jsonArray.getJSONObject(k);
                            // Each Push builds itself from its JSON object.
                            items.add(new Push(object));
                        }
                        // Redraw before telling the listener, so the list is current when
                        // onDataLoaded runs.
                        updatePush();
                        listener.onDataLoaded(true);
                    }catch(JSONException e){
                        // A body that is not JSON or lacks Data is reported with the parser's
                        // message.
                        listener.onObjectError(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) listener.onObjectError(error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {


                // getParams runs when Volley builds the request body, off the calling thread, so
                // it opens its own Realm instance and closes it before returning.
                Realm realm = Realm.getDefaultInstance();
                Map<String,String> params = new HashMap<String, String>();

                // Uses the first ClienteAuto with activo equal to 1; with none, no vin is sent.
                RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo",1).findAll();
                if(clienteAutos.size() > 0){
                    ClienteAuto clienteAuto = clienteAutos.first();
                    if(clienteAuto != null) params.put("vin",clienteAuto.getVin());
                }

                params.put("token", token);


                // The VIN string is already in params, so the Realm can be closed before
                // returning.
                realm.close();
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Requests the two counts "numero" and "numero_promociones" for the token and hands them to
     * onDataNumber.
     */
    public void numberPush(final String token){
        RequestQueue queue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-api.example/api/c_push/numero_notificaciones", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("honda", response);
                if(listener != null){
                    try {
                        int number=0;
                        int num_promo=0;
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws if Status is missing, which goes to onObjectError; any
                        // Status other than 1 reports 0 and 0.
                        if(jsonObject.getInt("Status") == 1){
                            // Both counts arrive as strings inside Data and are parsed to int, so
                            // "3" becomes 3.
                            number = Integer.parseInt(jsonObject.getJSONObject("Data").getString("numero"));
                            num_promo = Integer.parseInt(jsonObject.getJSONObject("Data").getString("numero_promociones"));

                        }
                        listener.onDataNumber(number, num_promo);
                    }catch(JSONException e){
                        listener.onObjectError(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) listener.onObjectError(error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts the token to the notificaciones_leidas endpoint; the reply is ignored and only Volley
     * errors reach the listener.
     */
    public void readPushNotifications(final String token){
        RequestQueue queue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-api.example/api/c_push/notificaciones_leidas", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(listener != null){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) listener.onObjectError(error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Sends a like for the Push id. onClick calls it after the local state has already changed, so
     * a failed request only surfaces through onObjectError.
     */
    public void updateLike(final String id){
        RequestQueue queue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-api.example/api/c_push/update_like", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(listener != null){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) listener.onObjectError(error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Realm realm = Realm.getDefaultInstance();
                Map<String,String> params = new HashMap<String, String>();

                // client is the active car's VIN, or the stored TOKEN preference when no car is
                // active.
                RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo",1).findAll();
                if(clienteAutos.size() > 0){
                    ClienteAuto clienteAuto = clienteAutos.first();
                    if(clienteAuto != null) params.put("client",clienteAuto.getVin());
                }else {
                    params.put("client", Preferences.read(context,"TOKEN"));
                }
                params.put("id", id);

                realm.close();
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Same as updateLike but for the unlike endpoint, with the same client and id parameters.
     */
    public void updateUnlike(final String id){
        RequestQueue queue = Helpers.queue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://push-api.example/api/c_push/update_unlike", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(listener != null){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener != null) listener.onObjectError(error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Realm realm = Realm.getDefaultInstance();
                Map<String,String> params = new HashMap<String, String>();

                RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo",1).findAll();
                if(clienteAutos.size() > 0){
                    ClienteAuto clienteAuto = clienteAutos.first();
                    if(clienteAuto != null) params.put("client",clienteAuto.getVin());
                }else {
                    params.put("client", Preferences.read(context,"TOKEN"));
                }
                params.put("id", id);

                realm.close();
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Redraws rows after items changed in place.
     */
    public void updatePush(){
        notifyDataSetChanged();
    }
}
