/*
 * Tests the service appointment flow against the harness server. Each test stores cars through
 * Garage and calls open(). The booking screen then shows its form, or it forwards to the info
 * screen and finishes when an appointment is already booked for the active car or for the kept
 * appointment id. Helpers pick the city and service from dialogs, wait for the hour buttons, tap
 * additional services in a RecyclerView laid out by hand, and follow the started intent into the
 * info screen. Checks cover the server's citas array, preferences, the calendar insert, and
 * cancelling, including after a change of active car.
 */
package com.tormero.honda;

import static com.tormero.honda.Garage.ACCORD;
import static com.tormero.honda.Garage.CIVIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.CitaServicioActivity;
import com.tormero.honda.activities.CitaServicioInfoActivity;
import com.tormero.honda.activities.MisAutosActivity;
import com.tormero.honda.classes.Preferences;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a service appointment; see it, go there, cancel it. */
public class CitaServicioTest extends Harness {

    /**
     * The booking screen from the latest open(); each call replaces it.
     */
    private CitaServicioActivity cita;

    @Before
    public void user() {
        // The calendar write permission lets a booking insert an event, which is read back through
        // the content resolver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.NOMBRE, "Juan Pérez");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "juan.perez@correo.example");
    }

    /** Opens the booking screen; it shows the form, or opens the booked appointment and closes */
    private void open() {
        // Waits until the screen either finishes, having forwarded to a booked appointment, or
        // stops refreshing once the form's data has loaded.
        cita = Robolectric.buildActivity(CitaServicioActivity.class).setup().get();
        SwipeRefreshLayout loading = cita.findViewById(R.id.swiperefresh);
        waitFor(() -> cita.isFinishing() || !loading.isRefreshing());
    }

    /**
     * Clicks a field that opens a list dialog, then picks the item at that index.
     */
    private void choose(int field, int item) {
        cita.findViewById(field).performClick();
        Garage.pick((AlertDialog) ShadowDialog.getLatestDialog(), item);
    }

    private LinearLayout hours() {
        // City 0, then service 1; the hour layout becomes visible only once both are chosen and
        // the hours have loaded.
        choose(R.id.citaservicio_ciudad_edittext, 0);
        choose(R.id.citaservicio_servicio_edittext, 1);
        waitFor(() -> cita.findViewById(R.id.citaservicio_layout).getVisibility() == View.VISIBLE);
        return cita.findViewById(R.id.citaservicio_horas_layout);
    }

