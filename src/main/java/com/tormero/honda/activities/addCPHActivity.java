/*
 * Screen where a user enters an account and a NIP and links them by checking them against a remote
 * login endpoint. addCPH validates both fields, shows the loading state, then sends the trimmed
 * values as URL query parameters in a GET request. On a success flag the account, NIP and returned
 * balance are saved to Preferences and the screen closes. Every outcome goes through the handler,
 * which shows error toasts, toggles the button and the spinner, and finishes on success. A
 * separate action opens a WhatsApp chat if that app is installed.
 */
package com.tormero.honda.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.tormero.honda.R;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class addCPHActivity extends AppCompatActivity {
    // Message codes handled by the handler.
    private static final int MSG_SUCCESS = Success.CPH;
    private static final int MSG_LOADING_START = 301;
    private static final int MSG_LOADING_FINISH = 302;

    private EditText cuenta;
    private EditText nip;
    private Button ok_button;
    private SwipeRefreshLayout loading;
    /**
     * Time of the last accepted contactCPH tap, in elapsedRealtime milliseconds. Starting at 0
     * lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cph);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        cuenta = findViewById(R.id.addcph_cuenta_edittext);
        nip = findViewById(R.id.addcph_cph_edittext);
        ok_button = findViewById(R.id.addcph_acceder_button);

        loading = findViewById(R.id.swiperefresh);
        // The swipe gesture is turned off so the layout acts only as a progress spinner, driven by
        // the handler's loading messages.
        loading.setEnabled(false);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Errors.LOGIN:
                    Alerts.toast(getApplicationContext(), R.string.error_credentials);
                    break;

                case Errors.SERVER:
                    Alerts.toast(getApplicationContext(), R.string.error_server);
                    break;

                case Errors.CPH:
                    Alerts.toast(getApplicationContext(), R.string.error_cph);
                    break;

                // Disabling the button while a request is in flight stops a second submit until
                // MSG_LOADING_FINISH turns it back on.
                case MSG_LOADING_START:
                    ok_button.setEnabled(false);
                    loading.setRefreshing(true);
                    break;

                case MSG_LOADING_FINISH:
                    loading.setRefreshing(false);
                    ok_button.setEnabled(true);
                    break;
                case MSG_SUCCESS:
                    finish();
                    break;
            }
        }
    };

    public void contactCPH(View view){
        // Taps less than 1000 ms after the last accepted one are dropped. For example, after a tap
        // accepted at 5000 ms, a tap at 5800 returns early and a tap at 6000 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

            // The package name is checked first, so the view intent is only started when WhatsApp
            // can handle it. Otherwise a snackbar asks the user to install it.
            boolean isAppInstalled = installedOrNot(this, "com.whatsapp");
            if (isAppInstalled) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://api.whatsapp.com/send?phone=+525555550100"));
                startActivity(i);

            } else {
                Snackbar.make(view,"Necesitas instalar whatsapp", Snackbar.LENGTH_LONG).show();

            }



        }

    public void addCPH(View view) {
        if (check()) {
            // The loading state is set before the request starts. Each response and error path in
            // requestCPH sends MSG_LOADING_FINISH, which restores the button.
            handler.sendEmptyMessage(MSG_LOADING_START);
            requestCPH(cuenta.getText().toString().trim(),nip.getText().toString().trim());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //region ActionBar
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Both fields are checked before returning, so both errors can show at once. Lengths are
     * measured on the untrimmed text, while addCPH sends trimmed values: "  ab " passes with
     * length 5 but sends "ab".
     */
    public boolean check(){

        // Reset errors.
        cuenta.setError(null);
        nip.setError(null);

        boolean cancel = false;

        // Check for a valid NIP.
        if (nip.getText().length() < 3) {
            nip.setError("El NIP no es correcto");
            cancel = true;
        }

        if (cuenta.getText().length() < 3) {
            cuenta.setError("La cuenta no es válida");
            cancel = true;
        }

        return !cancel;
    }

    public void requestCPH(final String cuenta, final String nip){
        RequestQueue requestQueue = Helpers.queue(getApplicationContext());
        // Uri.encode escapes each value, so characters like '&', '=' or spaces in the account or
        // NIP cannot split the query string.
        String url = "https://rewards.example/ws/jsonlogin.php?cuenta="+Uri.encode(cuenta)+"&nip="+Uri.encode(nip);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("HONDA",response);

                            // The link counts as valid only when "success" is exactly 1. A missing
                            // key reads as 0 and takes the Errors.CPH branch.
                            if (jsonObject.optInt("success", 0) == 1) {
                                String psaldo = jsonObject.optString("psaldo", "");

                                // The saved account and NIP are the trimmed values passed in by
                                // addCPH, and the balance is stored as the raw "psaldo" string, or
                                // "" if that key is absent.
                                Preferences.write(addCPHActivity.this, "cuentacph", cuenta);
                                Preferences.write(addCPHActivity.this, "nipcph", nip);
                                Preferences.write(addCPHActivity.this, "saldocph", psaldo);

                                // MSG_SUCCESS is queued before MSG_LOADING_FINISH, so the handler
                                // calls finish() first and then resets the spinner and button.
                                handler.sendEmptyMessage(MSG_SUCCESS);
                                handler.sendEmptyMessage(MSG_LOADING_FINISH );
                            }else{
                                handler.sendEmptyMessage(Errors.CPH);
                                handler.sendEmptyMessage(MSG_LOADING_FINISH );
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object is reported as a server error, the
                            // same as a network failure.
                            Log.e("HONDA",e.toString());
                            handler.sendEmptyMessage(Errors.SERVER);
                            handler.sendEmptyMessage(MSG_LOADING_FINISH );
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Errors.SERVER);
                handler.sendEmptyMessage(MSG_LOADING_FINISH );
            }
        }){
            // The request carries its values only in the URL query, so this returns an empty map.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        requestQueue.add(stringRequest);


    }

    /**
     * Returns true when the package manager knows the package, and false when it throws
     * NameNotFoundException. The uri argument is a package name, not a URI.
     */
    public boolean installedOrNot(Activity a, String uri) {
        PackageManager pm = a.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri,
                    PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CRM", "ERROR INSTALLED");
            app_installed = false;
        }
        return app_installed;
    }


}
