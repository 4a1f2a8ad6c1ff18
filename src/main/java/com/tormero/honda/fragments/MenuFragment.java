/*
 * Shows a menu dialog built around the user's active car, which is read from the local Realm
 * store. It also shows a horizontal list of all stored cars and that car's warranty status, which
 * comes from the server. onAttach keeps the host activity, and every later step uses it.
 * onCreateDialog builds the views, fills the title from the active car, asks for its warranty and
 * loads the car list from a VIN query. Tapping a car in the list makes it the only active one,
 * updates the title, registers it for push and asks for its warranty again. The menu buttons close
 * the dialog and pass the tapped view to the Listener.
 */
package com.tormero.honda.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.adapters.MyCarsAdapter;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Garantia;
import com.tormero.honda.classes.Helpers;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.request.MyCarsRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends DialogFragment implements View.OnClickListener{


    private MyCarsAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private MyCarsRequest request;
    /**
     * Set in onAttach and used for inflating, requests and UI-thread posts, so it must be set
     * before onCreateDialog runs.
     */
    private Activity activity;
    private Listener listener;
    TextView garantia;
    Button extGarantia;
    LinearLayout garantiaLayout;
    ImageView shield;
    private RecyclerView recyclerView;
    /**
     * The warranty shown most recently, read by the extended-warranty button; it is null until a
     * response with Status 1 arrives.
     */
    Garantia garantiaData;

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener is called, so it closes even when no
        // listener is set.
        dismiss();
        if(listener != null) {
            listener.click(view);
        }
    }

    /**
     * Posts email, vin and a fixed token as form fields and shows the warranty block from the
     * reply. resetGarantia runs first on every reply, so a reply without Status 1, a JSON failure
     * or a network error leaves the warranty views hidden.
     */
    public void requestVIN(final String email, final String vin){

        // Make a request to your server
        RequestQueue queue = com.tormero.honda.helpers.Helpers.queue(activity);
        String url = "https://api.example/api/c_usuario_honda/login";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        resetGarantia();
                        try {
                            JSONObject data = new JSONObject(response);
                            Log.e("HONDA",response);
                            // optInt falls back to 0, so a reply with no Status counts as failure;
                            // a missing Data or garantia object throws and is swallowed.
                            if(data.optInt("Status",0) == 1){
                                data = data.getJSONObject("Data");
                                data = data.getJSONObject("garantia");
                                Garantia garantia =  new Garantia(data);
                                setUpGarantia(garantia);
                            }
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {

            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("email", email);
                params.put("vin", vin);
                params.put("token", "203");
                return params;
            }

        };
        queue.add(postRequest);

    }

    public void setListener(Listener listener){
        this.listener = listener;
    }


    /**
     * Hides every warranty view; it depends on fields assigned in onCreateDialog, so it must not
     * run before the dialog view exists.
     */
    public void resetGarantia(){
        garantia.setVisibility(View.GONE);
        extGarantia.setVisibility(View.GONE);
        shield.setVisibility(View.GONE);
        garantiaLayout.setVisibility(View.GONE);
    }

    /**
     * The shield and the normal-warranty text appear only when isNorm is true, and the shield
     * hides again when isNormVencidad is true. The extended button is always shown with the
     * extended text, and the container becomes visible when either flag is set. For example, norm
     * false and ext false leaves garantiaLayout hidden. The data is kept for the extended button's
     * click.
     */
    public void setUpGarantia(Garantia garantiaData){
        Log.e("ERROR",garantiaData.getNormVigencia());
        boolean value = false;
        if(garantiaData.isNorm()){
            garantia.setVisibility(View.VISIBLE);
            shield.setVisibility(View.VISIBLE);
            if(garantiaData.isNormVencidad()){
                shield.setVisibility(View.GONE);
            }
            garantia.setText(garantiaData.getNormVigencia());
            value = true;
        }
        extGarantia.setVisibility(View.VISIBLE);
        extGarantia.setText(garantiaData.getExtVigencia());
        if(garantiaData.isExt()){
            value = true;
        }
        if(value) {
            garantiaLayout.setVisibility(View.VISIBLE);
        }
        this.garantiaData = garantiaData;


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_menu, null);
        final TextView title = view.findViewById(R.id.mimenu_title);
        Button add = view.findViewById(R.id.mimenu_add);
        Button auto = view.findViewById(R.id.mimenu_auto);
        Button service = view.findViewById(R.id.mimenu_service);
        Button cph = view.findViewById(R.id.mimenu_cph);
        Button location = view.findViewById(R.id.mimenu_location);



        adapter = new MyCarsAdapter(activity);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // One span in HORIZONTAL orientation gives a single row that scrolls sideways.
        gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        request = new MyCarsRequest(activity);

        // Stays hidden until MyCarsRequest delivers the car list.
        recyclerView.setVisibility(View.GONE);
        garantia = (TextView) view.findViewById(R.id.garantia);
        extGarantia = view.findViewById(R.id.extGarantia);
        extGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(garantiaData != null) {
                    // Only a car without an active extended warranty opens an email; the subject
                    // and body are URI-encoded into a mailto link so that spaces and symbols
                    // survive. SENDTO with a mailto URI is matched by email apps, and when none is
                    // installed the exception is caught and nothing happens.
                    if(!garantiaData.isExt()){
                        String uriText =
                                "mailto:" + garantiaData.getExtEmail() +
                                        "?subject=" + Uri.encode(garantiaData.getExtSubject()) +
                                        "&body=" + Uri.encode(garantiaData.getExtBody());

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(uriText));

                        try {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException exp){


                        }  }
                }
            }
        });
        shield = view.findViewById(R.id.shield);
        garantiaLayout = view.findViewById(R.id.garantiaLayout);

        // Starts with the warranty block hidden until requestVIN answers.
        resetGarantia();
        request.setListener(new ListenerRequest.Listener() {
            @Override
            public void onDataLoaded(String tag, final Object object) {
                // Skips the update once the fragment has left its activity; the list work is
                // posted to the UI thread because it changes views.
                if(getActivity() != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Object> objectList = Helpers.castObjectToArray(object);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.load(objectList);
                        }
                    });
                }
            }

            @Override
            public void onObjectError(String error) {

            }
        });

        adapter.setListener(new MyCarsAdapter.Listener() {
            @Override
            public void onClick(final String vin) {
                Log.e("cRM",vin);
                Realm realmCA = Realm.getDefaultInstance();
                realmCA.beginTransaction();
                RealmResults<ClienteAuto> clientes =
                        realmCA.where(ClienteAuto.class).findAll();
                String email = "";
                String name = "";
                for (int i = 0; i < clientes.size(); i++){
                    final ClienteAuto clienteAuto = clientes.get(i);
                    if(clienteAuto != null){
                        // This is a substring test: a stored "ABC" matches a tapped "XABC" as well
                        // as an exact "ABC".
                        if(!vin.contains( clienteAuto.getVin())){
                            clienteAuto.setActivo(0);
                        } else {
                            clienteAuto.setActivo(1);
                            email = clienteAuto.getEmail();
                            name = clienteAuto.getNombre();
                            if(getActivity() != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String cadenaAuto = clienteAuto.getNombre().toUpperCase() + "\n" + clienteAuto.getModelo() + " " +
                                                clienteAuto.getAnio() + " " + clienteAuto.getVin();
                                        title.setText(cadenaAuto);
                                    }
                                });
                            }
                        }
                    }
                }
                String facebookID = Preferences.read(activity,"FACEBOOK");
                String user = Preferences.read(activity,"TOKEN");
                register(user,vin,email,facebookID,name);
                requestVIN(email,vin);
                // The activo changes are saved here, after both network requests have been queued.
                realmCA.commitTransaction();
                realmCA.close();
            }
        });


        add.setOnClickListener(this);
        auto.setOnClickListener(this);
        service.setOnClickListener(this);
        cph.setOnClickListener(this);
        location.setOnClickListener(this);


        // The first car with activo 1 supplies the title and unlocks the four feature buttons.
        // With no active car, a prompt replaces the title and those buttons are hidden.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> clientes =
                realm.where(ClienteAuto.class).
                        equalTo("activo",1).findAll();
        if(clientes.size() > 0){
            ClienteAuto c = clientes.get(0);
            if(c != null){
                String cadenaAuto = c.getNombre().toUpperCase() + "\n" + c.getModelo() + " " + c.getAnio() + " " + c.getVin();
                title.setText(cadenaAuto);
                auto.setVisibility(View.VISIBLE);
                service.setVisibility(View.VISIBLE);
                cph.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                // Fetches the warranty for the car now shown in the title.
                requestVIN(c.getEmail(),c.getVin());



            }
        } else {
            title.setText("Registra tu auto para poder:\nVer informaci\u00f3n del auto, historial de servicios, campa\u00f1as entre otras cosas.");
            auto.setVisibility(View.GONE);
            service.setVisibility(View.GONE);
            cph.setVisibility(View.GONE);
            location.setVisibility(View.GONE);

        }


        // Every stored car, active or not, is added to the list query.
        clientes =
                realm.where(ClienteAuto.class).findAll();

        // Builds a query fragment such as "&vins[]=V1&vins[]=V2"; it stays an empty string when
        // there are no cars.
        final StringBuilder builder = new StringBuilder();
        if(clientes.size() > 0){
            for (int i = 0; i < clientes.size(); i++){
                ClienteAuto c = clientes.get(i);
                if(c != null){
                    builder.append("&vins[]=" +  c.getVin());
                }
            }
        }

        request.load(builder.toString());
        // Closed only after the title strings have been built from the managed objects.
        realm.close();


        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("CERRAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The CERRAR button reports onFinishDialog(true) to the listener before
                        // dismissing.
                        if(listener !=  null){
                            listener.onFinishDialog(true);
                        }
                        dismiss();
                    }
                })

                .create();

    }


    /**
     * Registers the car for push by posting the user token, a fixed platform and agency, the VIN,
     * name, email and Facebook id. This happens only while the fragment is attached. The reply and
     * any error are only logged.
     */
    public void register( final String user,  final String vin,  final String email, final String face, final String nombre){
        if(getActivity() != null) {
            // Make a request to your server
            RequestQueue queue = com.tormero.honda.helpers.Helpers.queue(activity);
            String url = "https://api.example/api/c_push/add_cliente";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("HONDA",response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("HONDA",error.toString());
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", user);
                    params.put("plataforma", "android");
                    params.put("vin", vin);
                    params.put("agencia", "honda");
                    params.put("nombre", nombre);
                    params.put("email", email);
                    params.put("facebook", face);
                    Log.e("HONDA", params.toString());
                    return params;
                }

            };
            queue.add(postRequest);

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * click receives the menu button that was tapped; onFinishDialog(true) comes from the CERRAR
     * button.
     */
    public interface Listener
    {
        void click(View button);
        void onFinishDialog(boolean ok);
    }

}
