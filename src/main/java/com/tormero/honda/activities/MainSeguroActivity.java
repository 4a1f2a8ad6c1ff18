/*
 * Shows insurance details for the active car. On creation it records a history entry, starts the
 * spinner and adds a vertical LinearLayout into the container to hold fragments. loadSeguro reads
 * the first Realm ClienteAuto whose activo is 1 and passes its VIN to requestSeguro. requestSeguro
 * fetches the policy with Volley, stores the returned Data object on the matching record, and
 * calls checkSeguro on success, on a parse failure and on a network error. checkSeguro stops the
 * spinner and shows DataSeguroFragment when the stored poliza is non-empty, otherwise
 * InfoSeguroFragment. When a result for request code ADD_SEGURO comes back OK, addSeguro posts the
 * stored policy fields to the server and then reloads through loadSeguro.
 */
package com.tormero.honda.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.fragments.DataSeguroFragment;
import com.tormero.honda.fragments.InfoSeguroFragment;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSeguroActivity extends AppCompatActivity {

    /**
     * Used only as a spinner: the pull gesture is disabled in onCreate, refreshing is turned on
     * there and turned off in checkSeguro.
     */
    private SwipeRefreshLayout loading;

    Fragment infoFragment;
    /**
     * Set to true when the matching fragment is added, so checkSeguro knows which fragments to
     * remove before it adds a new one.
     */
    boolean isInfoFragment;
    Fragment dataFragment;
    boolean isDataFragment;

    LinearLayout fragContainer;
    /**
     * Child of fragContainer that receives the fragments by id, so it must be attached before
     * checkSeguro runs.
     */
    LinearLayout ll;

    /**
     * Request code that onActivityResult compares against before calling addSeguro.
     */
    private int ADD_SEGURO = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_seguro);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        History history = new History();
        history.add(getApplicationContext(), History.SEGURO_AUTO);

        fragContainer = findViewById(R.id.mainseguro_container);

        loading = findViewById(R.id.swiperefresh);
        loading.setEnabled(false);
        // Spinner shows from creation until checkSeguro clears it after the network round trip.
        loading.setRefreshing(true);

        ll = new LinearLayout(this);
        // Fragment transactions take a container id, so this runtime-created layout needs a
        // generated unique id.
        ll.setId(View.generateViewId());
        ll.setOrientation(LinearLayout.VERTICAL);
        fragContainer.addView(ll);

        loadSeguro();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //FRAGMENTS
    //-----------------------------------------------------------------------------------
    public void loadSeguro() {
        // Only the first active record is used; with no active record no request is sent and
        // checkSeguro is never reached, so the spinner keeps showing.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> cliente = realm.where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();

        if (cliente.size() > 0) {
            ClienteAuto clienteauto = cliente.first();
            if (clienteauto != null) requestSeguro(clienteauto.getVin());
        }
        realm.close();
    }

    public void checkSeguro() {
        // Runs from every requestSeguro outcome, so it redraws from whatever Realm now holds, even
        // if the fetch failed.
        loading.setRefreshing(false);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> cliente = realm.where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();

        if (cliente.size() > 0) {
            ClienteAuto clienteauto = cliente.get(0);
            if (clienteauto != null) {
                // A non-empty poliza shows the data fragment, and an empty one shows the info
                // fragment; each branch first removes any fragment added earlier, so ll holds only
                // one of them.
                if (clienteauto.getPoliza().length() > 0) {
                    // commitAllowingStateLoss lets these transactions run even when a network
                    // callback arrives after the activity has saved its state.
                    if (isInfoFragment)
                        getFragmentManager().beginTransaction().remove(infoFragment).commitAllowingStateLoss();
                    if (isDataFragment)
                        getFragmentManager().beginTransaction().remove(dataFragment).commitAllowingStateLoss();
                    dataFragment = new DataSeguroFragment();
                    getFragmentManager().beginTransaction().add(ll.getId(), dataFragment, "dataFragment").commitAllowingStateLoss();
                    isDataFragment = true;
                } else {
                    if (isDataFragment)
                        getFragmentManager().beginTransaction().remove(dataFragment).commitAllowingStateLoss();
                    if (isInfoFragment)
                        getFragmentManager().beginTransaction().remove(infoFragment).commitAllowingStateLoss();
                    infoFragment = new InfoSeguroFragment();
                    getFragmentManager().beginTransaction().add(ll.getId(), infoFragment, "infoFragment").commitAllowingStateLoss();
                    isInfoFragment = true;
                }
            }
        }
        realm.close();
    }

    public void requestSeguro(final String vin) {

        RequestQueue queue = Helpers.queue(this.getApplicationContext());
        // The VIN is concatenated into the query string as is.
        String url = "http://api.example/api/c_usuario_honda/seguro?token=203&vin=" + vin;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    Log.e("HONDA", response);

                    Realm realm = Realm.getDefaultInstance();

                    // The lookup is by VIN rather than by activo, so the record written is the one
                    // the request was made for.
                    RealmResults<ClienteAuto> cliente = realm.where(ClienteAuto.class)
                            .equalTo("vin", vin)
                            .findAll();

                    if (cliente.size() > 0) {
                        ClienteAuto clienteauto = cliente.first();

                        // Status defaults to 0 when missing, so only an explicit Status of 1
                        // stores Data; any other value leaves the record unchanged but still
                        // refreshes the view.
                        int status = json.optInt("Status", 0);
                        if (status == 1) {

                            JSONObject s = json.getJSONObject("Data");
                            // Realm objects can only be modified inside a write transaction.
                            realm.beginTransaction();
                            clienteauto.setSeguro(s);
                            realm.commitTransaction();
                        }
                    }
                    realm.close();

                    checkSeguro();
                } catch (JSONException e) {
                    Log.e("HONDA", e.toString());
                    checkSeguro();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkSeguro();
            }
        }) {
        };

        // Each attempt times out after 3000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);

    }

    //SYSTEM AND ACTIONBAR
    //-----------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Back and the toolbar up arrow both just finish this activity.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.seguros, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The autos menu item opens MisAutosActivity; other items fall through to the default
        // handling.
        if (id == R.id.autos) {
            Intent intent = new Intent(this, MisAutosActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addSeguro() {
        // Policy fields are copied into final locals below so that getParams can read them later,
        // after this Realm instance has been closed at the end of the method.
        final Realm realm = Realm.getDefaultInstance();
        Log.e("ERROR ADD SEGURO","HOLA");
        RealmResults<ClienteAuto> clienteautos = realm.where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();
        if (clienteautos.size() > 0) {
            ClienteAuto clienteauto = clienteautos.first();
            final RequestQueue queue = Helpers.queue(this);

            // Nothing is posted when poliza is empty.
            if(!clienteauto.getPoliza().isEmpty()) {
                final String nombre = clienteauto.getNombre_seguro();
                final String poliza = clienteauto.getPoliza();
                final String tel = clienteauto.getTelefono_seguro();
                final String inicio = clienteauto.getFecha_inicio();
                final String fin = clienteauto.getFecha_fin();
                final String vin = clienteauto.getVin();

                String URL = "http://api.example/api/c_autos/seguro";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("HONDA2", response);
                                // After a successful post, the insurance is fetched again, which
                                // ends in checkSeguro redrawing the fragment.
                                loadSeguro();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged; the view is not refreshed.
                                Log.e("HONDA", error.toString());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams to build the form-encoded POST body from the
                        // token, the copied policy fields and the VIN.
                        Map<String, String> params = new HashMap<>();

                        params.put("token", "203");
                        params.put("nombre", nombre);
                        params.put("poliza", poliza);
                        params.put("tel", tel);
                        params.put("inicio", inicio);
                        params.put("fin", fin);
                        params.put("vin", vin);

                        Log.e("HONDA", params.toString());
                        return params;
                    }
                };
                queue.add(stringRequest);
            }
        }
        realm.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ADD_SEGURO request finishing with RESULT_OK triggers the upload.
        if (requestCode == ADD_SEGURO) {
            if(resultCode == Activity.RESULT_OK){
                addSeguro();
            }
        }
    }
}
