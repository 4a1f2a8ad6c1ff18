/*
 * Collects a name, email and phone plus a set of toggled car models, validates them, and posts
 * them as form fields to a quote endpoint through a Volley queue. Each model button keeps its
 * state in its view tag, 0 or 1; onClick flips the tag along with the button's colour, and the tag
 * is sent as that model's field value. Volley's listeners post message codes to the main-thread
 * handler, which shows toasts and resets the spinner and send button. A response with Status 1
 * also finishes the activity. Name and email are prefilled from Preferences.
 */
package com.tormero.honda.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CotizacionExpressActivity extends AppCompatActivity implements View.OnClickListener {
    EditText email, name, phone;
    Button accord, city, civic, crv, fit, hrv, odyssey, pilot, brv, enviar, dummy, dummy2;
    SwipeRefreshLayout loading;
    /**
     * Time of the last accepted send tap, in SystemClock.elapsedRealtime() milliseconds. That
     * clock is monotonic, so changes to the wall clock do not affect the debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Message codes: Success.COTIZACION shows the success toast and clears the phone, 301 shows progress and
     * disables sending, 302 undoes that, and Errors.SERVER shows the server error toast. The handler is
     * created on the main thread, so messages run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes not listed here are ignored.
            switch (msg.what) {
                case Success.COTIZACION:
                    Alerts.toast(getApplicationContext(), R.string.succes_cotizacion);
                    // Only the phone is cleared; name and email keep their values.
                    phone.setText("");
                break;
                case 302:
                    loading.setRefreshing(false);
                    enviar.setEnabled(true);
                break;
                case 301:
                    enviar.setEnabled(false);
                    loading.setRefreshing(true);
                break;
                case Errors.SERVER:
                    Alerts.toast(getApplicationContext(), R.string.error_server);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotizacion_express);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar!=null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        loading = findViewById(R.id.swiperefresh);
        // The swipe layout serves only as a progress spinner. Disabling it blocks pull-to-refresh,
        // while setRefreshing still shows the indicator.
        loading.setEnabled(false);

        accord = findViewById(R.id.cotizacion_accord_button);
        // The cast needs each background to be a GradientDrawable (a shape drawable), or a
        // ClassCastException is thrown. Each model starts transparent with tag 0, meaning not
        // selected.
        GradientDrawable drawable = (GradientDrawable)accord.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        accord.setTag(0);
        accord.setOnClickListener(this);

        city = findViewById(R.id.cotizacion_city_button);
        drawable = (GradientDrawable)city.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        city.setTag(0);
        city.setOnClickListener(this);

        civic = findViewById(R.id.cotizacion_civic_button);
        drawable = (GradientDrawable)civic.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        civic.setTag(0);
        civic.setOnClickListener(this);

        crv = findViewById(R.id.cotizacion_crv_button);
        drawable = (GradientDrawable)crv.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        crv.setTag(0);
        crv.setOnClickListener(this);

        fit = findViewById(R.id.cotizacion_fit_button);
        drawable = (GradientDrawable)fit.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        fit.setTag(0);
        fit.setOnClickListener(this);

        hrv = findViewById(R.id.cotizacion_hrv_button);
        drawable = (GradientDrawable)hrv.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        hrv.setTag(0);
        hrv.setOnClickListener(this);

        odyssey = findViewById(R.id.cotizacion_odyssey_button);
        drawable = (GradientDrawable)odyssey.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        odyssey.setTag(0);
        odyssey.setOnClickListener(this);

        pilot = findViewById(R.id.cotizacion_pilot_button);
        drawable = (GradientDrawable)pilot.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        pilot.setTag(0);
        pilot.setOnClickListener(this);

        brv = findViewById(R.id.cotizacion_brv_button);
        drawable = (GradientDrawable)brv.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        brv.setTag(0);
        brv.setOnClickListener(this);

        // Tag 10 marks the send button; model buttons toggle between 0 and 1
        enviar = findViewById(R.id.cotizacion_enviar_button);
        enviar.setTag(10);
        enviar.setOnClickListener(this);

        // The two dummy buttons get the same transparent fill but are disabled and have no tag or
        // listener, so they never reach onClick.
        dummy = findViewById(R.id.cotizacion_dummy);
        drawable = (GradientDrawable)dummy.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        dummy.setEnabled(false);

        dummy2 = findViewById(R.id.cotizacion_dummy_button);
        drawable = (GradientDrawable)dummy2.getBackground();
        drawable.setColor(Color.TRANSPARENT);
        dummy2.setEnabled(false);

        email = findViewById(R.id.cotizacion_email_edittext);
        name  = findViewById(R.id.cotizacion_nombre_edittext);
        phone = findViewById(R.id.cotizacion_telefono_edittext);

        updateForm();
    }

    public void updateForm() {
        // Fills the fields with whatever Preferences.read returns for these two keys.
        String _name = Preferences.read(this, "NOMBRE");
        String _email = Preferences.read(this, "EMAIL");
        email.setText(_email);
        name.setText(_name);
    }

    /**
     * Runs every rule instead of stopping at the first failure, so each bad field shows its own
     * error. Old errors are cleared first, so a corrected field loses its message.
     */
    public boolean check() {

        boolean valid = true;

        email.setError(null);
        name.setError(null);
        phone.setError(null);

        if (!Validator.isValidEmail(email.getText().toString().trim())) {
            email.setError("El correo es invalido");
            valid = false;
        }

        // The name and phone lengths are taken untrimmed, unlike the email, so spaces count toward
        // them.
        if (name.length() < 3) {
            name.setError("El nombre no es valido");
            valid = false;
        }

        // Requires exactly ten characters; this check does not test whether they are digits.
        if (phone.length() != 10) {
            phone.setError("El numero debe se de 10 dígitos");
            valid = false;
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        Log.e("HONDA", "click");
        GradientDrawable drawable;

        // Tag 10 is the send button; any other view with this listener is a model toggle. The
        // Integer cast relies on onCreate giving every listened button an Integer tag.
        if(  ((Integer)v.getTag()) == 10  ) {
            // Drops a second send within 1000 ms of the last accepted one; for example, taps at
            // 5000 and 5600 ms send once. The time is stored before validation, so a failed check
            // also starts the window.
            if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if ( check() ) {
                // Sets the spinner and button state directly, since this already runs on the main
                // thread. Message 302 from the listeners reverses it.
                loading.setRefreshing(true);
                enviar.setEnabled(false);
                Log.e("HONDA", accord.getTag().toString());
                // Each model field is its button's tag as a string, "0" or "1".
                enviarCotizacion(name.getText().toString().trim(), email.getText().toString().trim(), phone.getText().toString().trim(), accord.getTag().toString(), city.getTag().toString(), civic.getTag().toString(), crv.getTag().toString(), fit.getTag().toString(), hrv.getTag().toString(), odyssey.getTag().toString(), pilot.getTag().toString(), brv.getTag().toString());
            }
            return;
        }
        // mutate(): the buttons share one shape, and only this one changes colour
        drawable = (GradientDrawable)v.getBackground().mutate();

        // Toggles the state: 0 becomes 1 with a red fill and white text, and 1 returns to 0 with a
        // transparent fill and black text.
        if( ((Integer)v.getTag()) == 0 ) {
            v.setTag(1);
            drawable.setColor(Color.RED);
            ((Button)v).setTextColor( Color.WHITE );
        } else {
            v.setTag(0);
            drawable.setColor(Color.TRANSPARENT);
            ((Button)v).setTextColor( Color.BLACK );
        }
    }

    public void enviarCotizacion(final String nombre, final String correo, final String telefono, final String accord, final String city, final String civic, final String crv, final String fit, final String hrv, final String odyssey, final String pilot, final String brv) {

        final RequestQueue requestQueue;

        // Gets the request queue from Helpers.queue, using the application context.
        requestQueue = Helpers.queue(getApplicationContext());

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("HONDA", response );
                    JSONObject object = new JSONObject(response);

                    // Success requires a JSON body whose Status is 1. A missing Status reads as 0
                    // and takes the error branch, and a body that is not JSON throws
                    // JSONException, which the catch below handles the same way.
                    if ( object.optInt("Status", 0) == 1 ) {
                        handler.sendEmptyMessage(Success.COTIZACION);
                        // Every outcome ends with 302, so the spinner stops and sending is enabled
                        // again.
                        handler.sendEmptyMessage(302);
                        finish();
                    } else  {
                        handler.sendEmptyMessage(Errors.SERVER);
                        handler.sendEmptyMessage(302);
                    }
                } catch ( JSONException e ) {
                    Log.e("HONDA",  e.toString() );
                    handler.sendEmptyMessage(Errors.SERVER);
                    handler.sendEmptyMessage(302);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)  {
                handler.sendEmptyMessage(Errors.SERVER);
                handler.sendEmptyMessage(302);
                Log.e("HONDA", error.toString() );
            }
        };

        // For a POST, Volley sends the getParams map as a form-encoded body. The anonymous
        // subclass reads the method's final arguments.
        StringRequest requestPost = new StringRequest(Request.Method.POST, "https://crm.example/api/c_autos/cotizacion", successListener, errorListener) {

            @Override
            protected Map<String, String> getParams()  {
                final Map<String, String> params = new HashMap<>();

                params.put("nombre", nombre);
                params.put("correo", correo);
                params.put("telefono", telefono);
                params.put("accord", accord);
                params.put("city", city);
                params.put("civic", civic);
                params.put("crv", crv);
                params.put("fit", fit);
                params.put("hrv", hrv);
                params.put("odyssey", odyssey);
                params.put("pilot", pilot);
                params.put("brv", brv);
                params.put("token", "203");
                return params;
            }
        };

        // Sets an initial timeout of 0 ms and at most one retry, with Volley's default backoff
        // multiplier.
        requestPost.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        requestQueue.add(requestPost);
    }
}
