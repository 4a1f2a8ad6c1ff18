/*
 * Tests the first sign-in by VIN. type() fills the VIN, email and phone fields and presses the
 * access button, so validation and the request both follow one call. A known VIN stores the car as
 * the only active one, saves the owner's data and opens the hub. A VIN with a first-service offer
 * opens the booking screen first and finishes the sign-in only when that screen returns RESULT_OK.
 * Unknown VINs and badly formed fields are refused without storing anything.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tormero.honda.activities.AddVINActivity;
import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.PrimerCitaActivity;
import com.tormero.honda.activities.ScanVINActivity;
import com.tormero.honda.classes.AppointmentExist;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register a car by VIN, typed or scanned; the first-service offer; then the hub. */
public class AddVinTest extends Harness {

    private ActivityController<AddVINActivity> controller;
    private AddVINActivity addVin;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(AddVINActivity.class).setup();
        addVin = controller.get();
    }

    /**
     * Fills all three fields, even wrong ones, then clicks, so each test states its whole entry in
     * one call.
     */
    private void type(String vin, String email, String cell) {
        ((EditText) addVin.findViewById(R.id.addvin_vin_edittext)).setText(vin);
        ((EditText) addVin.findViewById(R.id.addvin_email_edittext)).setText(email);
        ((EditText) addVin.findViewById(R.id.addvin_cell_edittext)).setText(cell);
        addVin.findViewById(R.id.addvin_acceder_button).performClick();
    }

    /**
     * Only records with activo 1 count; the tests expect at most one.
     */
    private RealmResults<ClienteAuto> activeCars() {
        return Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("activo", 1).findAll();
    }

    @Test
    public void aRegisteredVinIsStoredAsTheActiveCarAndTheHubOpens() {
        // Lowercase input, while the stored record is expected in uppercase.
        type("1hgcv1f3xka000001", "juan.perez@correo.example", "6645550199");
        waitFor(() -> addVin.isFinishing());
        assertEquals(1, activeCars().size());
        assertEquals("1HGCV1F3XKA000001", activeCars().first().getVin());
        assertEquals("Accord", activeCars().first().getModelo());
        // The owner's name from the reply is kept in preferences, and the login flag is set.
        assertEquals("Juan Pérez", Preferences.read(addVin, Preferences.NOMBRE));
        assertTrue(Preferences.getLogin(addVin));
        assertEquals(HomeActivity.class.getName(), shadowOf(addVin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScannedVinFillsTheField() {
        // Calls the scan button's handler directly, with no view.
        addVin.addVin(null);
        Intent scan = shadowOf(addVin).getNextStartedActivity();
        assertEquals(ScanVINActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(addVin).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("vin", "1HGCV1F3XKA000001"));
        assertEquals("1HGCV1F3XKA000001", ((EditText) addVin.findViewById(R.id.addvin_vin_edittext)).getText().toString());

        // A cancelled scan with no data must not clear the VIN already in the field.
        shadowOf(addVin).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("1HGCV1F3XKA000001", ((EditText) addVin.findViewById(R.id.addvin_vin_edittext)).getText().toString());
    }

    @Test
    public void aFirstServiceOfferOpensItsBookingBeforeSignIn() {
        type("3HGRW2H84PH000002", "maria.ruiz@correo.example", "6865550123");
        // Waits for any started activity rather than for finishing, because here the screen stays
        // open while the booking screen runs.
        waitFor(() -> shadowOf(addVin).peekNextStartedActivity() != null);
        Intent offer = shadowOf(addVin).getNextStartedActivity();
        assertEquals(PrimerCitaActivity.class.getName(), offer.getComponent().getClassName());
        // The offer travels as Gson JSON in the "AppointmentExist" extra; decoding it with the
        // same class checks that the city, service id and name arrived intact.
        AppointmentExist exist = new Gson().fromJson(offer.getStringExtra("AppointmentExist"), AppointmentExist.class);
        assertEquals("Mexicali", exist.getCiudad());
        assertEquals("1", exist.getIdServicio());
        assertEquals("María Ruiz", exist.getNombre());
        // Nothing is stored yet: the car is saved only after the booking screen answers.
        assertTrue(activeCars().isEmpty());

        // the booking screen answers RESULT_OK: sign-in goes on
        shadowOf(addVin).receiveResult(offer, Activity.RESULT_OK, null);
        // After RESULT_OK the sign-in goes on, and the screen finishes with this car stored as
        // active.
        waitFor(() -> addVin.isFinishing());
        assertEquals("3HGRW2H84PH000002", activeCars().first().getVin());
    }

    @Test
    public void anUnknownVinIsRefused() {
        type("JHMZZ00000X000000", "laura@correo.example", "6645550199");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(addVin.getString(R.string.error_vin), ShadowToast.getTextOfLatestToast());
        assertTrue(activeCars().isEmpty());
        assertTrue(addVin.findViewById(R.id.addvin_acceder_button).isEnabled());
    }

    @Test
    public void badFieldsShowTheirErrorsAndAskNothing() {
        // Each value is wrong in its own way: a VIN ending in the letter I, an email with no
        // domain suffix and an eight-digit phone. All three errors show at once, so validation
        // does not stop at the first one.
        type("1HGCV1F3XKA00000I", "laura@correo", "66455501");
        assertNotNull(((EditText) addVin.findViewById(R.id.addvin_vin_edittext)).getError());
        assertNotNull(((EditText) addVin.findViewById(R.id.addvin_email_edittext)).getError());
        assertNotNull(((EditText) addVin.findViewById(R.id.addvin_cell_edittext)).getError());
        assertTrue(addVin.findViewById(R.id.addvin_acceder_button).isEnabled());
        // No activity started and no VIN saved, so nothing was sent or stored.
        assertNull(shadowOf(addVin).getNextStartedActivity());
        assertEquals("", Preferences.read(addVin, Preferences.VIN));
    }
}
