/*
 * Routes the user each time this screen resumes. First it makes sure a push token is stored. Then,
 * if a login is stored, it registers the user's data with a push server and opens HomeActivity;
 * otherwise it opens LoginActivity. The token comes from Preferences, or from an asynchronous
 * Firebase Instance ID request when the stored value is ten characters or shorter. Registration
 * data comes from the first active ClienteAuto in Realm, and falls back to the name and email that
 * LoginActivity stores.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.helpers.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e("HONDA","LAUNCH onDestroy");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.e("HONDA","LAUNCH onResume");

        String token = Preferences.read(this, "TOKEN");

        // Anything ten characters or shorter, such as an empty string of length 0, counts as no
        // token and triggers a fresh request.
        if(token.length()>10){
            Log.e("T: ",token);
        } else {
            // The listener runs later and writes the token only on success; onResume carries on
            // without waiting for it.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    Log.e("GET TOKEN",newToken);
                    Preferences.write(LauncherActivity.this, "TOKEN", newToken);
                }
            });
        }

        if(Preferences.getLogin(this)){
            String email = "";
            String vin   = "";
            String nombre = "";

            Realm realm = Realm.getDefaultInstance();
            // Only rows whose activo field equals 1 count; the first of them supplies the vehicle,
            // email and name.
            RealmResults<ClienteAuto> clientes = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
            if(clientes.size()>0){
                vin = clientes.get(0).getVin();
                email = clientes.get(0).getEmail();
                nombre = clientes.get(0).getNombre();
            } else{
                // With no active vehicle, vin is sent as the literal "NO", and name and email come
                // from what the login screen stored.
                vin = "NO";
                email = Preferences.read(this, "EMAIL");
                nombre = Preferences.read(this, "NOMBRE");
            }

            String user_face = Preferences.read(this, "FACEBOOK");

            // register only queues the request, so the activity goes on to open the next screen
            // and finish without waiting for a reply.
            register(Preferences.read(this, "TOKEN"), vin, email, user_face, nombre);

            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP brings back an existing HomeActivity and clears the activities above it,
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void register(final String token, final String vin, final String email, final String user_face, final String nombre){

        // Sends one POST whose response and errors are only logged; nothing on screen depends on
        // its outcome.
        RequestQueue queue = Helpers.queue(this.getApplicationContext());

        StringRequest sr = new StringRequest(Request.Method.POST,"https://push.example/api/c_push/add_cliente", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("HONDA",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HONDA",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Volley calls this to build the form body: the five caller values plus the fixed
                // plataforma and agencia fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token"        ,token);
                params.put("plataforma"   ,"android");
                params.put("vin"          ,vin);
                params.put("agencia"      ,"honda");
                params.put("nombre"       ,nombre);
                params.put("email"        ,email);
                params.put("facebook"     ,user_face);

                Log.e("HONDA",params.toString());

                return params;
            }
        };
        queue.add(sr);
    }
}
