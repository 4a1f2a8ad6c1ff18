/*
 * Robolectric tests of PrimerCitaActivity, opened with a JSON offer in the AppointmentExist extra
 * and with the email and cell preferences set. The activity loads the free hours as buttons in a
 * layout; tapping one selects it, and agendarServicio books it. Success is checked in the server's
 * citas, the stored appointment id, a calendar insert and an OK result on finishing. Failure is
 * checked through a toast and a cancelled result.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.PrimerCitaActivity;
import com.tormero.honda.classes.Preferences;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book the first service offered while registering a car. */
public class PrimerCitaTest extends Harness {

    /**
     * The offer carries the city, model year, service id, client, invoicing date and VIN. The
     * first test checks that the booking sends this VIN together with the cell preference.
     */
    private static final String OFFER = "{\"ciudad\":\"Mexicali\",\"year\":\"2023\",\"idServicio\":\"1\",\"nombre\":\"María Ruiz\","
            + "\"facturacion\":\"2026-11-20\",\"vin\":\"3HGRW2H84PH000002\"}";

    private PrimerCitaActivity cita;
    private LinearLayout horas;

    @Before
    public void open() {
        // Calendar write permission lets the booking insert an event, which the first test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "maria.ruiz@correo.example");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.CELL, "6865550123");
        cita = Robolectric.buildActivity(PrimerCitaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrimerCitaActivity.class).putExtra("AppointmentExist", OFFER)).setup().get();
        horas = cita.findViewById(R.id.citaservicio_horas_layout);
    }

    @Test
    public void bookingTodaysHourTakesItAndReturnsOk() {
        waitFor(() -> horas.getChildCount() > 0);
        // today, Mexicali's workshop (2) has one free hour in the data file
        assertEquals(1, horas.getChildCount());
        Button hora = (Button) horas.getChildAt(0);
        assertEquals("08:30", hora.getText().toString());
        hora.performClick();
        // agendarServicio takes a view argument, and null is passed because the method is called
        // directly.
        cita.agendarServicio(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JsonObject booked = server.data().getAsJsonArray("citas").get(0).getAsJsonObject();
        assertEquals("https", server.scheme("/api/cita_api/generar_cita"));
        // The booked slot, 08:30, has calendar id 911. The second test marks this same id as
        // taken.
        assertEquals("911", booked.get("id_calendario").getAsString());
        assertEquals(LocalDate.now().toString(), booked.get("fecha_cita").getAsString());
        assertEquals("3HGRW2H84PH000002", booked.get("vin").getAsString());
        assertEquals("6865550123", booked.get("telefono").getAsString());
        // The id the server assigns to the booking is saved as the ID_APPOINTMENT preference.
        assertEquals(booked.get("id").getAsString(), Preferences.read(cita, Preferences.ID_APPOINTMENT));
        ShadowContentResolver.InsertStatement event = shadowOf(cita.getContentResolver()).getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals("Cita de servicio " + booked.get("folio").getAsString(), event.getContentValues().getAsString(CalendarContract.Events.TITLE));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> cita.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cita).getResultCode());
    }

    @Test
    public void bookingNeedsAnHourAndATakenHourIsRefused() {
        waitFor(() -> horas.getChildCount() > 0);
        // Booking with no hour selected only shows the error_horas_seleccion toast, and the screen
        // stays usable for the next attempt.
        cita.agendarServicio(null);
        assertEquals(cita.getString(R.string.error_horas_seleccion), ShadowToast.getTextOfLatestToast());

        // someone else takes the hour meanwhile
        JsonObject other = new JsonObject();
        // An appointment for calendar 911 that is not cancelled makes that slot taken on the
        // server.
        other.addProperty("id_calendario", "911");
        other.addProperty("cancelada", false);
        server.data().getAsJsonArray("citas").add(other);
        horas.getChildAt(0).performClick();
        cita.agendarServicio(null);
        // The refused booking finishes with RESULT_CANCELED and a server-error toast. It adds
        // nothing beyond the injected appointment and shows no confirmation dialog.
        waitFor(() -> cita.isFinishing());
        assertEquals(cita.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cita).getResultCode());
        assertEquals(1, server.data().getAsJsonArray("citas").size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
