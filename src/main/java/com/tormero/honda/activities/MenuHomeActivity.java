/*
 * Shows the user's registered cars in a sideways carousel, along with the selected car's warranty,
 * insurance and multipoint inspection summary and a set of menu buttons. setUpViews binds the
 * views and wires the listeners. It then reads the car marked activo 1 from Realm, fetches that
 * car's data with requestVIN, and loads the carousel with every stored VIN. Choosing a car in the
 * carousel rewrites the activo flags inside a Realm transaction, registers the car for push, and
 * fetches its data again. Each requestVIN response first hides every section, then shows only the
 * ones the parsed JSON calls for. All click handlers share one mLastClickTime field as a
 * one-second throttle.
 */
package com.tormero.honda.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.adapters.MyCarsAdapter;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.CountMultipoint;
import com.tormero.honda.classes.Garantia;
import com.tormero.honda.classes.Helpers;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Seguro;
import com.tormero.honda.request.MyCarsRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five menu buttons wired in setUpViews; multipoint, insurance
 * and warranty clicks use separate handlers.
 */
public class MenuHomeActivity extends AppCompatActivity implements View.OnClickListener  {

    TextView garantia;
    Button extGarantia;
    ImageView shield;
    /**
     * Holds the last warranty passed to setUpGarantia. It stays null until a response with Status
     * 1 arrives, and the extended-warranty button checks for that before using it.
     */
    Garantia garantiaData;
    Button infoSeguro;
    ImageView shieldSeguro;
    TextView seguro;
    /**
     * Elapsed-realtime time in ms of the last accepted click, shared by onClick, openMultipoint
     * and the CPH help button, and read by openSeguro. Example: a click accepted at 5000 sets it
     * to 5000, and a click at 5600 is ignored because 600 < 1000.
     */
    private long mLastClickTime = 0;

