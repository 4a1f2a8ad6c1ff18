/*
 * Shows one service appointment passed in as JSON, lets the user cancel it or open driving
 * directions to a branch, and reloads it when the user switches car. onCreate binds the views,
 * parses the extra into the shared appointment field and fills the views. Two AppointmentRequest
 * objects each carry their own listener: one refetches by VIN and one cancels. Both listeners
 * switch back to the UI thread and, when no appointment remains or the cancel succeeds, open
 * CitaServicioActivity and finish this screen. The appointment field is replaced whenever a
 * refetch returns, so cancel and navigation act on the latest one loaded.
 */
package com.tormero.honda.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.classes.Appointment;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.request.AppointmentRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

public class CitaServicioInfoActivity extends AppCompatActivity {

    /**
     * Request code that ties the car picker launched from the menu to its result in
     * onActivityResult.
     */
    static final int REQUEST_CHANGE_AUTO = 1235;
    Appointment appointment;
    TextView folioAppointment;
    TextView dateAppointment;
    TextView carAppointment;
    TextView descAppointment;
    TextView timeAppointment;
    ImageButton navigationAppointment;
    LinearLayout layoutAppointment;
    SwipeRefreshLayout refreshLayout;
    AppointmentRequest requestAppointment;
    AppointmentRequest requestCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cita_servicio_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setUpViews();
        // The caller must supply the appointment as JSON under the "data" extra. setUpViews has to
        // run before loadData because loadData writes into those views.
        appointment = new Gson().fromJson(getIntent().getStringExtra("data"), Appointment.class);
        setUpRequest();
        loadData(appointment);
    }


    /**
     * Hides the content and starts the spinner, then fills the five text fields and reverses both
     * steps. All of it runs in one UI-thread pass, so the visible result is just the refreshed
     * fields.
     */
    public void loadData(Appointment appointment) {
        layoutAppointment.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        folioAppointment.setText(appointment.getFolio());
        dateAppointment.setText(appointment.getDate());
        carAppointment.setText(appointment.getName());
        descAppointment.setText(appointment.getDesc());
        timeAppointment.setText(appointment.getTime());
        layoutAppointment.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    public void setUpViews() {
        layoutAppointment = findViewById(R.id.appointment_layout);
        folioAppointment = findViewById(R.id.folio);
        dateAppointment = findViewById(R.id.date);
        carAppointment = findViewById(R.id.car);
        descAppointment = findViewById(R.id.desc);
        timeAppointment = findViewById(R.id.time);
        navigationAppointment = findViewById(R.id.navigation);
        refreshLayout = findViewById(R.id.swiperefresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection (RESULT_OK) from the car list triggers a refetch; backing out
        // of the picker keeps the current appointment.
        if (requestCode == REQUEST_CHANGE_AUTO && resultCode == RESULT_OK) {
            loadUser();
        }
    }


    /**
     * Looks up the car marked active (activo equal to 1) in the default Realm and asks the server
     * for that car's appointment by VIN. With no active car nothing is requested. The Realm is
     * closed before returning, so only the VIN string leaves this method.
     */
    public void loadUser() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> clienteAutoRealmResults = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
        if (clienteAutoRealmResults.size() > 0) {
            ClienteAuto clienteAuto = clienteAutoRealmResults.first();
            if (clienteAuto != null) {
                requestAppointment.appointmentByVin(clienteAuto.getVin());
            }
        }
        realm.close();
    }

    public void setUpRequest() {
        requestAppointment = new AppointmentRequest(this);
        requestAppointment.setListener(new ListenerRequest.Listener() {
            // A failed lookup clears the stored appointment id and falls back to the appointment
            // list screen.
            @Override
            public void onObjectError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Preferences.write(CitaServicioInfoActivity.this, "id_appointment", "");
                        Intent intent = new Intent(CitaServicioInfoActivity.this, CitaServicioActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onDataLoaded(String msg, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty id marks a car with no appointment. An id of "" has length 0
                        // and leads back to the list, while any non-empty id refreshes the views
                        // in place.
                        appointment = (Appointment) data;
                        if (appointment.getId().length() > 0) {
                            loadData(appointment);
                        } else {
                            Intent intent = new Intent(CitaServicioInfoActivity.this, CitaServicioActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
            }
        });
        // A separate request object, so cancel results reach their own listener instead of the
        // refetch one.
        requestCancel = new AppointmentRequest(this);
        requestCancel.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CitaServicioInfoActivity.this, error, Toast.LENGTH_LONG).show();
                        // On failure, the content hidden when the user confirmed is shown again
                        // and the spinner stops, leaving the screen usable.
                        layoutAppointment.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onDataLoaded(final String msg, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CitaServicioInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                        // The stored appointment id is cleared before moving to the list, as in
                        // the refetch error path.
                        Preferences.write(CitaServicioInfoActivity.this, "id_appointment", "");
                        Intent intent = new Intent(CitaServicioInfoActivity.this, CitaServicioActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Time of the last accepted tap on cancel, taken from SystemClock.elapsedRealtime.
     */
    private long mLastClickTime = 0;

    public void cancelAppointment(View view) {
        // Taps less than one second apart are ignored. A tap at 5000 ms followed by one at 5600 ms
        // gives 600 < 1000 and returns without opening a second dialog.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Segur@ que desea cancelar la cita?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The content stays hidden and the spinner runs until requestCancel's
                        // listener responds; only its error path restores the layout.
                        layoutAppointment.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(true);
                        requestCancel.cancelAppointment(appointment.getId());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create();
        builder.show();


    }

    public void openNavigation(View view) {
        if (appointment != null) {
            // Only the three city names listed open directions; any other value of getCity does
            // nothing.
            switch (appointment.getCity()) {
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


    public void navigationTijuana() {
        navigation(32.533210, -117.015237, "Honda Tijuana");
    }


    public void navigationMexicali() {
        navigation(32.652557, -115.452377, "Honda Mexicali");
    }


    public void navigationEnsenada() {
        navigation(31.855795, -116.606834, "Honda Ensenada");
    }


    /**
     * Builds a directions URL to the given coordinates with the label in parentheses.
     * Locale.ENGLISH keeps a dot as the decimal separator, so 32.533210 formats as "32.533210"
     * rather than with a comma. The Google Maps app is tried first, then any app that handles the
     * URL. If neither exists, a toast asks the user to install Google Maps.
     */
    public void navigation(double latitude, double lonjitud, String name) {

        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", latitude, lonjitud, name);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(this, "Por favor instalar Google Maps", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Finishes directly instead of using the default back handling; the toolbar up arrow reuses
     * this.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The autos menu item opens the car list for a result, which onActivityResult then passes
        // to loadUser.
        if (item.getItemId() == R.id.autos) {
            Intent intent = new Intent(CitaServicioInfoActivity.this, MisAutosActivity.class);
            startActivityForResult(intent, REQUEST_CHANGE_AUTO);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
