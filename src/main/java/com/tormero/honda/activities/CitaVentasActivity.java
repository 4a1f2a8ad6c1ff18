/*
 * Collects a sales appointment request (name, email, 10-digit phone, model, city, comments) and
 * posts it to a backend email script. onCreate records a History entry and calls loadView, which
 * binds the fields, installs the listeners and pre-fills name and email from Preferences. The send
 * button runs check and calls requestCitaVentas only if every field passes. Volley callbacks turn
 * the outcome into a message code, which the handler field maps onto UI changes. The button stays
 * disabled after sending until an error code re-enables it, and a success code closes the screen.
 */
package com.tormero.honda.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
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
import com.tormero.honda.helpers.History;
import com.tormero.honda.helpers.Validator;

public class CitaVentasActivity extends AppCompatActivity {


    private EditText nombre;
    private EditText email;
    private EditText telefono;
    private EditText modelo;
    private EditText ciudad;
    private Button enviar;
    private EditText comentarios;
    private SwipeRefreshLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cita_ventas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        new History().add(getApplicationContext(), History.CITA_VENTA);
        loadView();

    }


    public void loadView() {

        nombre = findViewById(R.id.citaventas_nombre_edit);
        email = findViewById(R.id.citaventas_email_edit);
        telefono = findViewById(R.id.citaventas_telefono_edit);
        modelo = findViewById(R.id.citaventas_modelo_edit);
        ciudad = findViewById(R.id.citaventas_ciudad_edit);
        telefono = findViewById(R.id.citaventas_telefono_edit);
        enviar = findViewById(R.id.citaventas_enviar);
        comentarios = findViewById(R.id.citaventas_comentario_edit);
        loading = findViewById(R.id.swiperefresh);
        // With the swipe gesture disabled, the SwipeRefreshLayout works only as a progress spinner
        // driven from code.
        loading.setEnabled(false);

        setUpListeners();

        // Listeners are attached before pre-filling. Name and email come from values stored in
        // Preferences under NOMBRE and EMAIL.
        nombre.setText(Preferences.read(this, "NOMBRE"));
        email.setText(Preferences.read(this, "EMAIL"));

    }

    public void setUpListeners() {

        // City and model are picked from resource string arrays rather than typed. The chosen
        // entry goes into both the text and the tag, and setError(null) clears any message left by
        // an earlier failed check.
        ciudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] ciudad_array = getResources().getStringArray(R.array.ciudad);
                AlertDialog.Builder builder = new AlertDialog.Builder(CitaVentasActivity.this);
                builder.setTitle("Ciudad:").setItems(ciudad_array,
                        new DialogInterface.OnClickListener() {
                            @Override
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
            public void onClick(View v) {
                final String[] modelo_array = getResources().getStringArray(R.array.modelos);
                AlertDialog.Builder builder = new AlertDialog.Builder(CitaVentasActivity.this);
                builder.setTitle("Modelo:").setItems(modelo_array,
                        new DialogInterface.OnClickListener() {
                            @Override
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
                if (check()) {
                    requestCitaVentas();
                }
            }
        });

    }


    /**
     * Every rule is evaluated even after one fails, so all invalid fields show their errors at
     * once. The phone must be exactly 10 characters, so "123456789" (9) fails. A name needs at
     * least 2 characters, so "A" fails.
     */
    public boolean check() {
        boolean success = true;

        if (nombre.getText().length() < 2) {
            nombre.setError("Ingrese su nombre por favor");
            success = false;
        }


        if (!Validator.isValidEmail(email.getText().toString())) {
            email.setError("Ingrese su email por favor");
            success = false;
        }

        if (telefono.getText().length() != 10) {
            telefono.setError("Ingrese su telefono por favor");
            success = false;
        }

        if (modelo.getText().length() == 0) {
            modelo.setError("Elija un modelo  por favor");
            success = false;
        }

        if (ciudad.getText().length() == 0) {
            ciudad.setError("Elija una ciudad  por favor");
            success = false;
        }


        return success;
    }


    /**
     * Maps the result codes sent from the Volley callbacks onto the UI. Both failure codes stop
     * the spinner, re-enable the send button and show the same connection error toast. Success
     * shows a confirmation and finishes the activity without re-enabling the button.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Errors.SERVER:
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(CitaVentasActivity.this, R.string.error_internet);
                    break;
                case Errors.INTERNET:
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(CitaVentasActivity.this, R.string.error_internet);
                    break;
                case Success.REQUEST:
                    loading.setRefreshing(false);
                    Alerts.toast(CitaVentasActivity.this, R.string.success_email);
                    finish();
                    break;
            }

            return true;
        }
    });

    public void requestCitaVentas() {
        // The spinner starts and the button stays disabled until the handler receives a result
        // code, which blocks a second submission while one is pending.
        loading.setRefreshing(true);
        enviar.setEnabled(false);
        String name = nombre.getText().toString().trim();
        String phone = telefono.getText().toString().trim();
        String mail = email.getText().toString().trim();
        String city = ciudad.getText().toString().trim();
        String modelo_text = modelo.getText().toString().trim();
        String comentario = comentarios.getText().toString().trim();
        RequestQueue queue = Helpers.queue(CitaVentasActivity.this);


        // Every field is sent in the query string, and each value passes through Uri.encode so
        // spaces and symbols survive. The model goes in the texto parameter, and the subject is
        // fixed.
        String url = "http://backend.example/email/citaVentas.php?asunto=Cita de venta&nombre=" + Uri.encode(name) + "&phone=" + Uri.encode(phone) + "&email=" + Uri.encode(mail) + "&city=" + Uri.encode(city) + "&texto=" + Uri.encode(modelo_text) + "&comentarios=" + Uri.encode(comentario);
        StringRequest request =
                new StringRequest(com.android.volley.Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("HONDa", response);

                                // Success is judged only by the response text containing "Exito".
                                // Any other body, even with a successful HTTP status, is reported
                                // as a server error.
                                if (response.contains("Exito")) {
                                    handler.sendEmptyMessage(Success.REQUEST);
                                } else {
                                    handler.sendEmptyMessage(Errors.SERVER);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any Volley failure, such as no connection or an error status,
                                // becomes the INTERNET code.
                                handler.sendEmptyMessage(Errors.INTERNET);
                            }
                        }) {
                    // No body is sent; the POST carries all its data in the URL.
                    @Override
                    public byte[] getBody() {
                        return null;
                    }
                };
        // Zero retries, so one failed attempt goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Back and the toolbar up arrow both just finish the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
