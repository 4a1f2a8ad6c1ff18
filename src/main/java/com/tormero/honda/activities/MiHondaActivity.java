/*
 * Shows the phone's active car record (the stored ClienteAuto whose activo is 1) and refreshes it
 * from the backend. onResume fills the read-only form from Realm, then posts the email and VIN
 * with requestVIN. The response hides and rebuilds the insurance and warranty sections, the memory
 * pictures list and the manual button. It then overwrites the stored record, keeping phone-only
 * fields, and redraws the form. Every response path ends in showLealtadAsesor, which reveals the
 * loyalty and advisor buttons when the stored record names them. Clicks share one timestamp that
 * ignores taps within a second of the last recorded one.
 */
package com.tormero.honda.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.adapters.MemoryPicsAdapter;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Garantia;
import com.tormero.honda.classes.MemoryPic;
import com.tormero.honda.classes.Seguro;
import com.tormero.honda.fragments.AsesorFragment;
import com.tormero.honda.fragments.OptimaFragment;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHondaActivity extends AppCompatActivity implements View.OnClickListener {

    TextView alias, email;
    /**
     * Filled only by update, which writes "--" for every empty value.
     */
    EditText nombre, vin, fecha_compra, factura, modelo, placas, motor, transmision, llanta, rin, tanque;
    Button manual, asesor, optima;
    ImageView shield, shieldSeguro;
    LinearLayout garantiaLayout, seguroLayout;
    TextView garantia;
    Button extGarantia;
    TextView seguro;
    Button infoSeguro;
    private RecyclerView recyclerView;
    private MemoryPicsAdapter adapter;
    TextView memoryLabel;
    /**
     * Last warranty built from a server response; sendEmail reads it, and it stays null until the
     * first successful response.
     */
    Garantia garantiaData;
    /**
     * Milliseconds from SystemClock.elapsedRealtime at the last accepted click, shared by onClick
     * and the memory picture listener and read by openSeguro.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_honda);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Records this screen in the History helper under MI_AUTO.
        new History().add(getApplicationContext(), History.MI_AUTO);

        alias = findViewById(R.id.mihonda_alias_textview);
        email = findViewById(R.id.mihonda_email_textview);

        nombre = findViewById(R.id.mihonda_nombre_edittext);
        vin = findViewById(R.id.mihonda_vin_edittext);
        fecha_compra = findViewById(R.id.mihonda_compra_edittext);
        factura = findViewById(R.id.mihonda_factura_edittext);
        modelo = findViewById(R.id.mihonda_modelo_edittext);
        placas = findViewById(R.id.mihonda_placas_edittext);
        motor = findViewById(R.id.mihonda_motor_edittext);
        transmision = findViewById(R.id.mihonda_transmision_edittext);
        llanta = findViewById(R.id.mihonda_llanta_edittext);
        rin = findViewById(R.id.mihonda_rin_edittext);
        tanque = findViewById(R.id.mihonda_tanque_edittext);

        asesor = findViewById(R.id.mihonda_asesor);
        optima = findViewById(R.id.mihonda_lealtad);
        manual = findViewById(R.id.manual);
        // Stays hidden until setUpManual receives a non-empty PDF address from the server.
        manual.setVisibility(View.GONE);
        optima.setOnClickListener(this);
        asesor.setOnClickListener(this);

        garantia = findViewById(R.id.garantia);
        extGarantia = findViewById(R.id.extGarantia);
        shield = findViewById(R.id.shield);
        garantiaLayout = findViewById(R.id.garantiaLayout);

        seguro = findViewById(R.id.seguro);
        seguroLayout = findViewById(R.id.seguroLayout);
        infoSeguro = findViewById(R.id.infoSeguro);
        shieldSeguro = findViewById(R.id.shieldSeguro);

        // Starts with the warranty and insurance widgets hidden, so nothing from the layout shows
        // before the server answers.
        resetGarantia();
        // Revealed later by onResume or showLealtadAsesor, only when the stored record has an
        // optima or advisor name.
        optima.setVisibility(View.GONE);
        asesor.setVisibility(View.GONE);

        setUpMemoryPics();
    }

    public void openSeguro(View view){
        long now = SystemClock.elapsedRealtime();
        // Taps within 1000 ms of the last accepted click are ignored; this method reads the shared
        // timestamp but does not set it.
        if ((now - mLastClickTime) < 1000) {
            return;
        }
        Intent intent;
        intent = new Intent(this, MainSeguroActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Realm realm = Realm.getDefaultInstance();

        // The active car is the first stored ClienteAuto whose activo is 1.
        RealmResults<ClienteAuto> resultados = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();

        if (resultados.size() > 0) {
            ClienteAuto autoMain = resultados.get(0);
            update(autoMain);
            // The network answer arrives later and redraws the same fields with server data; until
            // then the stored copy is shown.
            requestVIN(autoMain.getEmail(), autoMain.getVin());
            if (autoMain.getOptima_nombre().length() > 0)
                optima.setVisibility(View.VISIBLE);
            if (autoMain.getNombre_asesor().length() > 0)
                asesor.setVisibility(View.VISIBLE);
        } else {
            // With no active car there is nothing to show, so the screen closes.
            finish();
        }
        // Every read of autoMain happens above, because a managed Realm object can't be read once
        // its Realm is closed.
        realm.close();
    }

    public void setUpMemoryPics() {
        memoryLabel = findViewById(R.id.memoryPics);
        memoryLabel.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler);
        adapter = new MemoryPicsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new MemoryPicsAdapter.Listener() {
            @Override
            public void onClick(Object object) {
                long now = SystemClock.elapsedRealtime();
                // Same one-second guard as onClick, and it also updates the shared timestamp, so a
                // tap here blocks a button tap right after.
                if ((now - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The adapter hands back plain objects; requestVIN loads it only with MemoryPic
                // items.
                MemoryPic memoryPic = (MemoryPic) object;
                Intent intent = new Intent(MiHondaActivity.this, ImgSharedActivity.class);
                // ImgSharedActivity receives the picture's image value and id as the extras "img"
                // and "id".
                intent.putExtra("img", memoryPic.getImg());
                intent.putExtra("id", memoryPic.getId());
                startActivity(intent);
            }
        });
    }

    public void update(ClienteAuto autoMain) {
        if (autoMain != null) {
            // An empty alias shows as "--", while a value such as "Civic" shows unchanged; a null
            // getter result would throw here.
            alias.setText(autoMain.getAlias().length() == 0 ? "--" : autoMain.getAlias());
            email.setText(autoMain.getEmail().length() == 0 ? "--" : autoMain.getEmail());

            nombre.setText(autoMain.getNombre().length() == 0 ? "--" : autoMain.getNombre());
            vin.setText(autoMain.getVin().length() == 0 ? "--" : autoMain.getVin());
            fecha_compra.setText(autoMain.getFecha_facturacion().length() == 0 ? "--" : autoMain.getFecha_facturacion());
            factura.setText(autoMain.getNombre().length() == 0 ? "--" : autoMain.getNombre());
            modelo.setText(autoMain.getModelo().length() == 0 ? "--" : autoMain.getModelo());
            placas.setText(autoMain.getPlacas().length() == 0 ? "--" : autoMain.getPlacas());
            motor.setText(autoMain.getNumero_motor().length() == 0 ? "--" : autoMain.getNumero_motor());
            transmision.setText(autoMain.getTransmision().length() == 0 ? "--" : autoMain.getTransmision());
            llanta.setText(autoMain.getLlanta().length() == 0 ? "--" : autoMain.getLlanta());
            rin.setText(autoMain.getRin().length() == 0 ? "--" : autoMain.getRin());
            tanque.setText(autoMain.getTanque().length() == 0 ? "--" : autoMain.getTanque());
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result, whether the user
        // pressed back or the toolbar arrow.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mi_honda, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.autos) {
            startActivity(new Intent(this, MisAutosActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openManual(View view) {
        // The tag is the PDF address stored by setUpManual, and the button is only visible once
        // that tag is set.
        String url = (String) view.getTag();
        Intent openPdf = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openPdf);
    }

    public void setUpManual(String url) {
        // An empty address leaves the button hidden; from requestVIN the value is never null
        // because optString gives "" for a missing key.
        if (url.length() > 0) {
            manual.setVisibility(View.VISIBLE);
            manual.setTag(url);
        }
    }

    public void sendEmail(View view) {
        // The mail is only composed when a warranty has been loaded and its isExt flag is false.
        if (garantiaData != null && !garantiaData.isExt()) {
            String uriText = "mailto:" + garantiaData.getExtEmail() +
                    "?subject=" + Uri.encode(garantiaData.getExtSubject()) +
                    "&body=" + Uri.encode(garantiaData.getExtBody());
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(uriText));
            // With no mail app installed the intent fails and the tap does nothing.
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException anf) {

            }
        }
    }

    /**
     * Hides both the warranty and the insurance sections; each server response calls this first,
     * so a new answer never mixes with the widgets of an earlier one.
     */
    public void resetGarantia() {
        garantia.setVisibility(View.GONE);
        extGarantia.setVisibility(View.GONE);
        shield.setVisibility(View.GONE);
        garantiaLayout.setVisibility(View.GONE);

        seguro.setVisibility(View.GONE);
        infoSeguro.setVisibility(View.GONE);
        shieldSeguro.setVisibility(View.GONE);
        seguroLayout.setVisibility(View.GONE);
    }

    public void setUpSeguro(Seguro seguro) {
        // When segCheck is false the section keeps the hidden state left by resetGarantia.
        if (seguro.isSegCheck()) {
            seguroLayout.setVisibility(View.VISIBLE);
            this.seguro.setVisibility(View.VISIBLE);
            shieldSeguro.setVisibility(View.VISIBLE);
            infoSeguro.setVisibility(View.VISIBLE);

            // The shield shows only when isSeg is true, while the validity text and info button
            // show whenever segCheck is true.
            if (seguro.isSeg()){
                shieldSeguro.setVisibility(View.VISIBLE);
            } else {
                shieldSeguro.setVisibility(View.GONE);
            }
            this.seguro.setText(seguro.getSegVigencia());
            infoSeguro.setText(seguro.getInfo());
        }
    }

    public void setUpGarantia(Garantia garantia) {
        boolean show = false;
        // The normal warranty text and shield show only when isNorm is true.
        if (garantia.isNorm()) {
            show = true;
            this.garantia.setVisibility(View.VISIBLE);
            shield.setVisibility(View.VISIBLE);
            // An expired normal warranty keeps its validity text but loses the shield icon.
            if (garantia.isNormVencidad())
                shield.setVisibility(View.GONE);
            this.garantia.setText(garantia.getNormVigencia());
        }
        // The extended warranty button is made visible on every call, but its enclosing layout
        // shows only if isNorm or isExt is true.
        extGarantia.setVisibility(View.VISIBLE);
        extGarantia.setText(garantia.getExtVigencia());
        if (garantia.isExt()) {
            show = true;
        }
        if (show)
            garantiaLayout.setVisibility(View.VISIBLE);
        // Kept for sendEmail, which decides from isExt whether a tap composes a mail.
        garantiaData = garantia;
    }

    public void showLealtadAsesor() {
        // Reads the record again from Realm, so after a successful response it sees the fields
        // just saved by requestVIN.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> resultados = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();

        if (resultados.size() > 0) {
            ClienteAuto autoMain = resultados.get(0);
            if (autoMain.getOptima_nombre().length() > 0)
                optima.setVisibility(View.VISIBLE);
            if (autoMain.getNombre_asesor().length() > 0)
                asesor.setVisibility(View.VISIBLE);
        }
        realm.close();
    }

    public void whatsapp(String number) {
        if (installedOrNot(this, "com.whatsapp")) {
            // The digits are prefixed with +52, so "5512345678" becomes the phone parameter
            // +525512345678.
            String text = "https://api.whatsapp.com/send?phone=" + "+52" + number;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(text));
            startActivity(intent);
        } else {
            Toast.makeText(this, "Necesitas instalar whatsapp", Toast.LENGTH_LONG).show();
        }
    }

    public boolean installedOrNot(Activity context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package isn't installed, which
            // is the only way this returns false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CRM", "ERROR INSTALLED");
            app_installed = false;
        }
        return app_installed;
    }

    public void requestVIN(final String email, final String vin) {
        RequestQueue requestQueue = Helpers.queue(getApplicationContext());
        // Sends email, vin and token as form parameters from getParams, using the shared queue
        // from Helpers.
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/c_usuario_honda/login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Runs before parsing, so if parsing fails later, both sections stay hidden.
                resetGarantia();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA", response);
                    // Only Status 1 is handled; any other value skips straight to
                    // showLealtadAsesor.
                    if (jsonObject.optInt("Status", 0) == 1) {
                        // getJSONObject throws JSONException on a missing key, so a missing
                        // "manual" leaves the sections drawn above in place but skips saving the
                        // record.
                        JSONObject data = jsonObject.getJSONObject("Data");

                        JSONObject cliente = data.getJSONObject("cliente");
                        JSONObject auto = data.getJSONObject("auto");
                        JSONObject asesor = data.getJSONObject("asesor");
                        JSONObject optima = data.getJSONObject("optima");
                        JSONArray recuerdo = data.getJSONArray("recuerdo");
                        JSONObject garantia = data.getJSONObject("garantia");
                        // Insurance is optional; without it an empty object is passed to Seguro.
                        JSONObject seguro = data.optJSONObject("seguro") != null ? data.optJSONObject("seguro") : new JSONObject();

                        setUpSeguro(new Seguro(seguro));
                        setUpGarantia(new Garantia(garantia));

                        ArrayList<Object> items = new ArrayList<>();
                        for (int i = 0; i < recuerdo.length(); i++) {
                            items.add(new MemoryPic(recuerdo.getJSONObject(i)));
                        }

                        // The label above the list shows only when at least one picture arrived.
                        if (items.size() > 0) {
                            memoryLabel.setVisibility(View.VISIBLE);
                        } else {
                            memoryLabel.setVisibility(View.GONE);
                        }
                        adapter.load(items);

                        JSONObject manual = data.getJSONObject("manual");
                        // optString yields an empty string for a missing "pdf", which setUpManual
                        // treats as no manual.
                        String pdf = manual.optString("pdf");
                        setUpManual(pdf);

                        // Built from four of the response objects; recuerdo, garantia, seguro and
                        // manual only drive the screen.
                        ClienteAuto clienteAuto = new ClienteAuto(cliente, auto, asesor, optima);

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // The server copy replaces the stored record, so the next onResume and
                        // showLealtadAsesor read the refreshed fields; what only this phone holds
                        // (the alias, the insurance policy) is carried over.
                        for (ClienteAuto stored : realm.where(ClienteAuto.class).equalTo("vin", clienteAuto.getVin()).findAll()) {
                            // If several stored records share this VIN, the values of the last one
                            // read are kept.
                            clienteAuto.setAlias(stored.getAlias());
                            clienteAuto.setSeguro_interno(stored.getSeguro_interno());
                            clienteAuto.setPoliza(stored.getPoliza());
                            clienteAuto.setFecha_inicio(stored.getFecha_inicio());
                            clienteAuto.setFecha_fin(stored.getFecha_fin());
                            clienteAuto.setNombre_seguro(stored.getNombre_seguro());
                            clienteAuto.setTelefono_seguro(stored.getTelefono_seguro());
                        }
                        realm.copyToRealmOrUpdate(clienteAuto);
                        realm.commitTransaction();

                        // Redraws the form from the fresh, unmanaged copy, which stays readable
                        // after the Realm is closed.
                        update(clienteAuto);
                        realm.close();
                    }
                    // Called on every outcome, including a Status other than 1, so the buttons
                    // reflect whatever record is stored.
                    showLealtadAsesor();
                } catch (JSONException e) {
                    showLealtadAsesor();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the stored record still decides which buttons appear.
                showLealtadAsesor();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("vin", vin);
                // The token is sent as a fixed value with every request.
                params.put("token", "YOUR_API_TOKEN");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Ignores taps within one second of the last accepted click, for example a double tap that
        // would open two dialogs.
        if ((now - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.mihonda_lealtad:
                OptimaFragment optimaFragment = new OptimaFragment();
                optimaFragment.show(getFragmentManager(), "MiHondaActivity.fragment");
                optimaFragment.setListener(new OptimaFragment.Listener() {
                    @Override
                    public void onFinishDialog(boolean showOptima) {
                        Intent intent;
                        intent = new Intent(MiHondaActivity.this, LealtadOptimaActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.mihonda_asesor:
                AsesorFragment asesorFragment = new AsesorFragment();
                asesorFragment.show(getFragmentManager(), "MiHondaActivity.fragment");
                asesorFragment.setListener(new AsesorFragment.Listener() {
                    @Override
                    public void onFinishDialog(boolean showOptima) {

                    }

                    @Override
                    public void click(int id, ClienteAuto clienteAuto) {
                        Intent intent;
                        switch (id) {
                            case R.id.asesor_sendemail:
                                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + clienteAuto.getEmail_asesor()));

                                startActivity(intent);
                                break;
                            case R.id.asesor_phone2:
                                // Non-digits are stripped before dialing, so "(55) 1234-5678"
                                // dials 5512345678.
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clienteAuto.getCelular_asesor().replaceAll("[^0-9]", "")));
                                startActivity(intent);
                                break;
                            case R.id.asesor_whatsapp:
                                // whatsapp() adds the country code itself
                                String number = clienteAuto.getCelular_asesor().replaceAll("[^0-9]", "");
                                whatsapp(number);
                                break;
                        }
                    }
                });
                break;
        }
    }
}
