/*
 * Signs a user in with e-mail, VIN and a 10-digit phone. The VIN can be typed or filled in by a
 * scan screen. login validates the form, saves the three values to Preferences, and first asks
 * AppointmentRequest whether the VIN has an appointment. If it has one, PrimerCitaActivity is
 * shown, and requestLogin runs only after that screen returns RESULT_OK. If the lookup reports an
 * error, requestLogin runs at once. requestLogin stores the returned client and vehicle as a
 * ClienteAuto in Realm. Every outcome goes to the main-thread Handler, which shows toasts, toggles
 * the busy state, and then either returns to the caller or opens HomeActivity.
 */
package com.tormero.honda.activities;

import android.content.Intent;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.classes.AppointmentExist;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.Validator;
import com.tormero.honda.request.AppointmentRequest;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVINActivity extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell which child screen returned;
     * AddVINwithoutEmailActivity also uses SCAN_OK.
     */
    static int APPOINTMENT_OK   =   128;
    static int SCAN_OK          =   434;
    private Button              login_button;
    private SwipeRefreshLayout  loading;
    private EditText            vin, cell, email;
    /**
     * Holds the elapsedRealtime of the last accepted login tap, used for the one-second guard in
     * login.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        vin                 =   findViewById(R.id.addvin_vin_edittext);
        email               =   findViewById(R.id.addvin_email_edittext);
        cell                =   findViewById(R.id.addvin_cell_edittext);
        login_button        =   findViewById(R.id.addvin_acceder_button);
        loading             =   findViewById(R.id.swiperefresh);
        // The SwipeRefreshLayout only serves as a spinner: the pull gesture is disabled, and the
        // Handler turns the spinner on and off with setRefreshing.
        loading.setEnabled(false);
        // Prefills the values that login saved under EMAIL, cell and vin, so a retry needs no
        // retyping.
        email.setText(Preferences.read(this,"EMAIL"));
        cell.setText(Preferences.read(this,"cell"));
        vin.setText(Preferences.read(this,"vin"));
    }

    public void addVin(View v){
        // The scanned VIN comes back in onActivityResult under SCAN_OK and replaces the text in
        // the field.
        Intent intent = new Intent( this, ScanVINActivity.class );
        startActivityForResult(intent, SCAN_OK);
    }

    public void login(View v) {
        // Validation runs before the one-second guard, so a tap that fails check does not start
        // the guard window.
        if(check()) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // 301 disables the button and shows the spinner. Each listener path below ends with a
            // 302 to undo this, either directly or through requestLogin.
            handler.sendEmptyMessage(301);
            Preferences.write(AddVINActivity.this,"EMAIL",email.getText().toString());
            Preferences.write(AddVINActivity.this,"vin",vin.getText().toString());
            Preferences.write(AddVINActivity.this,"cell",cell.getText().toString());
            final AppointmentRequest request = new AppointmentRequest(this);
            request.exist_appointment(vin.getText().toString().trim());
            request.setListener(new ListenerRequest.Listener() {
                @Override
                public void onObjectError(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestLogin(email.getText().toString().trim(),vin.getText().toString().trim());
                        }
                    });

                }

                @Override
                public void onDataLoaded(String URL, final Object object) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The appointment is passed to PrimerCitaActivity as Gson JSON under
                            // the AppointmentExist key. The busy state is cleared because the flow
                            // now waits on that screen.
                            AppointmentExist exist = (AppointmentExist) object;
                            handler.sendEmptyMessage(302);
                            String datosInJson = new Gson().toJson(exist);
                            Intent intent = new Intent(AddVINActivity.this, PrimerCitaActivity.class);
                            intent.putExtra("AppointmentExist", datosInJson);
                            startActivityForResult(intent,APPOINTMENT_OK);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("HONDA",requestCode+" "+resultCode);
        // After the appointment screen, RESULT_OK continues with the login request. A cancel only
        // logs, so the user stays on this form with the button enabled.
        if(requestCode == APPOINTMENT_OK ) {
            if ( resultCode == RESULT_OK ){
                requestLogin(email.getText().toString().trim(),vin.getText().toString().trim());
            }else if ( resultCode == RESULT_CANCELED ) {
                Log.e("HONDA", "FINISH RESULT_CANCEL");
            }
        }else if(requestCode == SCAN_OK && resultCode == RESULT_OK) {
            vin.setText(data.getStringExtra("vin"));
        }
    }

        /**
         * All three rules run, so every invalid field shows its error. For the phone only the
         * untrimmed length is checked here, and it must be exactly 10.
         */
        public boolean check(){
            boolean ok = true;
            email.setError(null);
            vin.setError(null);

            if (!Validator.isValidEmail(email.getText().toString().trim())) {
                ok = false;
                email.setError("El correo es invalido");
            }

            if (!Validator.isVIN(vin.getText().toString().trim())) {
                ok = false;
                vin.setError("El VIN no es valido");
            }

            if (cell.getText().toString().length()!=10) {
                ok = false;
                cell.setError("Ingrese su telefono, 10 dígitos por favor");
            }

            return ok;

        }

    /**
     * Sends the values from getParams as a form POST. It goes on the app's one RequestQueue.
     */
    public void requestLogin(final String email, final String vin) {
        // Volley runs the request off the main thread and by default delivers onResponse and
        // onErrorResponse on the main thread.
        RequestQueue requestQueue = Helpers.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://api.example/api/c_usuario_honda/login",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 means success; a missing Status counts as 0 and shows the VIN
                    // error. Any missing object under Data throws JSONException, which is reported
                    // as a server error.
                    if(jsonObject.optInt("Status", 0) == 1) {
                        JSONObject result = jsonObject.getJSONObject("Data");
                        JSONObject cliente = result.getJSONObject("cliente");
                        JSONObject auto = result.getJSONObject("auto");
                        JSONObject asesor = result.getJSONObject("asesor");
                        JSONObject optima = result.getJSONObject("optima");
                        // copyToRealmOrUpdate replaces any stored row with the same primary key,
                        // so signing in again with the same vehicle updates its row instead of
                        // adding one.
                        ClienteAuto clienteAuto = new ClienteAuto(cliente,auto,asesor,optima);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(clienteAuto);
                        realm.commitTransaction();
                        realm.close();
                        // NOMBRE stores the client's name, or an empty string when the field is
                        // absent.
                        Preferences.write(AddVINActivity.this,"NOMBRE",cliente.optString("nombre",""));
                        Preferences.write(AddVINActivity.this,"FACEBOOK","NO");
                        // Success.LOGIN is queued before 302, so the screen finishes or navigates before the
                        // spinner is cleared.
                        handler.sendEmptyMessage(Success.LOGIN);
                        handler.sendEmptyMessage(302);
                    }else {
                        handler.sendEmptyMessage(Errors.VIN);
                        handler.sendEmptyMessage(302);
                    }
                } catch (JSONException e) {
                    Log.e("HONDA",e.toString());
                    handler.sendEmptyMessage(Errors.SERVER);
                    handler.sendEmptyMessage(302);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the server toast and clear the busy state; the
                // error is logged after both messages are queued.
                handler.sendEmptyMessage(Errors.SERVER);
                handler.sendEmptyMessage(302);
                Log.e("HONDA",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form body parameters: the trimmed e-mail and VIN from the caller plus
                // the token.
                Map<String, String> params = new HashMap<String,String>();
                params.put("email",email);
                params.put("vin",vin);
                params.put("token","YOUR_API_TOKEN");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Message codes: Errors LOGIN, VIN and SERVER show toasts, Success.LOGIN means login finished, and 301 and 302 turn the busy
     * state on and off. The Handler is built on the main thread, so network callbacks can post UI
     * changes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case Errors.LOGIN :  Alerts.toast(getApplicationContext(),R.string.error_credentials);
                    break;
                case Errors.VIN :  Alerts.toast(getApplicationContext(),R.string.error_vin);
                    break;
                case Errors.SERVER :  Alerts.toast(getApplicationContext(),R.string.error_server);
                    break;
                case Success.LOGIN:
                    // When a login is already recorded, the caller gets RESULT_OK. Otherwise the
                    // flag is set and HomeActivity is started, and finishAffinity finishes this
                    // activity and the ones below it in the task that share its affinity.
                    if (Preferences.getLogin(AddVINActivity.this)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Preferences.setLogin(AddVINActivity.this, true);
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                    break;
                case 301: // Recibir evento si se inicio objeto
                    login_button.setEnabled(false);
                    loading.setRefreshing(true);
                    break;
                case 302:
                    loading.setRefreshing(false);
                    login_button.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Back and Up finish without setting a result, so the caller gets RESULT_CANCELED.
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
