/*
 * Collects an insurance quote request: name, email, a 10-character phone, and a model and city
 * picked from string-array dialogs. Name and email are prefilled from Preferences. When the form
 * is valid, requestSeguro sends the values in the URL query of a body-less POST with a single
 * attempt. The reply is turned into a message for the handler, which updates the screen. On
 * success the host activity finishes; on failure the send button is enabled again.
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

public class SegurosFragment extends Fragment{


    private EditText nombre;
    private EditText email;
    private EditText telefono;
    private EditText ciudad;
    private EditText modelo;
    private Button enviar;
    private SwipeRefreshLayout loading;

    private Activity activity;
    /**
     * Turns request outcomes into UI changes. Success stops the spinner, shows a toast and
     * finishes the activity. SERVER and INTERNET both re-enable the button and show the same
     * internet-error toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case Success.REQUEST: {
                    loading.setRefreshing(false);
                    Alerts.toast(activity, R.string.success_email);
                    activity.finish();
                    break;
                }
                case Errors.SERVER: {
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(activity,R.string.error_internet);
                    break;
                }
                case Errors.INTERNET: {
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(activity,R.string.error_internet);
                    break;
                }
            }
            return true;
        }
    });

    /**
     * The framework needs a public no-argument constructor so it can rebuild the fragment.
     */
    public SegurosFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_seguros, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        loadView(view);

    }

    public void loadView(View view){
        nombre = view.findViewById(R.id.seguros_nombre_edit);
        email = view.findViewById(R.id.seguros_email_edit);
        telefono  = view.findViewById(R.id.seguros_telefono_edit);
        modelo  = view.findViewById(R.id.seguros_modelo_edit);
        ciudad = view.findViewById(R.id.seguros_ciudad_edit);
        telefono = view.findViewById(R.id.seguros_telefono_edit);
        enviar = view.findViewById(R.id.seguros_enviar);
        loading = view.findViewById(R.id.swiperefresh);
        // The swipe gesture is turned off; the layout only serves as a progress spinner.
        loading.setEnabled(false);
        setUpListeners();
        nombre.setText(Preferences.read(activity,"NOMBRE"));
        email.setText(Preferences.read(activity,"EMAIL"));
    }

    public void setUpListeners(){


        ciudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] ciudad_array = getResources().getStringArray(R.array.ciudad);
                AlertDialog.Builder builder_ciudad = new AlertDialog.Builder(activity);
                builder_ciudad.setTitle("Ciudad:")
                        .setItems(ciudad_array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ciudad.setText(ciudad_array[which]);
                                // The tag keeps the chosen item, and clearing the error removes
                                // any message that check set on this field.
                                ciudad.setTag(ciudad_array[which]);
                                ciudad.setError(null);

                            }
                        });
                builder_ciudad.create().show();
            }
        });


        modelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] modelo_array = getResources().getStringArray(R.array.modelos);
                AlertDialog.Builder builder_modelo = new AlertDialog.Builder(activity);
                builder_modelo.setTitle("Modelo:")
                        .setItems(modelo_array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                modelo.setText(modelo_array[which]);
                                modelo.setTag(modelo_array[which]);
                                modelo.setError(null);

                            }
                        });
                builder_modelo.create().show();
            }
        });


        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check()){
                    requestSeguro();
                }
            }
        });
    }

    /**
     * Runs every test without stopping early, so all invalid fields show an error at once. The
     * name needs at least 2 characters, the email must pass Validator, the phone must be exactly
     * 10 characters, and model and city must be chosen. For example, phone "55123" has length 5
     * and fails.
     */
    public boolean check() {
        boolean valido = true;
        if (nombre.getText().length() < 2) {
            nombre.setError("Ingrese su nombre por favor");
            valido = false;
        }
        boolean correo = Validator.isValidEmail(email.getText().toString());
        if (!correo) {
            email.setError("Ingrese su email por favor");
            valido = false;
        }
        if (telefono.getText().length() != 10) {
            telefono.setError("Ingrese su telefono por favor");
            valido = false;
        }
        if (modelo.getText().length() == 0) {
            modelo.setError("Elija un modelo  por favor");
            valido = false;
        }
        if (ciudad.getText().length() == 0) {
            ciudad.setError("Elija una ciudad  por favor");
            valido = false;
        }
        return valido;

    }


    /**
     * The button stays disabled until the handler receives an error, which blocks double sends; on
     * success the activity closes instead.
     */
    public void requestSeguro() {
        loading.setRefreshing(true);
        enviar.setEnabled(false);
        String user_nombre = nombre.getText().toString().trim();
        String user_telefono = telefono.getText().toString().trim();
        String user_email = email.getText().toString().trim();
        String user_ciudad = ciudad.getText().toString().trim();
        String user_modelo = modelo.getText().toString().trim();
        // Each user value is passed through Uri.encode so spaces and symbols stay inside their
        // query parameter.
        String url = "https://api.example/email/valorSeguro.php?asunto=Cotizacion de Financiamiento &nombre=" + Uri.encode(user_nombre)
                + "&phone=" + Uri.encode(user_telefono) + "&email=" + Uri.encode(user_email) + "&modelo=" + Uri.encode(user_modelo) + "&city=" + Uri.encode(user_ciudad);

        RequestQueue queue = Helpers.queue(activity);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("HONDa",response);
                        // Any reply containing "Exito" counts as success; any other body,
                        // including an empty one, is reported as a server error.
                        if(response.contains("Exito")){
                            handler.sendEmptyMessage(Success.REQUEST);
                        } else {
                            handler.sendEmptyMessage(Errors.SERVER);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Errors.INTERNET);
            }
        }){
            /**
             * Sends no body; the data travels in the URL query.
             */
            @Override
            public byte[] getBody() {

                return null;
            }
        };
        // The zero retry count means one attempt, so a failure goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps the host activity for dialogs, toasts, Preferences reads and finishing after a
     * successful send.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

}