    LinearLayout garantiaLayout;
    LinearLayout seguroLayout;
    LinearLayout multipointContainer;
    TextView multipointLabel;
    TextView multipointBad;
    TextView multipointGood;
    TextView multipointNotGood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setUpViews();
    }

    /**
     * Posts email, VIN and a fixed token field to the login endpoint through the shared queue. On
     * Status 1 it builds Seguro, Garantia and CountMultipoint from the Data object and shows them.
     * The error listener does nothing, so a network failure leaves every section hidden.
     */
    public void requestVIN(final String ownerEmail, final String ownerVIN) {


        RequestQueue queue = com.tormero.honda.helpers.Helpers.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-api.example/api/c_usuario_honda/login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden before parsing so the previous car's sections do not stay on screen when
                // the status is not 1 or parsing throws.
                resetGarantia();
                try {
                    JSONObject json = new JSONObject(response);

                    // optInt returns 0 when Status is missing, so a missing status is handled like
                    // a failure.
                    int status = json.optInt("Status", 0);
                    if (status == 1) {
                        JSONObject data = json.getJSONObject("Data");

                        // getJSONObject throws when the garantia or multipoint object is missing;
                        // the catch below logs it and all sections stay hidden. Seguro is optional
                        // and falls back to an empty JSONObject.
                        JSONObject garantia = data.getJSONObject("garantia");
                        JSONObject multipoints = data.getJSONObject(CountMultipoint.DATA);
                        JSONObject seguro = data.optJSONObject("seguro") != null ? data.optJSONObject("seguro") : new JSONObject();


                        Seguro s = new Seguro(seguro);
                        Garantia g = new Garantia(garantia);
                        CountMultipoint m = new CountMultipoint(multipoints);

                        // Each setUp call only turns views visible, so they depend on the
                        // resetGarantia call at the top of this listener.
                        setUpGarantia(g);
                        setUpSeguro(s);
                        setUpCountMultipoint(m);
                    }

                } catch (JSONException e) {

                    Log.e("ERROR", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            // Volley calls this to build the form body; the values come from the final parameters
            // captured by requestVIN.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("email", ownerEmail);
                MyData.put("vin", ownerVIN);
                MyData.put("token", "203");
                return MyData;
            }
        };


        queue.add(request);
    }

    /**
     * Hides the warranty, insurance and multipoint sections but leaves their texts as they are;
     * the setUp methods overwrite those texts when they show them again.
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
        multipointLabel.setVisibility(View.GONE);
        multipointContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the label and the counts only when isHasMultipoint is true. The object is stored as
     * the container's tag so openMultipoint can read it back from the clicked view.
     */
    public void setUpCountMultipoint(CountMultipoint multipoints) {
        if (multipoints.isHasMultipoint()) {
            multipointLabel.setVisibility(View.VISIBLE);
            multipointContainer.setVisibility(View.VISIBLE);
            multipointLabel.setText(multipoints.getRegister());
            // Converted to String because setText(int) would treat the number as a resource id.
            multipointGood.setText(Integer.toString(multipoints.getGood()));
            multipointNotGood.setText(Integer.toString(multipoints.getNotGood()));
            multipointBad.setText(Integer.toString(multipoints.getBad()));
            multipointContainer.setTag(multipoints);
        } else {
            multipointLabel.setVisibility(View.GONE);
            multipointContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Opens PDFActivity with a report URL built from the order number, plus the id and a
     * multipoint flag. If the view has no tag, m is null and getOrder throws inside the try, which
     * shows the error toast instead of crashing.
     */
    public void openMultipoint(View view) {
        CountMultipoint m = (CountMultipoint) view.getTag();

        // Ignores a click that comes less than 1000 ms after the last accepted one.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        try {
            Intent intent = new Intent(this, PDFActivity.class);
            intent.putExtra("url", "http://service-reports.example/multipuntos-imprimir/" + Integer.toString(m.getOrder()));
            intent.putExtra("id", Integer.toString(m.getOrder()));
            intent.putExtra("isMultipoints", true);
            startActivity(intent);
        }catch (Exception e) {
            Toast.makeText(this, "Error en abrir multipuntos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the normal-warranty text when isNorm is true and hides the shield when that warranty
     * is expired. The extended button always gets the extended text. The layout becomes visible
     * when either warranty applies; for example, isNorm false and isExt true shows the layout with
     * only the extended button.
     */
    public void setUpGarantia(Garantia g) {
        boolean showLayout = false;
        if (g.isNorm()) {
            garantia.setVisibility(View.VISIBLE);
            showLayout  = true;
            // Made visible first and then hidden again below when the normal warranty is expired,
            // so the final state depends only on isNormVencidad.
            shield.setVisibility(View.VISIBLE);
            if(g.isNormVencidad()){
                shield.setVisibility(View.GONE);
            }
            garantia.setText(g.getNormVigencia());
        }

        extGarantia.setVisibility(View.VISIBLE);
        extGarantia.setText(g.getExtVigencia());
        // The layout is shown when either the normal or the extended warranty applies
        showLayout = showLayout || g.isExt();

        if (showLayout)
            garantiaLayout.setVisibility(View.VISIBLE);

        // Stored so the extended-warranty click listener can build its email from this data.
        garantiaData = g;

    }


    /**
     * Changes the views only when isSegCheck is true; otherwise the insurance section stays hidden
     * from resetGarantia. The shield then follows isSeg.
     */
    public void setUpSeguro(Seguro s) {

        if (s.isSegCheck()) {
            seguroLayout.setVisibility(View.VISIBLE);
            seguro.setVisibility(View.VISIBLE);
            shieldSeguro.setVisibility(View.VISIBLE);
            infoSeguro.setVisibility(View.VISIBLE);
            if(s.isSeg()){
                shieldSeguro.setVisibility(View.VISIBLE);
            }else{
                shieldSeguro.setVisibility(View.GONE);
            }
            seguro.setText(s.getSegVigencia());
            infoSeguro.setText(s.getInfo());
        }

    }

    /**
     * Request code shared by the add, auto and service launches; onActivityResult rebuilds the
     * screen only for this code with RESULT_OK.
     */
    static int ADD_CAR = 12;
    private RecyclerView recyclerView;
    private MyCarsAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private MyCarsRequest request;
    /**
     * Also called from onActivityResult, so each call creates a new adapter and request,
     * re-registers the listeners and starts fresh loads.
     */
    public void setUpViews() {
        multipointContainer = findViewById(R.id.multipointContainer);
        multipointLabel = findViewById(R.id.multipointLabel);
        multipointBad = findViewById(R.id.multipointBad);
        multipointGood = findViewById(R.id.multipointGood);
        multipointNotGood = findViewById(R.id.multipointNotGood);



        final TextView title = findViewById(R.id.mimenu_title);
        Button add = findViewById(R.id.mimenu_add);
        Button auto = findViewById(R.id.mimenu_auto);
        Button service = findViewById(R.id.mimenu_service);
        Button cph = findViewById(R.id.mimenu_cph);
        Button location = findViewById(R.id.mimenu_location);

        adapter = new MyCarsAdapter(this);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // One row laid out horizontally, so the cars scroll sideways.
        gridLayoutManager = new GridLayoutManager(this, 1,
                GridLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        request = new MyCarsRequest(this);
        // Kept hidden until the request listener delivers the car list.
        recyclerView.setVisibility(View.GONE);

        garantia = findViewById(R.id.garantia);
        extGarantia = findViewById(R.id.extGarantia);
        shield = findViewById(R.id.shield);
        garantiaLayout = findViewById(R.id.garantiaLayout);

        seguro = findViewById(R.id.seguro);
        seguroLayout = findViewById(R.id.seguroLayout);
        infoSeguro = findViewById(R.id.infoSeguro);
        shieldSeguro = findViewById(R.id.shieldSeguro);

        // Acts only when warranty data is loaded and isExt is false. It opens a mail composer with
        // the address, subject and body from the warranty, and does nothing when no app handles
        // ACTION_SENDTO.
        extGarantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (garantiaData != null) {
                    if (!garantiaData.isExt()) {

                        // Subject and body go through Uri.encode so spaces or & in them do not
                        // break the mailto query.
                        String uriText =
                                "mailto:" + garantiaData.getExtEmail() +
                                        "?subject=" + Uri.encode(garantiaData.getExtSubject()) +
                                        "&body=" + Uri.encode(garantiaData.getExtBody());

                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse(uriText));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            }
        });

        // Called before any request so the sections stay hidden until data arrives.
        resetGarantia();

        request.setListener(new ListenerRequest.Listener() {
            @Override
            public void onDataLoaded(String tag, final Object object) {

                // The work is posted with runOnUiThread, so the view changes run on the main
                // thread whatever thread calls onDataLoaded.
                MenuHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Converts the loaded object into the list the adapter expects and shows
                        // the carousel.
                        ArrayList<Object> list = Helpers.castObjectToArray(object);
                        MenuHomeActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        adapter.load(list);
                    }
                });
            }

            @Override
            public void onObjectError(String error) {

            }
        });
        // On a car click this opens a Realm transaction and sets activo to 1 for the matching car
        // and 0 for the others. It keeps the matching car's email and name, updates the title,
        // then registers the car and fetches its data before committing.
        adapter.setListener(new MyCarsAdapter.Listener() {
            @Override
            public void onClick(String vin) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();

                // Mark only the selected car as active
                RealmResults<ClienteAuto> results = realm.where(ClienteAuto.class).findAll();
                String email = "";
                String facebook = "";
                String name = "";
                String token = "";
                for (int i = 0; i < results.size(); i++) {

                    final ClienteAuto clienteAuto = results.get(i);
                    if (clienteAuto != null) {

                        // A car counts as selected when the clicked VIN string contains its stored
                        // VIN; every other car gets activo 0.
                        if (!vin.contains(clienteAuto.getVin())) {
                            clienteAuto.setActivo(0);
                        } else {
                            clienteAuto.setActivo(1);
                            email = clienteAuto.getEmail();
                            name = clienteAuto.getNombre();

                            // The title change is posted to the UI thread and reads name, model,
                            // year and VIN from the matching car.
                            MenuHomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String vName = clienteAuto.getNombre().toUpperCase() +
                                            "\n" + clienteAuto.getModelo() + " " + clienteAuto.getAnio()
                                            + " " + clienteAuto.getVin();
                                    title.setText(vName);
                                }
                            });

                        }
                    }
                }

                facebook = Preferences.read(MenuHomeActivity.this, "FACEBOOK");
                token = Preferences.read(MenuHomeActivity.this, "TOKEN");
                // Both calls only enqueue Volley requests, so the transaction commits right after
                // them without waiting for the network.
                register(token, vin, email, facebook, name);
                requestVIN(email, vin);

                realm.commitTransaction();
                realm.close();
            }
        });

        add.setOnClickListener(this);
        auto.setOnClickListener(this);
        service.setOnClickListener(this);
        cph.setOnClickListener(this);
        location.setOnClickListener(this);
        // If a car is marked active, the first one fills the title, shows the four car menu
        // buttons and triggers requestVIN. If none is active, a registration prompt replaces the
        // title and those buttons are hidden.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> results = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
        if (results.size() > 0) {
            ClienteAuto data = results.get(0);
            if (data != null) {
                String name = data.getNombre().toUpperCase() +
                        "\n" + data.getModelo() + " " + data.getAnio()
                        + " " + data.getVin();
                title.setText(name);
                auto.setVisibility(View.VISIBLE);
                service.setVisibility(View.VISIBLE);
                cph.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                requestVIN(data.getEmail(), data.getVin());
            }
        } else {
            title.setText("Registra tu auto para poder:\nVer información del auto, historial de servicios, campañas entre otras cosas.");
            auto.setVisibility(View.GONE);
            service.setVisibility(View.GONE);
            cph.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }


        // Query string with the VINs of all registered cars
        results = realm.where(ClienteAuto.class).findAll();
        StringBuilder params = new StringBuilder();
        if (results.size() > 0) {

            for (int i = 0; i < results.size(); i++) {
                ClienteAuto data = results.get(i);
                if (data != null) {
                    params.append("&vins[]=" + data.getVin());
                }
            }

        }
        request.load(params.toString());
        realm.close();
    }

    /**
     * Posts a push registration with the given token, VIN, name, email and Facebook value,
     * together with fixed platform and agency fields. The response or error is only logged.
     */
    public void register(final String token, final String vin, final String email, final String facebook, final String name) {
        RequestQueue queue = com.tormero.honda.helpers.Helpers.queue(this);

        StringRequest request = new StringRequest(Request.Method.POST, "https://app-api.example/api/c_push/add_cliente", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.e("HONDA", response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HONDA", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("token", token);
                MyData.put("plataforma", "android");
                MyData.put("vin", vin);
                MyData.put("agencia", "honda");
                MyData.put("nombre", name);
                MyData.put("email", email);
                MyData.put("facebook", facebook);
                // Logs the whole parameter map, including the email, each time Volley builds the
                // body.
                Log.e("HONDA", MyData.toString());
                return MyData;
            }
        };
        queue.add(request);
    }

    /**
     * Closes this screen directly instead of using the default back handling; the toolbar up arrow
     * routes here as well.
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


    /**
     * Throttled by the shared one-second window, then dispatched on the view id.
     */
    @Override
    public void onClick(View v) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.mimenu_add:
                Realm realm = Realm.getDefaultInstance();

                // When a car is already active, the add screen that asks for no email opens;
                // otherwise the full add screen opens. Both return with ADD_CAR.
                RealmResults<ClienteAuto> autosActivos = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
                if (autosActivos.size() > 0) {
                    startActivityForResult(new Intent(this, AddVINwithoutEmailActivity.class), ADD_CAR);
                } else {
                    startActivityForResult(new Intent(this, AddVINActivity.class), ADD_CAR);
                }
                realm.close();
                break;
            case R.id.mimenu_auto:
                // Auto and service also use ADD_CAR, so a RESULT_OK from them rebuilds this screen
                // as well.
                startActivityForResult(new Intent(this, MiHondaActivity.class), ADD_CAR);
                break;
            case R.id.mimenu_service:
                startActivityForResult(new Intent(this, MisServiciosActivity.class), ADD_CAR);
                break;
            case R.id.mimenu_cph:
               // A stored NIP longer than 3 characters opens the account dialog. For example,
               // "1234" shows the dialog, while an empty value opens the CPH registration screen.
               String nipCPH = Preferences.read(this, "nipcph");
                if(nipCPH.length() > 3)
               showCPH();
                else
                    startActivity(new Intent(this, addCPHActivity.class));
                break;
            case R.id.mimenu_location:
                // The stored login-location flag chooses between the map screen and the location
                // login screen.
                if (Preferences.getLoginLocation(this)) {
                    startActivity(new Intent(this, MapLocationActivity.class));
                } else {
                    startActivity(new Intent(this, LoginLocationActivity.class));
                }
                break;
        }
    }

    /**
     * Shows the CPH account and balance read from Preferences. Editar opens the CPH screen, the
     * help button opens a chat link, and Cerrar just cancels the dialog.
     */
    public void showCPH() {
        String cuentaCPH = Preferences.read(this, "cuentacph");
        String saldo = Preferences.read(this, "saldocph");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Cuenta CPH:\n" + cuentaCPH + "\nSaldo:\n" + saldo + "");

        builder.setCancelable(true);
        builder.setPositiveButton("Editar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(MenuHomeActivity.this, addCPHActivity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Ayuda sobre CPH", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The help button uses the same one-second throttle as the menu buttons, so
                // opening the dialog and tapping help within a second is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Activity activity = MenuHomeActivity.this;
                // The chat link opens only when the app's package is installed; otherwise a toast
                // tells the user to install it.
                boolean hasWhatsapp = MenuHomeActivity.this.installedOrNot(activity, "com.whatsapp");
                if (hasWhatsapp) {
                    String PHONENUMBER = "+525500000000";
                    String url = "";
                    url = "https://api.whatsapp.com/send?phone=" + PHONENUMBER + "";
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.setData(Uri.parse(url));
                    startActivity(openIntent);
                } else {
                    Toast.makeText(MenuHomeActivity.this, "Necesitas instalar whatsapp", Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The second argument is looked up as a package name. getPackageInfo throws
     * NameNotFoundException when it is absent, which turns into false plus a log line.
     */
    public boolean installedOrNot(Activity activity, String url) {


        boolean installed = false;
        PackageManager pm = activity.getPackageManager();

        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            Log.e("CRM", "ERROR INSTALLED");
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ADD_CAR with RESULT_OK rebuilds the screen, which re-reads Realm and fetches the
        // data again.
        if (requestCode == ADD_CAR && resultCode == RESULT_OK) {
            setUpViews();
        }
    }

    /**
     * Opens the insurance screen unless it is inside the one-second click window.
     */
    public void openSeguro(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        startActivity(new Intent(this, MainSeguroActivity.class));
    }
}
