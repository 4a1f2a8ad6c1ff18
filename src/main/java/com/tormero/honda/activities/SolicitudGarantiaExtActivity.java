/*
 * Collects a warranty request (name, email, phone, city, comments) and sends it to a server
 * script. Name and email are filled in from Preferences. The city is picked from a dialog listing
 * R.array.ciudad. Send first runs check(), then requestGarantia() puts every field in the URL
 * query and posts it. The outcome comes back as a code in handler: a reply containing "Exito"
 * closes the screen, and any other outcome turns the button and spinner back for another try.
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

public class SolicitudGarantiaExtActivity extends AppCompatActivity {

    private EditText nombre, email, telefono, ciudad, comentarios;
    private Button enviar;
    private SwipeRefreshLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitud_garantia_ext);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        loadView();
    }

    /**
     * Must run after setContentView, because it finds the views, and it must run before
     * setUpListeners, which needs ciudad and enviar.
     */
    public void loadView() {
        nombre = findViewById(R.id.solgarantia_nombre_edit);
        email = findViewById(R.id.solgarantia_email_edit);
        telefono = findViewById(R.id.solgarantia_telefono_edit);
        ciudad = findViewById(R.id.solgarantia_ciudad_edit);
        telefono = findViewById(R.id.solgarantia_telefono_edit);
        enviar = findViewById(R.id.solgarantia_enviar);
        comentarios = findViewById(R.id.solgarantia_comentarios_edit);

        loading = findViewById(R.id.swiperefresh);
        // Disabling the layout turns off the pull gesture; the spinner is still shown and hidden
        // through setRefreshing in requestGarantia and the handler.
        loading.setEnabled(false);

        setUpListeners();

        // Filled in from the "NOMBRE" and "EMAIL" preference keys so the user does not retype
        // them.
        nombre.setText(Preferences.read(this, "NOMBRE"));
        email.setText(Preferences.read(this, "EMAIL"));
    }

    public void setUpListeners() {
        ciudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen city is written as both the text and the tag, and its error is
                // cleared; check() reads only the text.
                final String[] ciudad_array = getResources().getStringArray(R.array.ciudad);
                AlertDialog.Builder builder = new AlertDialog.Builder(SolicitudGarantiaExtActivity.this);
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

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check()) {
                    requestGarantia();
                }
            }
        });
    }

    /**
     * Every field is checked instead of stopping at the first failure, so all invalid fields show
     * their errors together. The name needs at least 2 characters. The phone must be exactly 10
     * characters of raw, untrimmed text: "5512345678" passes, but "55 1234 5678" (12) fails. The
     * city only has to be non-empty, and the comments are not checked at all.
     */
    public boolean check() {
        boolean valid = true;
        if (nombre.getText().length() < 2) {
            valid = false;
            nombre.setError("Ingrese su nombre por favor");
        }
        if (!Validator.isValidEmail(email.getText().toString())) {
            valid = false;
            email.setError("Ingrese su email por favor");
        }
        if (telefono.getText().length() != 10) {
            valid = false;
            telefono.setError("Ingrese su telefono por favor");
        }
        if (ciudad.getText().length() == 0) {
            valid = false;
            ciudad.setError("Elija una ciudad  por favor");
        }
        return valid;
    }

    public void requestGarantia() {
        loading.setRefreshing(true);
        // The button stays disabled while the request runs so the form is not sent twice. Only the
        // failure codes Errors.SERVER and Errors.INTERNET turn it back on.
        enviar.setEnabled(false);
        String nombre2 = nombre.getText().toString().trim();
        String telefono2 = telefono.getText().toString().trim();
        String email2 = email.getText().toString().trim();
        String ciudad2 = ciudad.getText().toString().trim();
        String comentarios2 = comentarios.getText().toString().trim();
        RequestQueue queue = Helpers.queue(this);
        // Each value goes through Uri.encode, so a '&' or '=' typed into a field cannot split or
        // add query parameters.
        String url = "https://backend.example/email/pedirGarantia.php?asunto=Garantia &nombre=" + Uri.encode(nombre2) + "&phone=" + Uri.encode(telefono2) + "&email=" + Uri.encode(email2) + "&ciudad=" + Uri.encode(ciudad2) + "&mensaje=" + Uri.encode(comentarios2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("HONDa", response);
                // A plain substring test: any reply containing "Exito" anywhere counts as success.
                if (response.contains("Exito")){
                    handler.sendEmptyMessage(Success.REQUEST);
                }else{
                    handler.sendEmptyMessage(Errors.SERVER);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("honda", error.toString());
                handler.sendEmptyMessage(Errors.INTERNET);
            }
        }) {
            // Returning null sends the POST with no body, so all data travels in the URL query.
            @Override
            public byte[] getBody() {
                return null;
            }
        };
        // Zero retries means a failed attempt is never sent again on its own, so one tap sends the
        // form at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * The codes are: Errors.SERVER for a reply without "Exito", Errors.INTERNET for a network error and
     * Success.REQUEST for success.
     * Both error codes show the same message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The handler is built during construction with no Looper given, so it runs on the UI
            // thread and can touch the views whichever thread sent the code.
            switch (message.what) {
                case Errors.SERVER:
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(SolicitudGarantiaExtActivity.this, R.string.error_internet);
                    break;
                case Errors.INTERNET:
                    enviar.setEnabled(true);
                    loading.setRefreshing(false);
                    Alerts.toast(SolicitudGarantiaExtActivity.this, R.string.error_internet);
                    break;
                // The button is not turned back on here because finish() closes the form right
                // away.
                case Success.REQUEST:
                    loading.setRefreshing(false);
                    Alerts.toast(SolicitudGarantiaExtActivity.this, R.string.success_email);
                    finish();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onBackPressed() {

        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