    /** The additional services' list, laid out wide enough to show them all */
    private RecyclerView adicionales() {
        // The list has no real size in tests; measuring it 2000 px wide and laying it out binds
        // every item, so each position has a view holder.
        RecyclerView recycler = cita.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 2000, recycler.getMeasuredHeight());
        return recycler;
    }

    private void tapAdicional(int i) {
        // The holder is null for an item that is not laid out, which is why adicionales lays the
        // list out again on each call.
        adicionales().findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private CitaServicioInfoActivity info() {
        // Consumes the next started intent, which must target the info screen, and builds that
        // screen from it.
        Intent next = shadowOf(cita).getNextStartedActivity();
        assertEquals(CitaServicioInfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CitaServicioInfoActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookedHourShowsAsTheAppointmentAndACancelFreesIt() throws Exception {
        // true stores the car as the active one.
        Garage.store(server, ACCORD, true);
        open();
        assertEquals("Accord Touring", text(cita, R.id.citaservicio_modelo_edittext));
        LinearLayout horas = hours();
        // today, Tijuana's workshop (3) has 09:00 and 11:30 free in the data file
        assertEquals(2, horas.getChildCount());
        // The second hour button, 11:30.
        Button hora = (Button) horas.getChildAt(1);
        assertEquals("11:30", hora.getText().toString());
        hora.performClick();
        // only the tapped hour turns blue
        assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.GradientDrawable) horas.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Two additional services are taken; the booking sends their ids joined by a dash, as in
        // "5-6".
        tapAdicional(0);
        tapAdicional(1);
        ((EditText) cita.findViewById(R.id.citaservicio_telefono_edittext)).setText("6645550123");
        cita.findViewById(R.id.citaservicio_agendar_button).performClick();
        // The negative answer still books, recorded as necesita_valet 0.
        Garage.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Waits until the server holds a cita and the result dialog shows with its negative button
        // hidden.
        waitFor(() -> !server.data().getAsJsonArray("citas").isEmpty() && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.GONE);

        // The cita as the server stored it; its fields show what the screen sent.
        JsonObject booked = Garage.cita(server, 0);
        assertEquals("https", server.scheme("/api/cita_api/generar_cita"));
        assertEquals("902", booked.get("id_calendario").getAsString());
        assertEquals("5-6", booked.get("adicionales").getAsString());
        assertEquals(ACCORD, booked.get("vin").getAsString());
        assertEquals("2019", booked.get("anio_auto").getAsString());
        assertEquals("0", booked.get("necesita_valet").getAsString());
        // The new appointment's id is kept in preferences, where a later open finds it.
        assertEquals(booked.get("id").getAsString(), Preferences.read(cita, Preferences.ID_APPOINTMENT));
        assertEquals("Cita de servicio " + booked.get("folio").getAsString(), shadowOf(cita.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        // The positive button closes the dialog and the screen.
        Garage.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(cita.isFinishing());

        // booked: the screen opens the appointment instead
        open();
        assertTrue(cita.isFinishing());
        CitaServicioInfoActivity info = info();
        assertEquals(booked.get("folio").getAsString(), text(info, R.id.folio));
        assertEquals(LocalDate.now().toString(), text(info, R.id.date));
        assertEquals("11:30", text(info, R.id.time));
        // The description joins the service and each additional service with " + ".
        assertEquals("Servicio 10,000 km + Lavado premium + Alineación y balanceo", text(info, R.id.desc));
        info.findViewById(R.id.navigation).performClick();
        // Navigation starts an intent whose data names the workshop in parentheses.
        assertTrue(shadowOf(info).getNextStartedActivity().getData().toString().contains("(Honda Tijuana)"));

        // This confirmation is a platform AlertDialog, so it is read through ShadowAlertDialog;
        // idling runs the click handling it posts.
        info.cancelAppointment(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(info::isFinishing);
        assertEquals("Cita " + booked.get("folio").getAsString() + " cancelada", ShadowToast.getTextOfLatestToast());
        assertTrue(booked.get("cancelada").getAsBoolean());
        // Cancelling clears the kept id and sends the user back to the booking screen.
        assertEquals("", Preferences.read(info, Preferences.ID_APPOINTMENT));
        assertEquals(CitaServicioActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // the hour is free again
        open();
        assertFalse(cita.isFinishing());
        // The same two hours as before booking, so 11:30 is offered again.
        assertEquals(2, hours().getChildCount());
    }

    @Test
    public void bookingNeedsCityServiceAndHourAndTakesAtMostTwoAdditionalServices() throws Exception {
        Garage.store(server, ACCORD, true);
        open();
        // With nothing chosen, the city, service and phone fields all show errors and no dialog
        // opens.
        cita.agendarServicio(null);
        assertNotNull(((EditText) cita.findViewById(R.id.citaservicio_ciudad_edittext)).getError());
        assertNotNull(((EditText) cita.findViewById(R.id.citaservicio_servicio_edittext)).getError());
        assertNotNull(((EditText) cita.findViewById(R.id.citaservicio_telefono_edittext)).getError());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        hours();
        tapAdicional(0);
        tapAdicional(1);
        tapAdicional(2);
        // Status 1 means taken. Tapping a third service while two are taken leaves the first and
        // the newest, so at most two are ever taken.
        assertEquals("[1, 0, 1]", states());
        // taking back the first of two leaves the other
        tapAdicional(0);
        assertEquals("[0, 0, 1]", states());
        // None of this booked anything.
        assertTrue(server.data().getAsJsonArray("citas").isEmpty());
    }

    /**
     * Reads each item's ServicioAdicional tag status in adapter order, giving for example "[1, 0,
     * 1]".
     */
    private String states() {
        RecyclerView recycler = adicionales();
        StringBuilder states = new StringBuilder("[");
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            states.append(i > 0 ? ", " : "").append(((com.tormero.honda.classes.ServicioAdicional) item.getTag()).getStatus());
        }
        return states.append("]").toString();
    }

    @Test
    public void withoutACarTheNumberKeptFromTheBookingFindsTheAppointment() throws Exception {
        // a car stored but not chosen as active counts as none
        Garage.store(server, CIVIC, false);
        // A booked appointment with id 2001 and an empty VIN, stored on the server.
        Garage.booked(server, "2001", "", "921", "2");
        // The kept id is how the screen finds an appointment when there is no active car.
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.ID_APPOINTMENT, "2001");
        open();
        assertEquals("CS-2001", text(info(), R.id.folio));

        // a number that finds nothing is forgotten and the form shows
        Garage.cita(server, 0).addProperty("cancelada", true);
        open();
        assertFalse(cita.isFinishing());
        assertEquals("", Preferences.read(cita, Preferences.ID_APPOINTMENT));
        // With no active car the year field can be edited.
        assertTrue(((EditText) cita.findViewById(R.id.citaservicio_anio_edittext)).isEnabled());

        // the model is picked from the list and booked without a VIN
        hours().getChildAt(0).performClick();
        // Model item 1 is sent as modelo_auto "11".
        choose(R.id.citaservicio_modelo_edittext, 1);
        ((EditText) cita.findViewById(R.id.citaservicio_anio_edittext)).setText("2021");
        ((EditText) cita.findViewById(R.id.citaservicio_telefono_edittext)).setText("6645550123");
        cita.agendarServicio(null);
        Garage.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Two citas: the cancelled one and the new booking.
        waitFor(() -> server.data().getAsJsonArray("citas").size() == 2);
        assertEquals("11", Garage.cita(server, 1).get("modelo_auto").getAsString());
        assertEquals("", Garage.cita(server, 1).get("vin").getAsString());
    }

    @Test
    public void changingCarsShowsAndCancelsThatCarsAppointment() throws Exception {
        Garage.store(server, ACCORD, true);
        Garage.store(server, CIVIC, false);
        // Each car has its own appointment; the info screen first shows the one for the active
        // car.
        Garage.booked(server, "2001", ACCORD, "903", "2");
        Garage.booked(server, "2002", CIVIC, "921", "3");
        open();
        CitaServicioInfoActivity info = info();
        assertEquals("CS-2001", text(info, R.id.folio));

        // The cars menu item opens the car list for a result.
        shadowOf(info).clickMenuItem(R.id.autos);
        Intent autos = shadowOf(info).getNextStartedActivity();
        assertEquals(MisAutosActivity.class.getName(), autos.getComponent().getClassName());
        MisAutosActivity misAutos = Robolectric.buildActivity(MisAutosActivity.class, autos).setup().get();
        android.widget.ListView list = misAutos.findViewById(R.id.misautos_list);
        // Row 1 is the second stored car; answering the dialog makes it the active car.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Garage.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        misAutos.onBackPressed();
        // The list's result is handed back by hand, since Robolectric does not pass results
        // between built activities.
        shadowOf(info).receiveResult(autos, shadowOf(misAutos).getResultCode(), shadowOf(misAutos).getResultIntent());
        // The info screen reloads for the new active car.
        waitFor(() -> text(info, R.id.folio).equals("CS-2002"));
        assertEquals("Servicio 20,000 km", text(info, R.id.desc));

        // the appointment shown is the one cancelled; one cancelled meanwhile is refused
        info.cancelAppointment(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(info::isFinishing);
        assertEquals(CitaServicioActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Only the shown appointment, cita 1, is cancelled.
        assertTrue(Garage.cita(server, 1).get("cancelada").getAsBoolean());
        assertFalse(Garage.cita(server, 0).get("cancelada").getAsBoolean());

        // Cancelled directly on the server, so a fresh screen still shows it while the server no
        // longer has it open.
        Garage.cita(server, 0).addProperty("cancelada", true);
        // A fresh info screen with the same intent, given two seconds of idle time to load.
        CitaServicioInfoActivity stale = Robolectric.buildActivity(CitaServicioInfoActivity.class, info.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        stale.cancelAppointment(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server refuses the cancel; the screen stays open with the appointment shown and
        // starts nothing.
        waitFor(() -> "No se encontró la cita".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.appointment_layout).getVisibility());
        assertNull(shadowOf(stale).getNextStartedActivity());
    }
}
