/*
 * Lets the user book a first service appointment from the AppointmentExist passed in as JSON in
 * the intent extra. onCreate opens the calendar at that record's billing date and calls
 * loadDiasHoras, which posts the workshop, service id and VIN to the server. The response fills
 * fechaServicioHashMap (date key to time slots) and events (one calendar marker per date). The
 * network callbacks report outcomes to handler as message codes, and handler makes the matching UI
 * changes. Tapping a day rebuilds the hour buttons through loadHoras, and onClick keeps at most
 * one button selected. agendarServicio then checks the selection and calls requestServicio, which
 * posts the booking, adds a device calendar event and returns RESULT_OK.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.classes.Appointment;
import com.tormero.honda.classes.AppointmentExist;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.FechaServicio;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Conversion;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.request.AppointmentRequest;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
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

public class PrimerCitaActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Deserialized in onCreate; supplies the billing date, city, service id, name, VIN and year
     * used by both server requests.
     */
    AppointmentExist appointmentExist = null;
    /**
     * Created in setUpRequest; its listener only clears the stored "id_appointment" preference.
     */
    private AppointmentRequest request;
    private TextView month_year, horas_disponibles;
    private CompactCalendarView compactCalendarView;
    private LinearLayout horas_layout;
    private RelativeLayout layout;
    private SwipeRefreshLayout loading;
    /**
     * Buttons for the currently shown day; each carries its FechaServicio under KEY_OBJECT and a
     * selection flag under KEY_TAG (1 selected, 0 not).
     */
    private ArrayList<Button> horas_buttons;
    /**
     * Keys are the date strings from the server's "Data" object; loadHoras looks them up with
     * yyyy-MM-dd strings, so both must use that format.
     */
    private HashMap<String, ArrayList<FechaServicio>> fechaServicioHashMap;
    /**
     * One marker per returned date; its size also decides whether the content layout is shown
     * after a server or network error.
     */
    private ArrayList<Event> events;
    /**
     * elapsedRealtime of the last accepted booking tap; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primer_cita);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        appointmentExist = new Gson().fromJson(getIntent().getStringExtra("AppointmentExist"), AppointmentExist.class);

        events = new ArrayList<>();
        fechaServicioHashMap = new HashMap<>();

        final SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
        // Also builds the lookup keys for fechaServicioHashMap, so it must match the server's date
        // keys.
        final SimpleDateFormat dateFormatForDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Log.e("HONDA", appointmentExist.toString());

        layout = findViewById(R.id.citaservicio_layout);
        loading = findViewById(R.id.swiperefresh);

        compactCalendarView = findViewById(R.id.citaservicio_calendar);
        compactCalendarView.setLocale(TimeZone.getDefault(), Locale.getDefault());
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        month_year = findViewById(R.id.citaservicio_month_day_textview);
        compactCalendarView.setEventIndicatorStyle(CompactCalendarView.NO_FILL_LARGE_INDICATOR);
        try {
            // Opens the calendar on the billing month; if the date can't be parsed, the stack
            // trace is printed and the calendar keeps its default date.
            compactCalendarView.setCurrentDate(dateFormatForDay.parse(appointmentExist.getFacturacion()));
            Log.e("HONDA", dateFormatForDay.parse(appointmentExist.getFacturacion()).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        month_year.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toUpperCase());

        horas_layout = findViewById(R.id.citaservicio_horas_layout);
        horas_disponibles = findViewById(R.id.citaservicio_horas_textview);
        horas_buttons = new ArrayList<>();

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Turns the tapped day into the same yyyy-MM-dd key used by fechaServicioHashMap.
                String date_tap = dateFormatForDay.format(dateClicked);
                loadHoras(date_tap);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d("HONDA", "Month was scrolled to: " + firstDayOfNewMonth);
                month_year.setText(dateFormatForMonth.format(firstDayOfNewMonth).toUpperCase());
            }
        });

        // The swipe layout serves only as a spinner; disabling it stops the user from starting a
        // refresh by pulling.
        loading.setEnabled(false);

        setUpRequest();

        // Asks for WRITE_CALENDAR before booking so the later calendar event can be written;
        // loading goes on whatever the answer is.
        isCalendarPermissionGranted();
        loadDiasHoras();

    }

    /**
     * Built as a field, so it uses the looper of the thread that creates the activity, and every
     * status change from the requests passes through this switch.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // A server error also returns RESULT_CANCELED and closes the screen. An internet
                // error below leaves it open so the user can retry.
                case Errors.SERVER:
                    loading.setRefreshing(false);
                    Alerts.toast(PrimerCitaActivity.this, R.string.error_server);
                    if(events.size()>0) layout.setVisibility(View.VISIBLE);
                    else layout.setVisibility(View.GONE);
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case Errors.INTERNET:
                    loading.setRefreshing(false);
                    Alerts.toast(PrimerCitaActivity.this, R.string.error_internet);
                    if(events.size()>0) layout.setVisibility(View.VISIBLE);
                    else layout.setVisibility(View.GONE);
                    break;
                case Errors.SERVICIO_FECHAS:
                    loading.setRefreshing(false);
                    Alerts.toast(PrimerCitaActivity.this, R.string.error_fechas_servicio);
                    break;
                // The dialog can't be dismissed, so the activity only ends through OK, which
                // returns RESULT_OK.
                case Success.CITA:{

                    loading.setRefreshing(false);
                    layout.setVisibility(View.VISIBLE);

                    new AlertDialog.Builder(PrimerCitaActivity.this)
                            .setTitle("")
                            .setMessage(R.string.success_cita)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                break;
                // Code 301 shows the spinner and hides the content.
                case 301:
                    loading.setRefreshing(true);
                    layout.setVisibility(View.GONE);
                    break;
                // Code 302 follows a parsed date list: markers are replaced and today's slots are
                // shown by formatting the current time with the key pattern; with no dates,
                // error_horas is shown and the content stays hidden.
                case 302:
                    if(events.size()>0) {
                        compactCalendarView.removeAllEvents();
                        compactCalendarView.addEvents(events);
                        final SimpleDateFormat dateFormatForDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        loadHoras(dateFormatForDay.format(new Date().getTime()));
                        layout.setVisibility(View.VISIBLE);
                    } else Alerts.toast(PrimerCitaActivity.this, R.string.error_horas);
                    loading.setRefreshing(false);
                    break;
            }
            return true;
        }
    });

    /**
     * The validation runs before the debounce, so a rejected tap doesn't reset the timer. Example:
     * taps at 5000 ms (accepted), 5600 ms (600 < 1000, ignored, timer unchanged) and 6100 ms (1100
     * ≥ 1000, accepted).
     */
    public void agendarServicio(View view) {

        if (check()) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            requestServicio();
        }

    }

    /**
     * Returns true if any hour button is flagged 1. The same toast appears both when the day has
     * no buttons and when none is selected. The int cast relies on loadHoras tagging every button.
     */
    public boolean check() {
        boolean check = false;
        if (horas_buttons.size() > 0) {
            for (int p = 0; p < horas_buttons.size(); p++) {
                if ((int) horas_buttons.get(p).getTag(R.string.KEY_TAG) == 1) {
                    check = true;
                }
            }
            if (!check) {
                Alerts.toast(PrimerCitaActivity.this, R.string.error_horas_seleccion);
            }
        } else {
            Alerts.toast(PrimerCitaActivity.this, R.string.error_horas_seleccion);
        }
        return check;
    }

    /**
     * Shows the spinner and hides the content first. The POST is built only if a selected slot is
     * found, which agendarServicio ensures by calling check beforehand.
     */
    public void requestServicio() {

        loading.setRefreshing(true);
        layout.setVisibility(View.GONE);

        RequestQueue requestQueue = Helpers.queue(this);

        final String id_calendario, fecha_cita, hora_cita, aps_designado,
                id_servicio, _nombre, _email, _telefono, vinapp, _anio,
                taller;

        FechaServicio fechaServicio = null;

        // If several buttons were flagged, the last one would win; onClick keeps the count at one
        // or zero.
        if (horas_buttons.size() > 0) {
            for (int p = 0; p < horas_buttons.size(); p++) {
                if ((int) horas_buttons.get(p).getTag(R.string.KEY_TAG) == 1) {
                    fechaServicio = (FechaServicio) horas_buttons.get(p).getTag(R.string.KEY_OBJECT);
                }
            }
        }

        if (fechaServicio != null) {

            id_calendario = fechaServicio.getId();
            fecha_cita = fechaServicio.getFecha();
            hora_cita = fechaServicio.getHora();
            aps_designado = fechaServicio.getAps_designado();
            taller = fechaServicio.getWorkshop();
            id_servicio = appointmentExist.getIdServicio();
            _nombre = appointmentExist.getNombre();
            // Email and phone come from stored preferences under "EMAIL" and "cell", not from
            // appointmentExist.
            _email = Preferences.read(PrimerCitaActivity.this, "EMAIL");
            _telefono = Preferences.read(PrimerCitaActivity.this, "cell");
            vinapp = appointmentExist.getVin();
            _anio = appointmentExist.getYear();

            // Final copies of the date and time for the response callback, which splits them into
            // calendar fields.
            final String fecha = fecha_cita, hora = hora_cita;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://citas.example/api/cita_api/generar_cita",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonResponse = new JSONObject(s);
                                // Success is "status" true. The numeric folio ("nfolio", 0 if
                                // absent) is stored as id_appointment, and the text folio becomes
                                // the device event title.
                                if (jsonResponse.optBoolean("status", false)) {
                                    String folio = jsonResponse.optString("folio", "");
                                    int nfolio = jsonResponse.optInt("nfolio", 0);
                                    Preferences.write(PrimerCitaActivity.this, "id_appointment", String.valueOf(nfolio));
                                    // Expects fecha as year-month-day and hora as hour:minute; for
                                    // example, hora "09:30" gives hour 9 and minute 30.
                                    String[] date = fecha.split("\\-");
                                    String[] dateTime = hora.split("\\:");
                                    Helpers.addEvent(folio, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]),
                                            Integer.parseInt(dateTime[0]), Integer.parseInt(dateTime[1]), PrimerCitaActivity.this);
                                    handler.sendEmptyMessage(Success.CITA);
                                } else handler.sendEmptyMessage(Errors.SERVER);
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(Errors.SERVER);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            handler.sendEmptyMessage(Errors.INTERNET);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() {
                    JSONObject params = new JSONObject();
                    String params_string = null;
                    try {
                        params.put("token", "API_TOKEN");
                        params.put("id_calendario", id_calendario);
                        params.put("fecha_cita", fecha_cita);
                        params.put("adicionales", "");
                        params.put("hora_cita", hora_cita);
                        params.put("aps_designado", aps_designado);
                        params.put("nombre", _nombre);
                        params.put("apellidos", ".");
                        params.put("telefono", _telefono);
                        params.put("email", _email);
                        params.put("marca_auto", "1");
                        params.put("modelo_auto", "0");
                        params.put("anio_auto", _anio);
                        params.put("taller", taller);
                        params.put("vin", vinapp);
                        params.put("tipo_telefono", "celular");
                        params.put("id_servicio", id_servicio);
                        params.put("tipo_cita", "M");
                        params.put("comentarios", "Primer cita de servicio");
                        params.put("necesita_valet", 1);
                        Log.e("HONDA", params.toString());
                        params_string = params.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        return params_string.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // Zero retries, so Volley never resends the booking POST on its own after a slow or
            // failed attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }
    }

    /**
     * The listener methods post their work to the UI thread. They clear the stored id_appointment
     * on an error, or when the loaded Appointment has an empty id.
     */
    public void setUpRequest() {
        request = new AppointmentRequest(this);
        request.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(String message) {
                PrimerCitaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Preferences.write(PrimerCitaActivity.this, "id_appointment", "");
                    }
                });
            }

            @Override
            public void onDataLoaded(String message, final Object object) {
                PrimerCitaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A length of 0 or less means the server returned an empty appointment id.
                        if (((Appointment) object).getId().length() <= 0) {
                            Preferences.write(PrimerCitaActivity.this, "id_appointment", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the old buttons first, so any earlier selection is lost and check fails until a slot
     * on the new day is picked. The text differs for "no dates loaded" and "date not found", but
     * both show the same message.
     */
    public void loadHoras(String date) {

        horas_layout.removeAllViews();
        horas_buttons.clear();
        if (fechaServicioHashMap.size() > 0) {
            ArrayList<FechaServicio> fechaServicios = fechaServicioHashMap.get(date);
            if (fechaServicios != null) {
                horas_disponibles.setText("Selecciona una hora:");
                for (int p = 0; p < fechaServicios.size(); p++) {
                    FechaServicio fs = fechaServicios.get(p);
                    Button button = new Button(this);
                    // Wraps the width to the time text and fixes the height at 36 dp converted to
                    // pixels for the device density.
                    button.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    Math.round(Conversion.convertDpToPixel(36.0f, this))
                            )
                    );
                    button.setText(fs.getHora());
                    button.setTag(R.string.KEY_OBJECT, fs);
                    // Every new button starts unselected; onClick and check read this Integer
                    // flag.
                    button.setTag(R.string.KEY_TAG, 0);
                    button.setPadding(3, 3, 3, 3);
                    // mutate gives each button its own drawable state, so setColor on one button
                    // doesn't recolor the others sharing the resource. The cast below needs the
                    // resource to be a shape (GradientDrawable).
                    button.setBackground(getResources().getDrawable(R.drawable.corner_button_transparent).mutate());
                    button.setOnClickListener(this);

                    GradientDrawable shape = (GradientDrawable) button.getBackground();
                    shape.setColor(Color.TRANSPARENT);

                    button.setTextColor(Color.BLACK);

                    horas_buttons.add(button);
                    horas_layout.addView(button);
                }
            } else {
                horas_disponibles.setText("Ninguna hora disponible en el dia seleccionado");
            }
        } else {
            horas_disponibles.setText("Ninguna hora disponible en el dia seleccionado");
        }

    }

    /**
     * Back and Up both return RESULT_CANCELED to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * Below API 23 the permission comes with install, so true is returned. Otherwise it requests
     * WRITE_CALENDAR with request code 1 and returns false until granted.
     */
    public boolean isCalendarPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                Log.e("HONDA", "Permission is granted");
                return true;
            } else {

                Log.e("HONDA", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
                return false;
            }
        } else {
            Log.e("HONDA", "Permission is granted");
            return true;
        }
    }

    /**
     * Toggles the tapped hour button. Example with flags [0,1,0] and a tap on the first: buttons
     * whose flag differs from 0 are cleared, then the first is set, giving [1,0,0]. A second tap
     * on it clears only matching-flag-free buttons (none change) and unsets it, giving [0,0,0].
     */
    @Override
    public void onClick(View view) {

        GradientDrawable shape = (GradientDrawable) view.getBackground();

        for(int p = 0;p<horas_buttons.size();p++) {
            if((Integer) view.getTag(R.string.KEY_TAG)!= (int)horas_buttons.get(p).getTag(R.string.KEY_TAG)) {
                horas_buttons.get(p).setTag(R.string.KEY_TAG, 0);
                GradientDrawable shape_btn = (GradientDrawable) horas_buttons.get(p).getBackground();
                shape_btn.setColor(Color.TRANSPARENT);
                horas_buttons.get(p).setTextColor(Color.BLACK);
            }
        }

        if((int)view.getTag(R.string.KEY_TAG)==0 ) {
            view.setTag(R.string.KEY_TAG, 1);
            shape.setColor(Color.rgb(0, 122, 255));
            ((Button) view).setTextColor(Color.WHITE);
        } else {
            view.setTag(R.string.KEY_TAG, 0);
            shape.setColor(Color.TRANSPARENT);
            ((Button) view).setTextColor(Color.BLACK);
        }

    }

    // Maps the appointment's city to its workshop id; unknown cities give 0
    public int cityToWorkshop(String city) {
        int workshop = 0;
        // Exact, case-sensitive match: "Mexicali" gives 2 and "mexicali" falls through to 0.
        switch (appointmentExist.getCiudad()){
            case "Tijuana": workshop=3;break;
            case "Mexicali": workshop=2;break;
            case "Ensenada":workshop=1;break;
        }
        return workshop;
    }

    /**
     * Runs only when appointmentExist is present. It sends token, workshop, id_servicio and vin as
     * form parameters. The reply needs Status 1 and a Data object keyed by date, where each date
     * maps workshop ids to slot arrays.
     */
    public void loadDiasHoras() {

        if (appointmentExist != null) {

            loading.setRefreshing(true);
            layout.setVisibility(View.GONE);

            RequestQueue requestQueue = Helpers.queue(this);
            // Serves both as the request parameter and as the key read inside each date object.
            final String _workshop = String.valueOf(cityToWorkshop(appointmentExist.getCiudad()));

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "http://app.example/api/c_citas_honda/horas_por_servicio_primer_cita", new Response.Listener<String>() {
                @Override
                    public void onResponse(String s) {
                        JSONObject jsonResponse,dates, dateObj;
                        JSONArray hours;
                        Iterator iterator;
                        JSONObject hour;
                        try {
                            jsonResponse = new JSONObject(s);
                            if(jsonResponse.optInt("Status",0) == 1) {
                                dates = jsonResponse.getJSONObject("Data");
                                iterator = dates.keys();
                                // Both collections are emptied before refilling, so a repeated
                                // load doesn't duplicate markers or slots.
                                events.clear();
                                fechaServicioHashMap.clear();
                                while (iterator.hasNext()) {
                                    String date = (String) iterator.next();
                                    ArrayList<FechaServicio> _hours =  new ArrayList<>();
                                    dateObj = dates.getJSONObject(date);
                                    // A date with no entry for this workshop throws JSONException,
                                    // which turns the whole response into a server error.
                                    hours = dateObj.getJSONArray(_workshop);
                                    for (int p = 0; p < hours.length(); p++) {
                                        hour = hours.getJSONObject(p);
                                        FechaServicio fServicio = new FechaServicio(hour);
                                        _hours.add(fServicio);
                                    }
                                    fechaServicioHashMap.put(date,_hours);
                                    // Adds a blue marker, the same blue as a selected hour button,
                                    // at the time Conversion.milliseconds derives from the date
                                    // key.
                                    events.add(new Event(Color.rgb(0, 122, 255), Conversion.milliseconds(date)));
                                }
                                // Sent even when Data is empty; the handler then reports
                                // error_horas.
                                handler.sendEmptyMessage(302);
                            } else handler.sendEmptyMessage(Errors.SERVICIO_FECHAS);
                        } catch (JSONException e) {
                            Log.e("HONDA",e.toString());
                            handler.sendEmptyMessage(Errors.SERVER);
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a failed first load events is still empty, so the handler keeps the
                        // content hidden.
                        handler.sendEmptyMessage(Errors.INTERNET);
                    }
                }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", "API_TOKEN");
                    params.put("workshop", _workshop);
                    params.put("id_servicio", appointmentExist.getIdServicio());
                    params.put("vin", appointmentExist.getVin());
                    return params;
                }
            };
            requestQueue.add(stringRequest);

        }
    }
}
