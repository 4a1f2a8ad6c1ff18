/*
 * Tests adding a car for an owner who is already signed in. The setup stores one active car, opens
 * the add screen and writes the owner's email to preferences. Each test then types or scans a VIN
 * and checks the stored cars, which one is active, field errors, toasts and the screen's result
 * code. The Harness's waitFor is used wherever the outcome follows a reply rather than the click
 * itself.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormero.honda.activities.AddVINwithoutEmailActivity;
import com.tormero.honda.activities.ScanVINActivity;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Add another car to the signed-in owner; it becomes the active one. */
public class AddCarTest extends Harness {

    /**
     * The screen under test, built again for each test by the setup.
     */
    private AddVINwithoutEmailActivity add;

    @Before
    public void signedInWithOneCar() {
        ClienteAuto first = new ClienteAuto();
        first.setVin("1HGCV1F3XKA000001");
        first.setActivo(1);
        Realm.getDefaultInstance().copyToRealmOrUpdate(first);
        add = Robolectric.buildActivity(AddVINwithoutEmailActivity.class).setup().get();
        Preferences.write(add, Preferences.EMAIL, "juan.perez@correo.example");
    }

    private EditText vin() {
        return add.findViewById(R.id.addvin_vin_edittext);
    }

    /**
     * Finds one stored car by exact VIN; first() throws when none matches, so a missing record
     * fails the test instead of yielding null.
     */
    private ClienteAuto stored(String vin) {
        return Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("vin", vin).findAll().first();
    }

    @Test
    public void aSecondCarIsStoredAndBecomesTheActiveOne() {
        // A second active car is stored first, so the test checks that every earlier car is
        // switched off, not only one of them.
        ClienteAuto other = new ClienteAuto();
        other.setVin("3HGRW2H84PH000002");
        other.setActivo(1);
        Realm.getDefaultInstance().copyToRealmOrUpdate(other);
        // Typed in lowercase, but the record is looked up in uppercase, so the screen must convert
        // the case before saving.
        vin().setText("19xfl2h88pe000003");
        add.findViewById(R.id.addvin_acceder_button).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Three records: both earlier cars plus the new one, and none of them replaced.
        assertEquals(3, Realm.getDefaultInstance().where(ClienteAuto.class).findAll().size());
        assertEquals(1, stored("19XFL2H88PE000003").getActivo());
        assertEquals("Civic", stored("19XFL2H88PE000003").getModelo());
        assertEquals(0, stored("1HGCV1F3XKA000001").getActivo());
        assertEquals(0, stored("3HGRW2H84PH000002").getActivo());
    }

    @Test
    public void aWrongOrUnknownVinAddsNothing() {
        // The last character is the letter O, which a VIN may not contain, so the field shows an
        // error before any request and the button stays enabled.
        vin().setText("19XFL2H88PE00000O");
        add.findViewById(R.id.addvin_acceder_button).performClick();
        assertNotNull(vin().getError());
        assertTrue(add.findViewById(R.id.addvin_acceder_button).isEnabled());

        // This VIN is well formed but unknown to the lookup: a toast appears, the screen stays
        // open and the earlier car stays active.
        vin().setText("JHMZZ00000X000000");
        add.findViewById(R.id.addvin_acceder_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.error_vin), ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.addvin_acceder_button).isEnabled());
        assertFalse(add.isFinishing());
        assertEquals(1, stored("1HGCV1F3XKA000001").getActivo());
    }

    @Test
    public void aScannedVinFillsTheFieldAndACancelledScanKeepsIt() {
        // The scan button's handler is called directly, with no view.
        add.addVin(null);
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(ScanVINActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("vin", "19XFL2H88PE000003"));
        assertEquals("19XFL2H88PE000003", vin().getText().toString());
        // A cancelled scan with no data must leave the VIN already in the field.
        shadowOf(add).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("19XFL2H88PE000003", vin().getText().toString());
    }
}
