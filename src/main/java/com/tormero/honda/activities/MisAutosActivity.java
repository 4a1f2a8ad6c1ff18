/*
 * Shows the user's stored cars from a Realm-backed list and lets them rename, promote to primary,
 * or delete one, keeping the server's push registration in step. A row tap reads the ClienteAuto
 * from the row's tag and opens an options dialog. Each local change runs in a Realm transaction
 * and then posts message 301 to the handler, which turns on the refresh indicator and asks the
 * adapter to reload. The adapter reports success or failure through its listener, which posts 302
 * to turn the indicator off. Promoting a car also calls register, and deleting calls deleteVIN;
 * both are fire-and-forget Volley POSTs.
 */
package com.tormero.honda.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.adapters.MisAutosAdapter;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class MisAutosActivity extends AppCompatActivity {

    /**
     * Refresh indicator for the list; message 301 turns it on and message 302 turns it off.
     */
    SwipeRefreshLayout loading;
    MisAutosAdapter adapter_mis_autos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_autos);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar  != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        new History().add( getApplicationContext(), History.MIS_AUTOS);

        loading = findViewById(R.id.swiperefresh);

        //ID listview
        ListView misautos_list = this.findViewById(R.id.misautos_list);

        //inicializando adapter
        adapter_mis_autos = new MisAutosAdapter(MisAutosActivity.this);

        //setting adapter
        misautos_list.setAdapter(adapter_mis_autos);

        //Listener de adapter
        adapter_mis_autos.setListener(new MisAutosAdapter.Listener(){
            // Both callbacks only stop the indicator, so a load error is not shown to the user.
            @Override
            public void onObjectError(String msg) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean success) {
                handler.sendEmptyMessage(302);
            }
        });

        misautos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter must store the row's ClienteAuto as the tag of the title view; with
                // no tag, showOptions gets null and shows nothing.
                TextView title = view.findViewById(R.id.item_misautos_title);
                final ClienteAuto clienteAuto = (ClienteAuto) title.getTag();

                showOptions(clienteAuto);
            }
        });

        // A swipe already shows the indicator, so the list is reloaded directly without going
        // through message 301.
        loading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter_mis_autos.updateMisAutos();
            }
        });
    }

    // 301: reload the list, 302: stop the refresh indicator
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what){
                case 301:
                    // The indicator is switched on here as well, because 301 also comes from
                    // dialog actions that did not start with a swipe.
                    loading.setRefreshing(true);
                    adapter_mis_autos.updateMisAutos();
                break;
                case 302:
                    loading.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Asks the server to unlink this VIN from the stored token. Responses and errors are only
     * logged, and the caller never waits for them. It goes on the app's one RequestQueue.
     */
    public void deleteVIN(final String vin){
        // The token is read when the call is made and sent with the VIN as form fields of the POST
        // body built by getParams.
        final String token = Preferences.read(MisAutosActivity.this,"TOKEN");
        RequestQueue queue = Helpers.queue(MisAutosActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/api/c_push/delete_cliente",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        Log.e("HONDA",response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("HONDA",error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("token", token);
                params.put("vin", vin);
                return params;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Buttons depend on state: "Modificar Alias" always; a car whose activo is not 1 also gets
     * "Auto Principal" and "Eliminar"; when exactly one car is stored, "Eliminar" is set. For
     * example, with cars A (primary) and B, tapping A offers only the alias, while tapping B
     * offers all three buttons.
     */
    public void showOptions(final ClienteAuto clienteAuto) {

        if (clienteAuto != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Elija una opción:");
            builder.setCancelable(true);

            // The stored-car count is taken here and this Realm is closed before the dialog shows;
            // button handlers open their own instances.
            Realm mRealmInstance = Realm.getDefaultInstance();
            RealmResults<ClienteAuto> clienteAutos = mRealmInstance.where(ClienteAuto.class).findAll();

            builder.setPositiveButton("Modificar Alias",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            editAlias(clienteAuto);
                            dialog.cancel();
                        }
                    });

            if (clienteAuto.getActivo() != 1){

                builder.setNegativeButton("Auto Principal",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The tapped car is changed inside this transaction, so it has to
                                // be an object managed by a Realm on this thread.
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();

                                clienteAuto.setActivo(1);

                                // This collects every car currently marked primary, so the loop
                                // can clear all of them except the one just chosen.
                                RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
                                // Walking from the end keeps the remaining indices valid if cars
                                // drop out of the live results once they are set to 0.
                                for (int i=clienteAutos.size()-1; i>=0; i--){
                                    ClienteAuto clienteAuto1 = clienteAutos.get(i);
                                    // The tapped car itself was already set to 1 and is skipped
                                    // here, because its own VIN is always contained in itself.
                                    if (clienteAuto1 != null && !clienteAuto.getVin().contains(clienteAuto1.getVin())){
                                        clienteAuto1.setActivo(0);
                                    }
                                }

                                String vin = clienteAuto.getVin();
                                String email = clienteAuto.getEmail();
                                String nombre = clienteAuto.getNombre();
                                String facebook = Preferences.read(MisAutosActivity.this,"FACEBOOK");
                                String token = Preferences.read(MisAutosActivity.this,"TOKEN");
                                // The new primary car's VIN, email and name are sent to the server
                                // together with the stored FACEBOOK and TOKEN values; the request
                                // runs asynchronously, so it does not wait for the commit below.
                                register(token,vin,email,facebook,nombre);


                                realm.commitTransaction();
                                realm.close();


                                handler.sendEmptyMessage(301);

                                dialog.cancel();
                            }
                        });

                builder.setNeutralButton("Eliminar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The VIN is read and sent before the local delete, because a
                                // Realm object can no longer be read once deleteFromRealm has run.
                                deleteVIN(clienteAuto.getVin());

                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();

                                clienteAuto.deleteFromRealm();

                                realm.commitTransaction();
                                realm.close();

                                handler.sendEmptyMessage(301);

                                dialog.cancel();
                            }
                        });
            }
            // A dialog has only one neutral button, so when a non-primary car is also the only one
            // stored, this call replaces the one set above; both do the same thing.
            if (clienteAutos.size() == 1){
                builder.setNeutralButton("Eliminar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                deleteVIN(clienteAuto.getVin());

                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();

                                clienteAuto.deleteFromRealm();

                                realm.commitTransaction();
                                realm.close();

                                handler.sendEmptyMessage(301);

                                dialog.cancel();
                            }
                        });
            }

            mRealmInstance.close();
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    public void editAlias(final ClienteAuto clienteAuto){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LinearLayout layout = new LinearLayout(this);
        // The 50-pixel side margins keep the input field away from the edges of the dialog.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.setMargins(50, 0, 50, 0);

        final EditText edittext = new EditText(this);
        InputFilter[] filters = new InputFilter[1];
        // Aliases are cut off at 30 characters and kept to one line.
        filters[0] = new InputFilter.LengthFilter(30);
        edittext.setFilters(filters);
        edittext.setSingleLine(true);

        edittext.setLayoutParams(layoutParams);
        layout.addView(edittext);

        builder.setTitle("Alias");

        builder.setView(layout);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        edittext.getText();
                        String alias = edittext.getText().toString();
                        // An empty alias closes the dialog without changing anything; whitespace
                        // is not trimmed, so an alias of only spaces is accepted.
                        if (alias.length()>0) {

                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            clienteAuto.setAlias(alias);
                            realm.commitTransaction();
                            realm.close();

                            handler.sendEmptyMessage(301);
                        }
                    }
                });

        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.show();
    }

    /**
     * Going back, whether by the back key or the toolbar's up button, always returns RESULT_OK
     * with an empty intent to the caller.
     */
    public void onBackPressed() {
        Intent resultado = new Intent();
        setResult(RESULT_OK,resultado);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The id argument is sent as the facebook field, and plataforma and agencia have fixed values.
     * The queue is taken from the application context, and the response or error is only logged.
     */
    public void register(final String token, final String vin, final String email, final String id, final String nombre) {
        RequestQueue queue = Helpers.queue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/api/c_push/add_cliente",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        Log.e("HONDA",response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("HONDA",error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("token", token);
                params.put("plataforma", "android");
                params.put("vin", vin);
                params.put("agencia", "honda");

                params.put("nombre", nombre);
                params.put("email", email);
                params.put("facebook", id);

                return params;
            }
        };
        queue.add(postRequest);

    }
}
