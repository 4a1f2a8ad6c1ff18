/*
 * Books a workshop service appointment. On start it looks for an existing appointment, using the
 * VIN of the first active car stored in Realm or the saved "id_appointment" preference, and opens
 * CitaServicioInfoActivity when one comes back. Otherwise it loads the model, service and add-on
 * catalogs, and the user then picks a city and a service, which fetches the available days and
 * hours into the calendar. Every Volley callback reports to the single handler through a message
 * code, and code 302 is what installs the picker listeners and refreshes the add-on list. Booking
 * needs check() to pass; it then posts the form with the selected hour and stores the returned
 * folio number for the next visit.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.ServiciosAdicionalesAdapter;
import com.tormero.honda.classes.Appointment;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.FechaServicio;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.ModeloTipo;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.ServicioAdicional;
import com.tormero.honda.classes.ServicioTipo;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Conversion;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;
import com.tormero.honda.helpers.Validator;
import com.tormero.honda.request.AppointmentRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitaServicioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form fields. ciudad, tipo_servicio and modelo are filled from pick lists set up in
     * setListeners. Their tags hold the chosen item (a 1-based city index, a ServicioTipo, or a
     * ClienteAuto or ModeloTipo), and later requests read those tags back.
     */
    private EditText ciudad, tipo_servicio, modelo, nombre, email, anio, telefono, comentarios;
    private RadioButton tipo_telefono;
    private TextView month_year, horas_disponibles, adicionales_selecionados;
    private CompactCalendarView compactCalendarView;
    /**
     * One calendar marker for each date that has hours. Its size also decides whether the SERVER
     * and INTERNET cases in the handler show the form.
     */
    private ArrayList<Event> events;
    /**
     * Available hours keyed by the date strings of the hours response. loadHoras looks a day up
     * with a "yyyy-MM-dd" formatted date, so the keys only match when they use that pattern. This
     * map and events are cleared and refilled together.
     */
    private HashMap<String, ArrayList<FechaServicio>> fechaServicioHashMap;
    private LinearLayout horas_layout;
    private RelativeLayout layout;
    private SwipeRefreshLayout loading;
    private RecyclerView recyclerView;
    private ServiciosAdicionalesAdapter serviciosAdicionalesAdapter;
    private Button agendar;

    private ArrayList<ModeloTipo> modelo_tipos;
    private ArrayList<ServicioTipo> servicio_tipos;
    private ArrayList<ServicioAdicional> servicios_adicionales;
    /**
     * Hour buttons now in horas_layout. Each carries its FechaServicio under KEY_OBJECT and a
     * selection flag of 0 or 1 under KEY_TAG, and onClick keeps at most one button flagged.
     */
    private ArrayList<Button> horas_buttons;

    /**
     * Request code for MisAutosActivity. Only a RESULT_OK reply under this code resets the form in
     * onActivityResult.
     */
    static final int REQUEST_CHANGE_AUTO = 1235;

    private long mLastClickTime = 0;
    /**
     * Created in setUpRequest, which has to run before loadUser because loadUser sends its lookup
     * through this object.
     */
    private AppointmentRequest request;

    /**
     * Binds the views, wires the calendar and starts the load chain. setUpRequest comes before
     * loadUser because loadUser sends its lookup through request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cita_servicio);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set back button in action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        new History().add(getApplicationContext(), History.CITA_SERVICIO);

        events = new ArrayList<>();
        fechaServicioHashMap = new HashMap<>();

        // Month name and year for the header, shown upper-cased, and reused on every month scroll.
        final SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());

        layout = findViewById(R.id.citaservicio_layout);

        ciudad = findViewById(R.id.citaservicio_ciudad_edittext);
        tipo_servicio = findViewById(R.id.citaservicio_servicio_edittext);
        modelo = findViewById(R.id.citaservicio_modelo_edittext);

        loading = findViewById(R.id.swiperefresh);
        compactCalendarView = findViewById(R.id.citaservicio_calendar);
        compactCalendarView.setLocale(TimeZone.getDefault(), Locale.getDefault());
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        month_year = findViewById(R.id.citaservicio_month_day_textview);
        compactCalendarView.setEventIndicatorStyle(CompactCalendarView.NO_FILL_LARGE_INDICATOR);
        month_year.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toUpperCase());

        horas_layout = findViewById(R.id.citaservicio_horas_layout);
        horas_disponibles = findViewById(R.id.citaservicio_horas_textview);
        adicionales_selecionados = findViewById(R.id.citaservicio_adicionales_textview);

        agendar = findViewById(R.id.citaservicio_agendar_button);

        nombre = findViewById(R.id.citaservicio_nombre_edittext);
        email = findViewById(R.id.citaservicio_email_edittext);
        anio = findViewById(R.id.citaservicio_anio_edittext);
        telefono = findViewById(R.id.citaservicio_telefono_edittext);
        tipo_telefono = findViewById(R.id.citaservicio_casa_radio);
        comentarios = findViewById(R.id.citaservicio_comentarios_edittext);

        horas_buttons = new ArrayList<>();

        // Tapping a day formats it the same "yyyy-MM-dd" way as the keys of fechaServicioHashMap
        // and rebuilds the hour buttons for that day. Scrolling only updates the header.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = format.format(dateClicked);
                loadHoras(date);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d("HONDA", "Month was scrolled to: " + firstDayOfNewMonth);
                month_year.setText(dateFormatForMonth.format(firstDayOfNewMonth).toUpperCase());
            }
        });
        // The swipe gesture is disabled, so the refresh spinner only works as a progress indicator
        // that the code turns on and off.
        loading.setEnabled(false);
        setUpRequest();
        loadUser();
        // Asks for calendar write permission at start, before any booking is made.
        isCalendarPermissionGranted();
    }

    /**
     * Both callbacks run on the UI thread. An error, or an appointment with an empty id, means
     * nothing is booked: the add-on list is prepared, the catalogs are requested and the saved
     * appointment id is cleared. A non-empty id is serialized with Gson, passed to
     * CitaServicioInfoActivity as the "data" extra, and this screen closes.
     */
    public void setUpRequest(){
        request = new AppointmentRequest(this);

        request.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("APPOINTMENT", error);
                        setUpAdicionales();
                        loadModelosServicios();
                        Preferences.write(CitaServicioActivity.this, "id_appointment", "");
                    }
                });
            }

            @Override
            public void onDataLoaded(String object_key, final Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Appointment data = (Appointment) object;
                        if(data.getId().length() > 0) {
                            Gson gson = new Gson();
                            String response = gson.toJson(data);
                            Intent infoAppointment = new Intent(CitaServicioActivity.this, CitaServicioInfoActivity.class);
                            infoAppointment.putExtra("data", response);
                            startActivity(infoAppointment);
                            finish();
                        }else {
                            // setUpAdicionales has to run before loadModelosServicios, because the
                            // 302 message that follows the catalog load calls loadAdicionales on
                            // the adapter created here.
                            setUpAdicionales();
                            loadModelosServicios();
                            Preferences.write(CitaServicioActivity.this, "id_appointment", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the horizontal add-on list and its tap rule, which keeps at most two add-ons
     * selected (status 1).
     */
    public void setUpAdicionales(){
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        serviciosAdicionalesAdapter = new ServiciosAdicionalesAdapter(this);
        recyclerView.setAdapter(serviciosAdicionalesAdapter);
        serviciosAdicionalesAdapter.setListener(new ServiciosAdicionalesAdapter.Listener() {
            @Override
            public void onClick(View view) {
                ServicioAdicional tag = (ServicioAdicional) view.getTag();
                // First pass, in list order. When the second selected item is reached, the tapped
                // item reads status 0 and it is a different item, that second item is unselected
                // to make room. Example: A and B are selected and C is tapped; B is cleared, then
                // the toggle below selects C, which leaves A and C.
                int seleccionados = 0;
                for(int i=0; i<servicios_adicionales.size(); i++){
                    if(servicios_adicionales.get(i).getStatus() == 1){
                        seleccionados+=1;
                        if(seleccionados==2){
                            if(tag.getStatus() == 0 && !servicios_adicionales.get(i).getId().equals(tag.getId())){
                                servicios_adicionales.get(i).setStatus(0);
                            }
                        }
                    }

                }
                // Second pass: toggles the tapped item, found by id, from 1 to 0 or from 0 to 1,
                // then pushes the list to the adapter.
                for(int i=0; i<servicios_adicionales.size(); i++){
                    if(servicios_adicionales.get(i).getId().equals(tag.getId())){
                        if(servicios_adicionales.get(i).getStatus() == 1){
                            servicios_adicionales.get(i).setStatus(0);
                        }else{
                            servicios_adicionales.get(i).setStatus(1);
                        }
                    }
                }
                serviciosAdicionalesAdapter.notifyDataSetChanged(servicios_adicionales);
            }
        });
    }

    /**
     * Pushes the add-ons to the adapter only when the catalog returned at least one; an empty list
     * sends nothing.
     */
    public void loadAdicionales(){
        if(servicios_adicionales.size()>0) {
            serviciosAdicionalesAdapter.notifyDataSetChanged(servicios_adicionales);
        }
    }

    /**
     * Hides the form behind the spinner and fills name and email from preferences. It then starts
     * the appointment lookup, whose callback in setUpRequest decides what happens next.
     */
    public void loadUser(){
        loading.setRefreshing(true);
        layout.setVisibility(View.GONE);

        String nombre_all = Preferences.read(this, "NOMBRE");
        String email_read = Preferences.read(this, "EMAIL");

        email.setText(email_read);
        nombre.setText(nombre_all);

        RealmResults<ClienteAuto> clienteautos = Realm.getDefaultInstance().where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();
        // With an active car, the first one fills modelo, its tag and the year. The year is locked
        // because it comes from the car, and the lookup goes by VIN. Without an active car the
        // year stays editable and the lookup uses the saved appointment id.
        if(clienteautos.size()>0){
            ClienteAuto cliente = clienteautos.first();

            modelo.setText(cliente.getModelo()+" "+cliente.getVersion());
            modelo.setTag(cliente);

            anio.setText(cliente.getAnio());
            modelo.setError(null);
            anio.setEnabled(false);
            request.appointmentByVin(cliente.getVin());
        }else{
            anio.setEnabled(true);
            request.appointmentById(Preferences.read(this, "id_appointment"));
        }

    }

    /**
     * After the user changes car, city and service are cleared and the markers are dropped, so
     * both have to be chosen again. The whole load chain then reruns, and it may leave this screen
     * if the new car already has an appointment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_AUTO){
            if(resultCode == RESULT_OK) {
                ciudad.setText("");
                tipo_servicio.setText("");
                events.clear();
                loadUser();
            }
        }
    }

    /**
     * Button handler. Validation runs first, and it ensures an hour is selected before
     * requestServicio runs. The dialog answer becomes necesita_valet: "1" for yes, "0" for no, and
     * cancel sends nothing.
     */
    public void agendarServicio(View view){
        if(check()) {
            new AlertDialog.Builder(this)
                    .setMessage("¿Necesita servicio de transporte?")
                    .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestServicio("1");
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestServicio("0");
                        }
                    })
                    .setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Marks every failing field instead of stopping at the first, so all errors show at once. When
     * any check fails it also shows one summary toast.
     */
    public boolean check(){
        boolean check = true;
        if(ciudad.getText().toString().length() == 0) {
            ciudad.setError("Selecciones la ciudad por favor");
            check = false;
        }
        if(tipo_servicio.getText().toString().length() == 0) {
            tipo_servicio.setError("Selecciones el servicio por favor");
            check = false;
        }
        // An hour is required. With no buttons at all, or none whose KEY_TAG flag is 1, the check
        // fails with the same toast.
        if(horas_buttons.size()>0){
            boolean h_check = false;
            for(int i=0; i<horas_buttons.size(); i++){
                int tag = (int) horas_buttons.get(i).getTag(R.string.KEY_TAG);
                // Change value if date is selected
                if(tag == 1) h_check = true;
            }
            if(!h_check){
                check = false;
                Alerts.toast(this, R.string.error_horas_seleccion);
            }
        }else{
            check = false;
            Alerts.toast(this, R.string.error_horas_seleccion);
        }
        if(nombre.getText().toString().length() < 2) {
            nombre.setError("Ingrese su nombre por favor");
            check = false;
        }
        if(!Validator.isValidEmail(email.getText().toString())) {
            email.setError("Ingrese su email por favor");
            check = false;
        }
        // These are exact character counts, not numeric checks: the year must be 4 characters and
        // the phone 10. "5512345678" passes, while "55 1234 5678" has 12 characters and fails.
        if(anio.getText().toString().length()!=4) {
            anio.setError("Ingrese el año de su auto, 4 dígitos por favor");
            check = false;
        }
        if(telefono.getText().toString().length()!=10) {
            telefono.setError("Ingrese su telefono, 10 dígitos por favor");
            check = false;
        }
        if(modelo.getText().toString().length()==0) {
            modelo.setError("Seleccione el modelo de su auto por favor");
            check = false;
        }
        if(!check){
            Toast.makeText(this, "Falta llenar algunos campos requeridos.", Toast.LENGTH_LONG).show();
        }
        return check;
    }

    /**
     * Rebuilds the hour buttons for one day from fechaServicioHashMap. The list and the layout are
     * emptied first because requestServicio reads the selection from horas_buttons, and a
     * selection from another day must not remain in it.
     */
    public void loadHoras(String date){
        horas_layout.removeAllViews();
        horas_buttons.clear();
        if(fechaServicioHashMap.size()>0) {
            ArrayList<FechaServicio> fecha_horas = fechaServicioHashMap.get(date);
            if(fecha_horas != null){
                horas_disponibles.setText("Selecciona una hora:");
                for(int i=0; i<fecha_horas.size(); i++){
                    FechaServicio fecha_servicio = fecha_horas.get(i);
                    Button button = new Button(this);
                    // The height is 36dp converted to pixels, so the buttons have the same
                    // physical size at any screen density.
                    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(Conversion.convertDpToPixel(36, this))));

                    button.setText(fecha_servicio.getHora());
                    button.setTag(R.string.KEY_OBJECT, fecha_servicio);
                    button.setTag(R.string.KEY_TAG, 0);
                    button.setPadding(3, 3, 3, 3);
                    // mutate() gives each button its own drawable state, so coloring the selected
                    // button does not recolor the other buttons built from the same resource.
                    button.setBackground(getResources().getDrawable(R.drawable.corner_button_transparent).mutate());
                    button.setOnClickListener(this);
                    ((GradientDrawable) button.getBackground()).setColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);

                    horas_buttons.add(button);
                    horas_layout.addView(button);
                }
            }else{
                horas_disponibles.setText("Ninguna hora disponible en el dia seleccionado");
            }
        }else{
            horas_disponibles.setText("Ninguna hora disponible en el dia seleccionado");
        }
    }

    /**
     * Installs the three pickers. It runs on every 302 message, and each call replaces the earlier
     * listeners, so these fields open no picker before the first 302.
     */
    public void setListeners(){
        ciudad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] ciudad_array = getResources().getStringArray(R.array.ciudad);
                AlertDialog.Builder builder = new AlertDialog.Builder(CitaServicioActivity.this);
                builder.setTitle("Ciudad:").setItems(ciudad_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ciudad.setText(ciudad_array[which]);
                        // Stores a 1-based city index, which loadDiasHoras maps to a workshop
                        // code.
                        ciudad.setTag(which+1);
                        ciudad.setError(null);
                        loadDiasHoras();
                    }
                });
                builder.create().show();
            }
        });

        tipo_servicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> servicios = new ArrayList<>();
                for(int i=0; i<servicio_tipos.size(); i++){
                    servicios.add(servicio_tipos.get(i).getNombre());
                }
                // An empty service catalog opens no dialog.
                if(servicio_tipos.size()>0) {
                    final String[] servicios_array = servicios.toArray(new String[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(CitaServicioActivity.this);
                    builder.setTitle("Servicios:").setItems(servicios_array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tipo_servicio.setText(servicio_tipos.get(which).getNombre());
                            tipo_servicio.setTag(servicio_tipos.get(which));
                            tipo_servicio.setError(null);
                            loadDiasHoras();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        modelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> modelos = new ArrayList<>();
                for(int i=0; i<modelo_tipos.size(); i++){
                    modelos.add(modelo_tipos.get(i).getNombre());
                }
                if(modelo_tipos.size()>0) {
                    // When active cars exist, the list shows them as "model version year" instead
                    // of the catalog models. Picking one stores the ClienteAuto as the tag and
                    // fills the year; otherwise the tag is a ModeloTipo. requestServicio casts the
                    // tag using the same active-car test.
                    final RealmResults<ClienteAuto> clienteauto = Realm.getDefaultInstance().where(ClienteAuto.class)
                            .equalTo("activo", 1).findAll();

                    // If the client has active cars, list those instead of the models
                    if(clienteauto.size()>0) {
                        modelos.clear();
                        for (int i = 0; i < clienteauto.size(); i++) {
                            ClienteAuto cliente = clienteauto.get(i);
                            if(cliente != null)
                                modelos.add(cliente.getModelo()+" "+cliente.getVersion()+" "+cliente.getAnio());
                        }
                    }
                    final String[] modelos_array = modelos.toArray(new String[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(CitaServicioActivity.this);
                    builder.setTitle("Auto:").setItems(modelos_array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(clienteauto.size()>0) {
                                ClienteAuto cliente = clienteauto.get(which);
                                if(cliente != null){
                                    modelo.setText(cliente.getModelo()+" "+cliente.getVersion());
                                    modelo.setTag(cliente);
                                    anio.setText(cliente.getAnio());
                                    modelo.setError(null);
                                }
                            }else{
                                modelo.setText(modelo_tipos.get(which).getNombre());
                                modelo.setTag(modelo_tipos.get(which));
                                modelo.setError(null);
                            }

                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Runs only once both city and service are chosen. Either picker calls it, so whichever choice
     * completes the pair starts the fetch.
     */
    public void loadDiasHoras(){
        if(ciudad.getText().toString().length()>0 && tipo_servicio.getText().toString().length()>0) {
            loading.setRefreshing(true);
            layout.setVisibility(View.GONE);

            final ServicioTipo servicio_tipo = (ServicioTipo) tipo_servicio.getTag();
            final int ciudad_tag = (int) ciudad.getTag();
            final String _workshop;
            // City index to workshop code: the first city sends "3", the second "2", the third "1"
            // and any other index "0". The same code picks which array is read from each day of
            // the response.
            switch (ciudad_tag) {
                case 1: _workshop = "3"; break;
                case 2: _workshop = "2"; break;
                case 3: _workshop = "1"; break;
                default: _workshop = "0"; break;
            }

            RequestQueue queue = Helpers.queue(this);
            StringRequest s = new StringRequest(Request.Method.POST, "http://citas-app.example/api/c_citas_honda/horas_por_servicio",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Expects "Status" 1 and a "Data" object whose keys are dates,
                                // each holding arrays keyed by workshop code. Markers and map are
                                // cleared before parsing, and each date gets one blue marker
                                // however many hours it has. A date without the chosen workshop
                                // key makes getJSONArray throw, which is reported as a server
                                // error.
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("HONDA", response);
                                int status = jsonObject.optInt("Status", 0);
                                if (status == 1) {
                                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                                    Iterator<String> iterator = jsonData.keys();
                                    events.clear();
                                    fechaServicioHashMap.clear();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        ArrayList<FechaServicio> fecha_list = new ArrayList<>();
                                        JSONArray dia_horas = jsonData.getJSONObject(key).getJSONArray(_workshop);
                                        for (int i = 0; i < dia_horas.length(); i++) {
                                            JSONObject fecha_object = dia_horas.getJSONObject(i);
                                            FechaServicio fecha_servicio = new FechaServicio(fecha_object);
                                            fecha_list.add(fecha_servicio);
                                        }
                                        fechaServicioHashMap.put(key, fecha_list);
                                        events.add(new Event(Color.rgb(0, 122, 255), Conversion.milliseconds(key)));
                                    }
                                    // Message 302 loads the new markers into the calendar and
                                    // shows today's hours.
                                    handler.sendEmptyMessage(302);
                                } else {
                                    handler.sendEmptyMessage(Errors.SERVICIO_FECHAS);
                                }
                            } catch (JSONException e) {
                                Log.e("HONDA", e.toString());
                                handler.sendEmptyMessage(Errors.SERVER);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.sendEmptyMessage(Errors.INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", "API_TOKEN_PLACEHOLDER");
                    params.put("workshop", _workshop);
                    params.put("id_servicio", servicio_tipo.getId());
                    return params;
                }
            };
            queue.add(s);
        }
    }

    /**
     * Fetches the model, service-type and add-on catalogs, posting the VIN of the first active car
     * or an empty string. A "Status" of 1 replaces all three lists with new ones. The load only
     * counts as success when both models and services are non-empty; an empty add-on list is
     * accepted.
     */
    public void loadModelosServicios(){
        RequestQueue queue = Helpers.queue(this);
        StringRequest s = new StringRequest(Request.Method.POST, "http://citas-app.example/api/c_citas_honda/servicios_modelos",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.optInt("Status", 0);
                            if(status == 1){
                                modelo_tipos = new ArrayList<>();
                                servicio_tipos = new ArrayList<>();
                                servicios_adicionales = new ArrayList<>();
                                JSONArray modelos = jsonObject.getJSONArray("Modelos");
                                JSONArray servicios = jsonObject.getJSONArray("Servicios");
                                JSONArray adicionales = jsonObject.getJSONArray("Adicionales");
                                for (int i = 0; i < modelos.length(); i++) {
                                    JSONObject modelo_obj = modelos.getJSONObject(i);
                                    modelo_tipos.add(new ModeloTipo(modelo_obj));
                                }
                                for (int i = 0; i < servicios.length(); i++) {
                                    JSONObject servicio_object = servicios.getJSONObject(i);
                                    servicio_tipos.add(new ServicioTipo(servicio_object));
                                }
                                for (int i = 0; i < adicionales.length(); i++) {
                                    JSONObject adicional_object = adicionales.getJSONObject(i);
                                    servicios_adicionales.add(new ServicioAdicional(adicional_object));
                                }
                                if(modelos.length()>0 && servicios.length()>0)
                                    handler.sendEmptyMessage(302);
                                else
                                    handler.sendEmptyMessage(Errors.SERVER);
                            }else{
                                handler.sendEmptyMessage(Errors.SERVER);
                            }
                        } catch (JSONException e) {
                            Log.e("HONDA", e.toString());
                            handler.sendEmptyMessage(Errors.SERVER);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Errors.INTERNET);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                RealmResults<ClienteAuto> clienteautos = Realm.getDefaultInstance().where(ClienteAuto.class)
                        .equalTo("activo", 1)
                        .findAll();
                String vin = "";
                if(clienteautos.size()>0){
                    vin = clienteautos.get(0).getVin();
                }
                Map<String, String> params = new HashMap<>();
                params.put("token", "API_TOKEN_PLACEHOLDER");
                params.put("vin", vin);
                return params;
            }
        };
        queue.add(s);
    }

    /**
     * Every Volley outcome of this screen lands here as a message code. The handler is created
     * while the activity is constructed on the main thread, so its messages run on that thread and
     * can update views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Network and parse failures show the form only if markers exist. Otherwise the
                // form stays hidden, so no hours can be picked.
                case Errors.SERVER:
                    loading.setRefreshing(false);
                    Alerts.toast(CitaServicioActivity.this, R.string.error_server);
                    if(events.size()>0){
                        layout.setVisibility(View.VISIBLE);
                    }else{
                        layout.setVisibility(View.GONE);
                    }
                break;
                // The dialog can't be dismissed by tapping outside, so OK is the only way out, and
                // OK closes the screen.
                case Success.CITA:
                    loading.setRefreshing(false);
                    layout.setVisibility(View.VISIBLE);
                    AlertDialog.Builder alert = new AlertDialog.Builder(CitaServicioActivity.this);

                    alert.setTitle("").setMessage(R.string.success_cita)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    alert.setCancelable(false).show();
                break;
                case Errors.INTERNET:
                    loading.setRefreshing(false);
                    Alerts.toast(CitaServicioActivity.this, R.string.error_internet);
                    if(events.size()>0){
                        layout.setVisibility(View.VISIBLE);
                    }else{
                        layout.setVisibility(View.GONE);
                    }
                break;
                case Errors.SERVICIO_FECHAS:
                    loading.setRefreshing(false);
                    Alerts.toast(CitaServicioActivity.this, R.string.error_fechas_servicio);
                    break;
                case 301:
                    loading.setRefreshing(true);
                    layout.setVisibility(View.GONE);
                break;
                // If markers exist, they replace the calendar's events and today's hours are
                // loaded. With no markers, the toast appears only when city and service are both
                // filled, which tells an empty hours answer apart from the first catalog load. In
                // both cases the add-ons refresh and the pickers are installed again.
                case 302:
                    if(events.size() > 0) {
                        compactCalendarView.removeAllEvents();
                        compactCalendarView.addEvents(events);

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String date = format.format(new Date().getTime());
                        Log.e("HONDA", date);
                        loadHoras(date);
                        layout.setVisibility(View.VISIBLE);
                    } else if(ciudad.getText().toString().length()>0 && tipo_servicio.getText().toString().length()>0){
                        Alerts.toast(CitaServicioActivity.this, R.string.error_horas);
                    }
                    loading.setRefreshing(false);
                    loadAdicionales();

                    setListeners();
                break;
            }
            return true;
        }
    });

    /**
     * Sends the booking. The selected hour is the button whose KEY_TAG flag is 1; if none is
     * found, no request is sent.
     */
    public void requestServicio(final String necesita_valet){
        loading.setRefreshing(true);
        layout.setVisibility(View.GONE);

        RequestQueue queue = Helpers.queue(this);
        FechaServicio fecha_servicio = null;
        if(horas_buttons.size()>0){
            for(int i=0; i<horas_buttons.size(); i++){
                int tag = (int) horas_buttons.get(i).getTag(R.string.KEY_TAG);
                // Change value if date is selected
                if(tag == 1) fecha_servicio = (FechaServicio) horas_buttons.get(i).getTag(R.string.KEY_OBJECT);
            }
        }
        if(fecha_servicio != null) {

            String vin = "";
            String id_modelo = "";
            RealmResults<ClienteAuto> clienteAutoRealmResults = Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("activo", 1).findAll();
            // This active-car test has to match the one used when modelo's tag was set. With
            // active cars the tag is a ClienteAuto, and its VIN is sent with model id "0". Without
            // them the tag is a ModeloTipo, and its id is sent with an empty VIN.
            if(clienteAutoRealmResults.size() > 0){
                vin = ((ClienteAuto) modelo.getTag()).getVin();
                id_modelo = "0";
            }else{
                id_modelo = ((ModeloTipo) modelo.getTag()).getId();
            }

            final ServicioTipo servicio_tipo = (ServicioTipo) tipo_servicio.getTag();
            final String _id_calendario = fecha_servicio.getId();
            final String _fecha_cita = fecha_servicio.getFecha();
            final String _hora_cita = fecha_servicio.getHora();
            final String _aps_designado = fecha_servicio.getAps_designado();
            final String _anio_auto = anio.getText().toString().trim();
            final String _taller = fecha_servicio.getWorkshop();
            final String vinapp = vin;
            final String _id_servicio = servicio_tipo.getId();
            final String _tipo_cita = "M";
            final String _nombre = nombre.getText().toString().trim();
            final String _email = email.getText().toString().trim();
            final String _telefono = telefono.getText().toString().trim();
            final String _comentarios = comentarios.getText().toString().trim();
            // tipo_telefono is the "casa" radio button; when it is unchecked, "celular" is sent.
            String _tipo_telefono_str = "celular";
            if(tipo_telefono.isChecked()) _tipo_telefono_str = "casa";
            final String _tipo_telefono = _tipo_telefono_str;
            final String modelo_auto = id_modelo;

            StringRequest s = new StringRequest(Request.Method.POST, "https://citas-sas.example/api/cita_api/generar_cita",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Boolean status = jsonObject.optBoolean("status", false);

                                if (status ) {
                                    // nfolio is saved as id_appointment, so a later visit without
                                    // an active car finds this appointment through
                                    // appointmentById. The date and the time are split on "-" and
                                    // ":" and parsed as integers: a hora of "09:30" gives 9 and
                                    // 30, and these are passed with the folio to Helpers.addEvent.
                                    String folio = jsonObject.optString("folio", "");
                                    int nfolio = jsonObject.optInt("nfolio", 0);
                                    Preferences.write(CitaServicioActivity.this, "id_appointment", String.valueOf(nfolio));
                                    String[] date = _fecha_cita.split("\\-");
                                    String[] hour = _hora_cita.split("\\:");
                                    Helpers.addEvent(folio, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), Integer.parseInt(hour[0]), Integer.parseInt(hour[1]), CitaServicioActivity.this);

                                    handler.sendEmptyMessage(Success.CITA);
                                } else {
                                    handler.sendEmptyMessage(Errors.SERVER);
                                }
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(Errors.SERVER);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.sendEmptyMessage(Errors.INTERNET);
                }
            }) {
                // The booking is sent as a UTF-8 JSON body rather than form params. The field
                // values are captured when requestServicio runs, but the add-ons are read when
                // Volley asks for the body.
                @Override
                public byte[] getBody() {
                    JSONObject jsonBody = new JSONObject();
                    String adicionales = "";
                    String requestBody = null;
                    try {
                        // Joins the ids of the selected add-ons with "-": with ids 4 and 7
                        // selected this gives "4-7", and with none an empty string.
                        for(int i=0; i<servicios_adicionales.size(); i++){
                            if(servicios_adicionales.get(i).getStatus() == 1) {
                                if(adicionales.isEmpty())
                                    adicionales += servicios_adicionales.get(i).getId();
                                else
                                    adicionales += "-"+servicios_adicionales.get(i).getId();
                            }
                        }

                        jsonBody.put("token", "API_TOKEN_PLACEHOLDER");
                        jsonBody.put("id_calendario", _id_calendario);
                        jsonBody.put("fecha_cita", _fecha_cita);
                        jsonBody.put("adicionales", adicionales);

                        jsonBody.put("hora_cita", _hora_cita);
                        jsonBody.put("aps_designado", _aps_designado);
                        jsonBody.put("nombre", _nombre);
                        jsonBody.put("apellidos", ".");
                        jsonBody.put("telefono", _telefono);
                        jsonBody.put("email", _email);
                        jsonBody.put("marca_auto", "1");
                        jsonBody.put("modelo_auto", modelo_auto);
                        jsonBody.put("anio_auto", _anio_auto);
                        jsonBody.put("taller", _taller);
                        jsonBody.put("vin", vinapp);
                        jsonBody.put("tipo_telefono", _tipo_telefono);
                        jsonBody.put("id_servicio", _id_servicio);
                        jsonBody.put("tipo_cita", _tipo_cita);
                        jsonBody.put("comentarios", _comentarios);
                        jsonBody.put("necesita_valet", necesita_valet);

                        requestBody = jsonBody.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        return requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            int socketTimeout = 0;
            // No retries: a repeated request could book the appointment twice
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            s.setRetryPolicy(policy);
            queue.add(s);

        }

    }

    /**
     * Back closes this screen without returning a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The toolbar up arrow takes the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Toggles the hour buttons. Every button whose flag differs from the clicked one's is reset to
     * 0 and made transparent, then the clicked one toggles. Clicking an unselected hour clears the
     * earlier choice and selects it; clicking the selected hour unselects it and leaves none.
     */
    @Override
    public void onClick(View v) {
        GradientDrawable drawable = (GradientDrawable) v.getBackground();

        for(int i=0; i<horas_buttons.size(); i++){
            if( (int) v.getTag(R.string.KEY_TAG) != (int) horas_buttons.get(i).getTag(R.string.KEY_TAG)){
                horas_buttons.get(i).setTag(R.string.KEY_TAG, 0);
                ((GradientDrawable) horas_buttons.get(i).getBackground()).setColor(Color.TRANSPARENT);
                horas_buttons.get(i).setTextColor(Color.BLACK);
            }
        }
        if((int) v.getTag(R.string.KEY_TAG) == 0) {
            v.setTag(R.string.KEY_TAG, 1);
            drawable.setColor(Color.rgb(0, 122, 255));
            ((Button) v).setTextColor(Color.WHITE);
        }else{
            v.setTag(R.string.KEY_TAG, 0);
            drawable.setColor(Color.TRANSPARENT);
            ((Button) v).setTextColor(Color.BLACK);
        }
    }

    /**
     * Only logs a grant; a denial is not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * On API 23 and later, checks WRITE_CALENDAR at runtime; if it is missing, requests it with
     * code 1 and returns false. Below API 23 it returns true.
     */
    public  boolean isCalendarPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("HONDA","Permission is granted");
                return true;
            } else {
                Log.e("HONDA","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("HONDA","Permission is granted");
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service, menu);
        return true;
    }

    /**
     * The autos item opens MisAutosActivity for a result under REQUEST_CHANGE_AUTO. Other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch(id){
            case R.id.autos:
                Intent changeAuto = new Intent(this, MisAutosActivity.class);
                startActivityForResult(changeAuto, REQUEST_CHANGE_AUTO);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
