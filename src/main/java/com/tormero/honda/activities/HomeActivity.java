/*
 * Serves as the signed-in home screen: each open method starts one top-level activity, and logout
 * clears the session through Preferences before returning to LoginActivity. On every resume it
 * asks PushAdapter for the unread counts using the stored token. The listener writes both numbers
 * into the home_sin_leer text through a formatted string. Only onDataNumber acts; load results and
 * errors are ignored, so on failure the counter keeps whatever text it already had.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.R;
import com.tormero.honda.adapters.PushAdapter;
import com.tormero.honda.classes.Preferences;

/**
 * The hub after sign-in: one entry per top-level screen, the unread notification and promotion
 * counts, and sign-out.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Counts are requested here rather than in onCreate so they are fetched again each time this
     * screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter and listener are built on every resume, and the token is read from
        // Preferences at the moment of the call.
        PushAdapter push = new PushAdapter(this);
        push.setListener(new PushAdapter.PushListener() {
            @Override
            public void onDataLoaded(Boolean success) { }

            @Override
            public void onObjectError(String string) { }

            // number is the unread notification count and num_promo the promotion count, passed in
            // that order as format arguments to R.string.home_sin_leer.
            @Override
            public void onDataNumber(int number, int num_promo) {
                ((TextView) findViewById(R.id.home_sin_leer)).setText(getString(R.string.home_sin_leer, number, num_promo));
            }
        });
        push.numberPush(Preferences.read(this, Preferences.TOKEN));
    }

    /**
     * Each open method takes a View and returns void, the shape an android:onClick handler
     * requires. Each starts its screen on top of this one, so Home stays in the back stack.
     */
    public void openMenuHome(View view) {
        startActivity(new Intent(this, MenuHomeActivity.class));
    }

    public void openNotificaciones(View view) {
        startActivity(new Intent(this, NotificacionesActivity.class));
    }

    public void openAutos(View view) {
        startActivity(new Intent(this, AutosActivity.class));
    }

    public void openPromociones(View view) {
        startActivity(new Intent(this, PromocionesActivity.class));
    }

    public void openCotizacionExpress(View view) {
        startActivity(new Intent(this, CotizacionExpressActivity.class));
    }

    public void openCitaVentas(View view) {
        startActivity(new Intent(this, CitaVentasActivity.class));
    }

    public void openSegurosFinanciamiento(View view) {
        startActivity(new Intent(this, SegurosFinanciamientoActivity.class));
    }

    public void openProductosServicios(View view) {
        startActivity(new Intent(this, ProductosServiciosActivity.class));
    }

    public void openNumerosSeguro(View view) {
        startActivity(new Intent(this, NumerosSeguroActivity.class));
    }

    public void openContacto(View view) {
        startActivity(new Intent(this, ContactoActivity.class));
    }

    public void openUtilidades(View view) {
        startActivity(new Intent(this, UtilidadesActivity.class));
    }

    /**
     * The session is cleared before LoginActivity starts, and finish removes Home so Back from the
     * login screen cannot return to it.
     */
    public void logout(View view) {
        Preferences.logout(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
