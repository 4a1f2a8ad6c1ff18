/*
 * Collects a financing quote request and sends it with Volley as a POST whose fields travel in the
 * URL query string. The request holds a name, an email, a ten-character phone, and a model and
 * city chosen from resource string arrays. onActivityCreated calls loadView, which finds the
 * widgets, wires the listeners through setUpListeners and prefills name and email from
 * Preferences. Pressing send runs check() and, only if every field passes,
 * requestFinanciamiento(), which shows the spinner and disables the button until the handler gets
 * the outcome message. A reply judged successful finishes the host activity; any other outcome
 * re-enables the button and shows a toast.
 */
package com.tormero.honda.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.Validator;

public class FinanciamientoFragment extends Fragment {
    private EditText nombre, email, telefono, modelo, ciudad;
    private SwipeRefreshLayout loading;
    private Button enviar,requisitos;
    /**
     * Host activity captured in onAttach, which runs before onActivityCreated, so it is already
     * set when loadView, the dialogs and the handler use it.
     */
    private Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_financiamiento, container, false);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadView(getView());
    }
    public void loadView(View view) {
        nombre = view.findViewById(R.id.financiamiento_nombre_edit);
        email = view.findViewById(R.id.financiamiento_email_edit);
        telefono = view.findViewById(R.id.financiamiento_telefono_edit);
        modelo = view.findViewById(R.id.financiamiento_modelo_edit);
        ciudad = view.findViewById(R.id.financiamiento_ciudad_edit);
        telefono = view.findViewById(R.id.financiamiento_telefono_edit);
        enviar = view.findViewById(R.id.financiamiento_enviar);
        requisitos = view.findViewById(R.id.financiamiento_requisitos);
        loading = view.findViewById(R.id.swiperefresh);
        // The swipe layout serves only as a progress spinner here; disabling it stops a pull
        // gesture from starting a refresh that nothing listens for.
        loading.setEnabled(false);
        setUpListeners();
        // Prefills the values stored under "NOMBRE" and "EMAIL", so a returning user need not
        // retype them; both stay editable.
        nombre.setText(Preferences.read(activity,"NOMBRE"));
        email.setText(Preferences.read(activity,"EMAIL"));
    }
    public void setUpListeners(){
        // City and model work as pickers: a tap opens a list dialog built from a string array, and
        // the chosen item becomes the field's text and tag and clears any error that check() set
        // earlier.
        ciudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String[] ciudad_array = getResources().getStringArray(R.array.ciudad);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Ciudad:").setItems(ciudad_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ciudad.setText(ciudad_array[which]);
                        ciudad.setTag(ciudad_array[which]);
                        ciudad.setError(null);
                    }
                });
                builder.create().show();
            }
        });

        modelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String[] modelo_array = getResources().getStringArray(R.array.modelos);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Modelo:").setItems(modelo_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        modelo.setText(modelo_array[which]);
                        modelo.setTag(modelo_array[which]);
                        modelo.setError(null);
                    }
                });
                builder.create().show();
            }
        });
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless check() passes; otherwise the failing fields already show
                // their error marks.
                if(check()){
                    requestFinanciamiento();
                }
            }
        });
        requisitos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.financiamiento_requisitos);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });
                builder.create().show();
            }
        });
    }
    /**
     * Runs every rule without stopping at the first failure, so all invalid fields get marked in
     * one pass. Name needs at least two characters and phone exactly ten, both counted on the raw
     * text before trimming: "5512345678" passes, while "5512345" (seven) fails. Model and city
     * only need to be non-empty.
     */
    public boolean check(){
        boolean valid=true;

        if(nombre.getText().length()<2){
            valid=false;
            nombre.setError("Ingrese su nombre por favor");
        }
        if(!Validator.isValidEmail(email.getText().toString())){
            valid=false;
            email.setError("Ingrese su email por favor");
        }
        if(telefono.getText().length()!=10){
            valid=false;
            telefono.setError("Ingrese su telefono por favor");
        }
        if(modelo.getText().length()==0){
            valid=false;
            modelo.setError("Elija un modelo  por favor");
        }
        if(ciudad.getText().length()==0){
            valid=false;
            ciudad.setError("Elija una ciudad  por favor");
        }
        return valid;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    /**
     * Message codes: Success.REQUEST means the reply contains "Exito", Errors.SERVER means any other
     * reply, and Errors.INTERNET means a Volley error. The handler uses the looper of the thread that builds the fragment.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Success.REQUEST:
                    loading.setRefreshing(false);
                    Alerts.toast(activity,R.string.success_email);
                    // Finishing the activity ends the form after success, which is why the send
                    // button is not re-enabled on this path.
                    activity.finish();
                    break;
                case Errors.INTERNET:
                case Errors.SERVER:
                    // Re-enabling send lets the user try again; server rejections and network
                    // errors share the same toast.
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(activity,R.string.error_internet);
                    break;
            }
            return true;
        }
    });
    public void requestFinanciamiento(){
        // The spinner goes on and send is disabled first, so a second tap cannot queue a duplicate
        // request while this one is in flight.
        loading.setRefreshing(true);
        enviar.setEnabled(false);

        // Each value is trimmed here and percent-encoded with Uri.encode below, so spaces, '@' or
        // '&' typed by the user cannot split the query string.
        final String nombre_text=nombre.getText().toString().trim();
        final String telefono_text=telefono.getText().toString().trim();
        final String email_text=email.getText().toString().trim();
        final String ciudad_text=ciudad.getText().toString().trim();
        final String modelo_text=modelo.getText().toString().trim();
        RequestQueue
                requestQueue= Helpers.queue(activity);
        String
                url="https://api.example/email/valorFinanciamiento.php?asunto=Cotizacion de Financiamiento " +
                "&nombre="+Uri.encode(nombre_text)+
                "&phone="+Uri.encode(telefono_text)+
                "&email="+Uri.encode(email_text)+
                "&modelo="+Uri.encode(modelo_text)+
                "&city="+Uri.encode(ciudad_text)+
                "&financiadora=Honda Finance";
        StringRequest
                stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("HONDa",response);
                // Success means the reply body contains "Exito" anywhere; any other text,
                // including an empty reply, is treated as a server error.
                if(response.contains("Exito")){
                    handler.sendEmptyMessage(Success.REQUEST);
                }else{
                    handler.sendEmptyMessage(Errors.SERVER);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Errors.INTERNET);
            }
        }){
            @Override
            public byte[] getBody() {
                return null;
            }
        };
        // With zero retries, a failed attempt goes straight to the error listener instead of being
        // sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
