/*
 * Adds a vehicle by VIN alone, reusing the e-mail stored under EMAIL in Preferences. requestVIN
 * posts that pair to the same endpoint that AddVINActivity uses for login and stores the returned
 * ClienteAuto in Realm. It then clears the activo flag of each active record whose VIN is not part
 * of the new one. Outcomes go to the main-thread Handler, which toggles the busy state, shows
 * toasts, or closes the screen with RESULT_OK.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.Validator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVINwithoutEmailActivity extends AppCompatActivity {
    static int ADD_CAR=12;
    private Button              login_button;
    private SwipeRefreshLayout  loading;
    private EditText            vin;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_vinwithout_email);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
            // The spinner setup works as in AddVINActivity: pull is disabled, and the Handler
            // drives setRefreshing.
            vin  =   findViewById(R.id.addvin_vin_edittext);
            login_button    =   findViewById(R.id.addvin_acceder_button);
            loading  =   findViewById(R.id.swiperefresh);
            loading.setEnabled(false);
        }

        public void addVin(View v){
            Intent intent = new Intent( this, ScanVINActivity.class );
            // onActivityResult here does not check the request code.
            startActivityForResult(intent, AddVINActivity.SCAN_OK);
        }

        /**
         * This screen has no tap-time guard; a repeat request is blocked only once the 301 message
         * has disabled the button.
         */
        public void login(View v) {
            if(check()) {
                handler.sendEmptyMessage(301);
                // The e-mail is whatever was last saved under EMAIL, and it is not validated here.
                requestVIN(Preferences.read(this,"EMAIL"),vin.getText().toString().trim());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled scan returns no data
            if (data == null) {
                return;
            }
            Log.e("HONDA",requestCode+" "+resultCode+" "+data.getStringExtra("vin"));
            // Any returned data sets the VIN field, whatever the result code is.
            vin.setText(data.getStringExtra("vin"));
        }

        public boolean check(){
            boolean ok = true;
            vin.setError(null);

            if (!Validator.isVIN(vin.getText().toString().trim())) {
                ok = false;
                vin.setError("El VIN no es valido");
            }

            return ok;

        }

    public void requestVIN(final String email, final String vin) {
        RequestQueue requestQueue = Helpers.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://api.example/api/c_usuario_honda/login",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA",response);
                    if(jsonObject.optInt("Status", 0) == 1) {
                        JSONObject result = jsonObject.getJSONObject("Data");
                        JSONObject cliente = result.getJSONObject("cliente");
                        JSONObject auto = result.getJSONObject("auto");
                        JSONObject asesor = result.getJSONObject("asesor");
                        JSONObject optima = result.getJSONObject("optima");
                        ClienteAuto clienteAuto = new ClienteAuto(cliente,auto,asesor,optima);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(clienteAuto);
                        realm.commitTransaction();
                        // The new record is committed first, so this query runs against the
                        // updated data.
                        RealmResults<ClienteAuto> result2 = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
                        // The loop walks from the last index, so lower indices stay valid if a
                        // record leaves the live result once its activo becomes 0.
                        for(int i = result2.size() - 1; i >= 0; i--){
                            ClienteAuto nextAuto  = result2.get(i);
                            // contains is a substring test: a stored VIN equal to the new VIN, or
                            // contained in it, stays active. For example, with new VIN ABC123, a
                            // record with ABC123 stays active and one with XYZ789 is set to 0.
                            if(!clienteAuto.getVin().contains(nextAuto.getVin())){
                                // Each deactivation runs in its own transaction.
                                realm.beginTransaction();
                                nextAuto.setActivo(0);
                                realm.commitTransaction();
                            }
                        }
                        realm.close();
                        // Success.ADD_VIN closes the screen with RESULT_OK and is sent before 302.
                        handler.sendEmptyMessage(Success.ADD_VIN);
                        handler.sendEmptyMessage(302);
                    }else {
                        handler.sendEmptyMessage(Errors.VIN);
                        handler.sendEmptyMessage(302);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(Errors.SERVER);
                    handler.sendEmptyMessage(302);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Errors.SERVER);
                handler.sendEmptyMessage(302);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same three body parameters as the login request in AddVINActivity: e-mail, VIN
                // and token.
                Map<String, String> params = new HashMap<>();
                params.put("email",email);
                params.put("vin",vin);
                params.put("token","YOUR_API_TOKEN");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Same codes as in AddVINActivity, except that Success.ADD_VIN replaces Success.LOGIN and simply returns RESULT_OK.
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
                case Success.ADD_VIN:
                    setResult(RESULT_OK);
                    finish();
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
