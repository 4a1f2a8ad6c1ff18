/*
 * Shows four tabs for the user's active car: the pending appointment, service history, invoices
 * and campaigns. onCreate builds the toolbar, binds the views and creates the tabs. onResume
 * reloads every tab each time the screen returns: each list tab gets a fresh adapter whose
 * Listener callbacks stop that tab's spinner, and the appointment tab reads the active car from
 * Realm and requests its appointment over Volley. Three click handlers share one debounce
 * timestamp, and invoice XML files are downloaded by a background task once storage permission is
 * granted.
 */
package com.tormero.honda.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.CamAdapter;
import com.tormero.honda.adapters.FacturasAdapter;
import com.tormero.honda.adapters.MisServiciosAdapter;
import com.tormero.honda.classes.Appointment;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Factura;
import com.tormero.honda.classes.ProxServicio;
import com.tormero.honda.classes.Servicio;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MisServiciosActivity extends AppCompatActivity {

    /**
     * Header and description for the next service, plus the button that books it; all three stay
     * hidden until setUpService's onDataLoaded has an upcoming service and an active car.
     */
    TextView info_prox_servicio;
    TextView desc_prox_servicio;
    Button agendar;

    /**
     * These adapters are recreated on every onResume, so only the latest instance receives
     * listener callbacks.
     */
    MisServiciosAdapter adapter_service;
    CamAdapter adapter_camp;
    FacturasAdapter adapter_fact;

    /**
     * One spinner per tab, turned on before each load and off in every callback path; the
     * appointment spinner's swipe gesture is disabled in setUpViews.
     */
    SwipeRefreshLayout loading_appointment;
    SwipeRefreshLayout loading_service;
    SwipeRefreshLayout loading_camp;
    SwipeRefreshLayout loading_fact;

    TextView fact_info_servicio;

    HorizontalScrollView horizontalScrollView;

    /**
     * Shared debounce timestamp for openCitaServicio, the agendar button and invoice rows. A tap
     * within 1000 ms of the last accepted tap is ignored: after an accepted tap at 5000 ms, a tap
     * at 5800 is dropped and one at 6100 is accepted.
     */
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mis_servicios);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if(bar!=null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

        // Must run before onResume, since every setUp method and loadAppointment dereferences the
        // fields bound here.
        setUpViews();

        //Agregar historial de pantalla
        History history = new History();
        // Records a SERVICIOS entry in the screen history, using the application context.
        history.add(getApplicationContext(),History.SERVICIOS);

        TabHost tab = findViewById(R.id.tabhost);
        // A TabHost found by id needs setup() before tabs are added, or addTab fails.
        tab.setup();
        //Scroll
        horizontalScrollView = findViewById(R.id.horizontalScroll);

        // The tags tab1 to tab4 are the strings that onTabChanged receives; the indicators become
        // the visible labels.
        TabHost.TabSpec spec1 = tab.newTabSpec("tab1");
        TabHost.TabSpec spec2 = tab.newTabSpec("tab2");
        TabHost.TabSpec spec3 = tab.newTabSpec("tab3");
        TabHost.TabSpec spec4 = tab.newTabSpec("tab4");

        spec1.setIndicator("Cita");
        spec1.setContent(R.id.tab1);

        spec2.setIndicator("Servicios");
        spec2.setContent(R.id.tab2);

        spec3.setIndicator("Facturas");
        spec3.setContent(R.id.tab3);

        spec4.setIndicator("Campañas");
        spec4.setContent(R.id.tab4);



        // The add order fixes the indices 0 to 3 as Cita, Servicios, Facturas and Campañas; the
        // notification case below depends on index 1 being Servicios.
        tab.addTab(spec1);
        tab.addTab(spec2);
        tab.addTab(spec3);
        tab.addTab(spec4);



        // Shrinks each tab indicator to two thirds of its height using integer math, so 90 becomes
        // 60 and 100 becomes 66, and shrinks the title text to 12.
        for (int i = 0; i < tab.getTabWidget().getChildCount(); i++)
        {
            tab.getTabWidget().getChildAt(i).getLayoutParams().height = tab.getTabWidget().getChildAt(i).getLayoutParams().height * 2 / 3;
            // Casts the default indicator's android.R.id.title child, which assumes the built-in
            // indicator layout is in use.
            TextView tv = (TextView) tab.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(12.0f);  // tamaño de letra de las pestañas
        }

        // The tab strip lies inside a horizontal scroll view, so choosing Facturas or Campañas
        // scrolls it fully right to keep those labels visible, and any other tab scrolls it back
        // left.
        tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                Log.e("HONDA",s);
                if (s.contains("tab4") || s.contains("tab3"))
                {
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
                else
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

            }
        });

        // Only the presence of the "notificacion" extra matters, not its value; when present the
        // screen opens on the Servicios tab.
        if (this.getIntent().getExtras()!=null)
        {
            if (this.getIntent().getExtras().containsKey("notificacion"))
            {
                tab.setCurrentTab(1);
            }
        }

    }


    /**
     * The appointment tab has two mutually exclusive layouts; setUpAppointment hides both while
     * loading and loadAppointment shows exactly one on success.
     */
    LinearLayout layoutAppointment;
    LinearLayout layoutNoAppointment;


    TextView folioAppointment;
    TextView carAppointment;
    TextView dateAppointment;
    TextView timeAppointment;
    TextView descAppointment;
    ImageButton navigationAppointment;

    TextView descNoAppointment;
    Button addAppointment;

    /**
     * GETs the appointment for the car's VIN and expects a JSON object with Status and Data.
     * Status 1 builds an Appointment from Data: an empty folio means there is no pending
     * appointment, otherwise the detail fields are filled. Any other status, malformed JSON or
     * network error shows the error_server toast, and the spinner is stopped on every path.
     */
    public void loadAppointment(final ClienteAuto _car)
    {
        RequestQueue queue = Helpers.queue(this);
        String url = "https://app.dealer.example/api/c_usuario_honda/appointment?token=YOUR_APPOINTMENT_TOKEN&vin="+_car.getVin();
        StringRequest sr = new StringRequest(Request.Method.GET,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is stopped before parsing, so it stops even when parsing throws.
                    loading_appointment.setRefreshing(false);

                    JSONObject result = new JSONObject(response);
                    Log.e("HONDA",response);
                    String msg = result.optString("Message","");
                    int status = result.optInt("Status",0);

                    if (status==1)
                    {
                        // A missing Data key throws JSONException, which lands in the catch below
                        // with the same error toast.
                        JSONObject data = result.getJSONObject("Data");
                        final Appointment appoint = new Appointment(data);

                        // Label made of model and year joined by one space, used in both the
                        // no-appointment text and the detail line.
                        String car = _car.getModelo()+" "+_car.getAnio();

                        if (appoint.getFolio().length()==0)
                        {
                            layoutAppointment.setVisibility(View.GONE);
                            layoutNoAppointment.setVisibility(View.VISIBLE);
                            String info = "No tiene cita pendiente para su auto "+car+", "+appoint.getInfo();
                            descNoAppointment.setText(info);
                        }
                        else {

                            layoutAppointment.setVisibility(View.VISIBLE);
                            layoutNoAppointment.setVisibility(View.GONE);

                            folioAppointment.setText(appoint.getFolio());
                            dateAppointment.setText(appoint.getDate());
                            carAppointment.setText(appoint.getName() + ", " + car);
                            descAppointment.setText(appoint.getDesc());
                            timeAppointment.setText(appoint.getTime());

                            // The tag is what openNavigation reads later; a navigation button that
                            // never got a tag does nothing when tapped.
                            navigationAppointment.setTag(appoint);
                        }
                    }else
                        Alerts.toast(MisServiciosActivity.this,R.string.error_server);

                }catch (JSONException e)
                {
                    Log.e("HONDA",e.toString());
                    loading_appointment.setRefreshing(false);
                    Alerts.toast(MisServiciosActivity.this,R.string.error_server);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_appointment.setRefreshing(false);
                Alerts.toast(MisServiciosActivity.this,R.string.error_server);
            }
        })
        {

        };
        queue.add(sr);
    }

    @Override
    public void onResume() {
        super.onResume();

        setUpService();
        setUpCamp();
        setUpFact();

        setUpAppointment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The autos item opens the car list; returning true consumes the event.
        if (id == R.id.autos) {
            Intent intent = new Intent(this, MisAutosActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds every view field used by the tab loaders; it has to run before any setUp method or
     * loadAppointment.
     */
    public void setUpViews()
    {
        layoutAppointment = findViewById(R.id.appointment_layout);
        folioAppointment = findViewById(R.id.folio);
        dateAppointment = findViewById(R.id.date);
        carAppointment = findViewById(R.id.car);
        descAppointment = findViewById(R.id.desc);
        timeAppointment = findViewById(R.id.time);
        navigationAppointment = findViewById(R.id.navigation);

        descNoAppointment = findViewById(R.id.no_desc);
        addAppointment = findViewById(R.id.add_appointment);

        layoutNoAppointment = findViewById(R.id.no_appointment_layout);

        info_prox_servicio = findViewById(R.id.service_info_auto);
        desc_prox_servicio = findViewById(R.id.service_info_desc);
        agendar = findViewById(R.id.service_agendar);

        loading_service = findViewById(R.id.service_swiperefresh);
        loading_camp = findViewById(R.id.camp_swiperefresh);
        fact_info_servicio = findViewById(R.id.service_fact_info_auto);
        loading_fact = findViewById(R.id.fac_swiperefresh);
        loading_appointment = findViewById(R.id.appointment_swiperefresh);

        // The pull gesture is off, so this spinner is only ever started and stopped by code; the
        // appointment refreshes only through onResume.
        loading_appointment.setEnabled(false);

    }



    /**
     * Hides both appointment layouts and starts the spinner, then takes the first ClienteAuto
     * whose activo is 1. With no active car the spinner stops and the tab stays blank. The VIN is
     * read into the URL while the Realm is still open.
     */
    public void setUpAppointment()
    {
        layoutAppointment.setVisibility(View.GONE);
        layoutNoAppointment.setVisibility(View.GONE);
        loading_appointment.setRefreshing(true);

        //Mandamos a llamar a la cita
        Realm r = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> results = r.where(ClienteAuto.class).equalTo("activo",1).findAll();
        if (results.size()>0)
            loadAppointment(results.get(0));
        else
            loading_appointment.setRefreshing(false);
        r.close();

    }

    /**
     * Click handler taking a View, so it can be bound from a layout. It reads the Appointment
     * stored as the view's tag and matches its city exactly, case included; any other city does
     * nothing.
     */
    public void openNavigation(View v)
    {
        if (v.getTag() instanceof Appointment)
        {
            Appointment appoint = (Appointment)v.getTag();
            Log.e("HONDA",appoint.getCity());
            switch (appoint.getCity())
            {
                case "Tijuana":
                    navigationTijuana();
                    break;
                case "Ensenada":
                    navigationEnsenada();
                    break;
                case "Mexicali":
                    navigationMexicali();
                    break;
            }
        }
    }

    /**
     * Each of these three wrappers passes fixed coordinates and a label to navigation.
     */
    public void navigationTijuana()
    {
        navigation(32.533210,-117.015237,"Honda Tijuana");
    }
    public void navigationMexicali()
    {
        navigation(32.652557, -115.452377,"Honda Mexicali");
    }
    public void navigationEnsenada()
    {
        navigation(31.855795,-116.606834,"Honda Ensenada");
    }

    /**
     * Builds a maps URL with the destination as lat,lon and the label in parentheses.
     * Locale.ENGLISH keeps a decimal point, so 32.533210 prints as "32.533210" rather than with a
     * comma. It tries the Google Maps app first, then any ACTION_VIEW handler, and shows a toast
     * if neither exists.
     */
    public void navigation(double lat,double lon, String name)
    {
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                lat, lon, name);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        try
        {
            startActivity(intent);
        }
        catch(ActivityNotFoundException ex)
        {
            try
            {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(unrestrictedIntent);
            }
            catch(ActivityNotFoundException innerEx)
            {
                Toast.makeText(this, "Por favor instala Google Maps", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the appointment booking screen, with taps closer than one second apart ignored through
     * the shared mLastClickTime.
     */
    public void openCitaServicio(View v)
    {
        if ( (SystemClock.elapsedRealtime() - mLastClickTime) < 1000 ){ return; }
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent nextScreen = new Intent(this, CitaServicioActivity.class);
        startActivity(nextScreen);

    }



    /**
     * Hides the next-service header, binds the booking button and attaches a new adapter to the
     * service list. It then registers callbacks for errors, loaded data and clicks on item views,
     * starts a load, and lets pull-to-refresh call load again on the same adapter.
     */
    public void setUpService()
    {
        info_prox_servicio.setVisibility(View.GONE);
        desc_prox_servicio.setVisibility(View.GONE);
        agendar.setVisibility(View.GONE);

        // Same one-second debounce as openCitaServicio, sharing the same timestamp.
        agendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( (SystemClock.elapsedRealtime() - mLastClickTime) < 1000 ){ return; }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent nextScreen = new Intent(MisServiciosActivity.this, CitaServicioActivity.class);
                startActivity(nextScreen);
            }
        });

        ListView lista = findViewById(R.id.service_list);
        adapter_service = new MisServiciosAdapter(this);
        lista.setAdapter(adapter_service);

        loading_service.setRefreshing(true);
        adapter_service.setListener(new MisServiciosAdapter.Listener() {
            @Override
            public void onObjectError(int msg) {
                loading_service.setRefreshing(false);
                Alerts.toast(MisServiciosActivity.this,msg);
            }

            @Override
            public void onDataLoaded(Boolean dataExist,ProxServicio prox) {
                loading_service.setRefreshing(false);

                if (prox!=null)
                {
                    Realm r = Realm.getDefaultInstance();
                    RealmResults<ClienteAuto> resultados = r.where(ClienteAuto.class).equalTo("activo",1).findAll();
                    if (resultados.size()>0)
                    {
                        info_prox_servicio.setVisibility(View.VISIBLE);
                        desc_prox_servicio.setVisibility(View.VISIBLE);
                        agendar.setVisibility(View.VISIBLE);

                        ClienteAuto activo = resultados.get(0);
                        info_prox_servicio.setText(activo.getModelo()+" "+activo.getAnio());

                        // Kilometres 15000 and a date D give "El próximo servicio es por
                        // KILOMETRAJE:15000, o en la FECHA:D", with no space after either colon.
                        String desc = "El próximo servicio es por KILOMETRAJE:"+prox.getKm_proximo_servicio()+", o en la FECHA:"+prox.getFecha_proximo_servicio();
                        desc_prox_servicio.setText(desc);


                    }
                    r.close();
                }

                if (!dataExist)
                    Alerts.toast(MisServiciosActivity.this,R.string.empty_service);
            }

            // Receives clicks from row views that carry their Servicio as tag and dispatches by
            // view id; the instanceof checks skip views that have no Servicio tag.
            @Override
            public void onClick(View v) {
                if (v.getId()==R.id.item_service_pics)
                {
                    if (v.getTag() instanceof Servicio)
                    {
                        Servicio service = (Servicio)v.getTag();

                        Intent nextScreen = new Intent(MisServiciosActivity.this,ImgsActivity.class);
                        // ImgsActivity receives the service's picture list under "imgs" and its
                        // info text under "title".
                        nextScreen.putStringArrayListExtra("imgs",service.getPics());
                        nextScreen.putExtra("title",service.getInfo());
                        startActivity(nextScreen);
                    }
                }else if (v.getId()==R.id.item_service_descripcion)
                {
                    if (v.getTag() instanceof Servicio)
                    {
                        Servicio service = (Servicio)v.getTag();

                        AlertDialog.Builder building = new AlertDialog.Builder(MisServiciosActivity.this);
                        building.setTitle("Programa de mantenimiento");
                        String msg = service.getInfo()+"\n";
                        for (int i=0;i<service.getDesc().size();i++)
                        {
                            String value = service.getDesc().get(i);
                            msg+="\n-"+value;
                        }

                        building.setMessage(msg);
                        // The Ok handler is empty because the dialog closes by itself when a
                        // button is pressed.
                        building.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = building.create();
                        dialog.show();
                    }
                }else if (v.getId()==R.id.item_service_multipuntos)
                {
                    if (v.getTag() instanceof Servicio)
                    {
                        final Servicio service = (Servicio)v.getTag();

                        try {
                            //Creacion del intent
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sas.dealer.example/multipuntos-imprimir/"+service.getId()));
                            startActivity(browse);
                        }catch (Exception e)
                        {
                            Toast.makeText(MisServiciosActivity.this,"Error en abrir multipuntos",Toast.LENGTH_LONG).show();
                        }

                    }
                }else if (v.getId()==R.id.item_service_date)
                {
                    if (v.getTag() instanceof Servicio)
                    {
                        Servicio service = (Servicio)v.getTag();
                        Intent intent = new Intent(MisServiciosActivity.this,MultiPoinstActivity.class);
                        // The whole Servicio is sent as Gson JSON under "servicio", for
                        // MultiPoinstActivity to read back.
                        intent.putExtra("servicio",new Gson().toJson(service));
                        startActivity(intent);
                    }
                }
            }
        });

        // The load starts before the refresh listener is set; the spinner was already turned on
        // above.
        adapter_service.load();

        loading_service.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter_service.load();
            }
        });

    }
    /**
     * Same adapter, listener and refresh pattern as setUpService; here onDataLoaded ignores
     * dataExist and only stops the spinner.
     */
    public void setUpCamp()
    {
        adapter_camp = new CamAdapter(this);
        ListView lista = findViewById(R.id.camp_list);
        lista.setAdapter(adapter_camp);

        loading_camp.setRefreshing(true);
        adapter_camp.setListener(new CamAdapter.Listener() {
            @Override
            public void onObjectError(int msg) {
                loading_camp.setRefreshing(false);
                Alerts.toast(MisServiciosActivity.this,msg);
            }

            @Override
            public void onDataLoaded(Boolean dataExist) {
                loading_camp.setRefreshing(false);
            }
        });

        adapter_camp.load();

        loading_camp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter_camp.load();
            }
        });
    }


    /**
     * Invoice tab: the header is hidden until onDataLoaded, which shows the active car's model and
     * year whether or not invoices came back, then stops the spinner.
     */
    public void setUpFact()
    {
        fact_info_servicio.setVisibility(View.GONE);

        adapter_fact = new FacturasAdapter(this);
        final ListView lista = findViewById(R.id.fac_list);
        lista.setAdapter(adapter_fact);

        loading_fact.setRefreshing(true);
        adapter_fact.setListener(new FacturasAdapter.Listener() {
            @Override
            public void onObjectError(int msg) {
                loading_fact.setRefreshing(false);
                Alerts.toast(MisServiciosActivity.this,msg);
            }

            @Override
            public void onDataLoaded(Boolean dataExist) {
                Realm r = Realm.getDefaultInstance();
                RealmResults<ClienteAuto> resultados = r.where(ClienteAuto.class).equalTo("activo",1).findAll();
                if (resultados.size()>0)
                {
                    fact_info_servicio.setVisibility(View.VISIBLE);

                    ClienteAuto activo = resultados.get(0);
                    fact_info_servicio.setText(activo.getModelo() + " " + activo.getAnio());
                }
                r.close();
                loading_fact.setRefreshing(false);

            }
        });


        adapter_fact.load();

        loading_fact.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter_fact.load();
            }
        });


       // Row clicks are debounced, then the Factura is read from the tag of the row's
       // item_fac_title view, so the adapter must set that tag. Choice 0 opens PDFActivity with
       // the document URL and id. Choice 1 downloads the XML with &xml=true appended, but only if
       // storage permission is already granted; otherwise a permission request appears and the
       // user has to pick again.
       lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               if ( (SystemClock.elapsedRealtime() - mLastClickTime) < 1000 ){ return; }
               mLastClickTime = SystemClock.elapsedRealtime();
               TextView title = view.findViewById(R.id.item_fac_title);
               final Factura factura = (Factura)title.getTag();

               // The document URL carries the invoice's mov_id and the car VIN as query
               // parameters.
               final String url = "http://203.0.113.10:8080/webservice/GetFacturaDocV2.php?id="+factura.getMov_id()+"&token=YOUR_FACTURA_TOKEN&vin="+factura.getVin();

               final String[] choices = {"PDF", "XML"};

               AlertDialog.Builder building = new AlertDialog.Builder(MisServiciosActivity.this);
               building.setTitle("Factura:")
                       .setItems(choices, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               // The 'which' argument contains the index position
                               // of the selected item
                               if (which==0)
                               {
                                   Intent pdfIntent = new Intent(MisServiciosActivity.this,PDFActivity.class);
                                   pdfIntent.putExtra("url",url);
                                   pdfIntent.putExtra("id",factura.getMov_id());
                                   startActivity(pdfIntent);
                               }else if (which==1)
                               {
                                   if(isStoragePermissionGranted()) {
                                       new DownloadFile().execute(url+"&xml=true");
                                   }
                               }
                           }
                       });

               // Cancelar only closes the dialog, which happens on any button press.
               building.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {

                   }
               });


               AlertDialog dialog = building.create();
               dialog.show();

           }
       });

    }

    /**
     * Always reports RESULT_OK with no data to a caller that started this screen for a result; the
     * toolbar up arrow routes here as well.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK,null);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //Parte para descargar la factura

    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * The progress dialog is horizontal and cannot be cancelled, so the user waits for the
         * download to finish; fileName and folder are filled in doInBackground and appear in the
         * result message.
         */
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MisServiciosActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs off the UI thread. It connects once to read the content length, then url.openStream
         * opens a second connection to read the body. The bytes are written to a timestamped file,
         * and the returned text becomes the toast; any exception is logged and yields a generic
         * message.
         */
        @Override
        protected String doInBackground(String... strings) {
            int count;
            try {
                URL url = new URL(strings[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Names the file with a timestamp at one-second resolution plus "_factura.xml", so
                // two downloads in the same second write to the same file.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                fileName = currentDateandTime + "_" + "factura.xml";
                // The hondaoptima folder under the external storage root is created on first use.
                folder = Environment.getExternalStorageDirectory() + File.separator + "hondaoptima/";
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                // Reads up to 1024 bytes at a time and reports percent as total*100/length: with a
                // 4096-byte file, the first 1024 bytes give 25. total is a long, so the
                // multiplication does not overflow for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("HONDA:", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.toString());
            }

            return "Something went wrong";
        }

        /**
         * Runs on the UI thread; the percent travels as a string and is parsed back into an int
         * here.
         */
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Closes the dialog before the toast; the application context is used because the toast
         * can outlive this screen.
         */
        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * On API 23 and above, the runtime grant for external storage write is checked. If it is
     * missing, open menus are closed, the permission is requested with request code 1, and false
     * is returned at once because the answer arrives later in onRequestPermissionsResult. Below
     * API 23 the permission is granted at install time, so true is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("HONDA","Permission is granted");
                return true;
            } else {
                Log.e("HONDA","Permission is revoked");
                closeContextMenu();
                closeOptionsMenu();
                invalidateOptionsMenu();
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("HONDA","Permission is granted");
            return true;
        }
    }
}
