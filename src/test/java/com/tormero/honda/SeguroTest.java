/*
 * Exercises the insurance screen for the active car against the server held by the base class.
 * Garage.store seeds a car before each screen opens: the ACCORD leads to a stored policy and the
 * CIVIC to none. The tests then wait for either the "dataFragment" that shows a policy or the
 * "infoFragment" that offers to add one. Adding runs through AddSeguroActivity, started for result
 * with code 123, and its validated form. Its result goes back to the main screen, and the server
 * record and the shown fragment are then compared.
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

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.AddSeguroActivity;
import com.tormero.honda.activities.MainSeguroActivity;
import com.tormero.honda.classes.ClienteAuto;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The active car's insurance, read from the server, added or edited, and sent back to it. */
public class SeguroTest extends Harness {

    private MainSeguroActivity seguro;

    /**
     * Builds and fully starts a new screen, replacing the one the helpers below read from.
     */
    private void open() {
        seguro = Robolectric.buildActivity(MainSeguroActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fragments are looked up by tag in the framework fragment manager, so a match means that
     * state is on screen.
     */
    private boolean shown(String tag) {
        return seguro.getFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * One test saves twice, so each call advances the clock again before clicking.
     */
    private void save(AddSeguroActivity add) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap debounce
        add.findViewById(R.id.addseguro_save).performClick();
    }

    @Test
    public void theServersPolicyIsShownWithItsInsurersPhone() throws Exception {
        Garage.store(server, ACCORD, true);
        open();
        waitFor(() -> shown("dataFragment"));
        assertEquals("Quálitas", text(seguro, R.id.data_seguro_nombre));
        // The policy view puts a label and a line break before the number.
        assertEquals("POLIZA:\nQLT-4417823", text(seguro, R.id.data_seguro_poliza));
        assertEquals("2027-03-15", text(seguro, R.id.data_seguro_fin));
        seguro.findViewById(R.id.data_seguro_call).performClick();
        Intent dial = shadowOf(seguro).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8008002880", dial.getDataString());
    }

    @Test
    public void aScreenLeftBeforeTheServerAnswersShowsThePolicyOnReturn() throws Exception {
        Garage.store(server, ACCORD, true);
        ActivityController<MainSeguroActivity> screen;
        synchronized (server) { // the stand-in answers once the screen is left
            screen = Robolectric.buildActivity(MainSeguroActivity.class).setup();
            // Pausing, saving state and stopping all happen inside the lock, so the server's reply
            // can only arrive after the screen has stopped.
            screen.pause().saveInstanceState(new Bundle()).stop();
        }
        seguro = screen.get();
        waitFor(() -> shown("dataFragment"));
        // The fragment is already waited for while the screen is stopped, and then restart and
        // resume must show its filled views.
        screen.restart().resume();
        assertEquals("Quálitas", text(seguro, R.id.data_seguro_nombre));
    }

    @Test
    public void aNewPolicyIsSavedOnTheServerAndComesBack() throws Exception {
        Garage.store(server, CIVIC, true);
        open();
        waitFor(() -> shown("infoFragment"));
        assertTrue(text(seguro, R.id.info_seguro).contains("Civic 2023"));

        seguro.findViewById(R.id.info_seguro_agregar).performClick();
        IntentForResult started = shadowOf(seguro).getNextStartedActivityForResult();
        // The same request code later routes the form's result back through receiveResult.
        assertEquals(123, started.requestCode);
        AddSeguroActivity add = Robolectric.buildActivity(AddSeguroActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.addseguro_poliza_edittext)).setText("GNP-77120");
        ((EditText) add.findViewById(R.id.addseguro_aseguradora_edittext)).setText("GNP Seguros");
        ((EditText) add.findViewById(R.id.addseguro_telefono_edittext)).setText("55 5227 9000");
        add.findViewById(R.id.addseguro_ifecha_edittext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so year 2026, month 2, day 5 shows as 2026-03-05
        // below.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the date listener write into the start-date field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-03-05", text(add, R.id.addseguro_ifecha_edittext));
        ((EditText) add.findViewById(R.id.addseguro_ffecha_edittext)).setText("2027-03-05");
        save(add);
        assertTrue(add.isFinishing());

        // Only the form's result code goes back, with no data intent, and the main screen must
        // then show the saved policy.
        shadowOf(seguro).receiveResult(started.intent, shadowOf(add).getResultCode(), null);
        waitFor(() -> shown("dataFragment"));
        // The server keeps policies under "seguros", keyed by car, with these field names.
        JsonObject stored = server.data().getAsJsonObject("seguros").getAsJsonObject(CIVIC);
        assertEquals("GNP-77120", stored.get("poliza").getAsString());
        assertEquals("2026-03-05", stored.get("fecha_inicio").getAsString());
        assertEquals("2027-03-05", stored.get("fecha_final").getAsString());
        assertEquals("55 5227 9000", stored.get("telefono").getAsString());
        assertEquals("GNP Seguros", text(seguro, R.id.data_seguro_nombre));
        // The car's own record under "autos" must also end its "segVigencia" text with the new end
        // date.
        assertTrue(server.data().getAsJsonObject("autos").getAsJsonObject(CIVIC).getAsJsonObject("seguro")
                .get("segVigencia").getAsString().endsWith("2027-03-05"));
    }

    @Test
    public void aPolicyFormWithAShortOrMissingFieldOrReversedDatesIsNotSaved() throws Exception {
        Garage.store(server, CIVIC, true);
        // The form is built without an intent here, since only its validation is tested.
        AddSeguroActivity add = Robolectric.buildActivity(AddSeguroActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.addseguro_poliza_edittext)).setText("G-77");
        ((EditText) add.findViewById(R.id.addseguro_aseguradora_edittext)).setText("GNP Seguros");
        ((EditText) add.findViewById(R.id.addseguro_telefono_edittext)).setText("55 5227 9000");
        ((EditText) add.findViewById(R.id.addseguro_ifecha_edittext)).setText("2026-03-05");
        // Policy "G-77" is too short and the end date is empty, so both fields get errors, while
        // the filled phone field gets none.
        save(add);
        assertNotNull(((EditText) add.findViewById(R.id.addseguro_poliza_edittext)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.addseguro_ffecha_edittext)).getError());
        assertNull(((EditText) add.findViewById(R.id.addseguro_telefono_edittext)).getError());

        ((EditText) add.findViewById(R.id.addseguro_poliza_edittext)).setText("GNP-77120");
        ((EditText) add.findViewById(R.id.addseguro_ffecha_edittext)).setText("2025-03-05");
        save(add);
        assertEquals("La fecha de inicio debe ser menor a la final",
                ((EditText) add.findViewById(R.id.addseguro_ifecha_edittext)).getError().toString());
        assertFalse(add.isFinishing());
        // Storing the car again returns its record, and an empty policy number shows that neither
        // failed save reached it.
        assertEquals("", Garage.store(server, CIVIC, true).getPoliza());
    }

    @Test
    public void aPolicyHeldOnlyOnThePhoneIsKeptWhenTheServerHasNone() throws Exception {
        // The policy is set on the record returned by storing, which is the phone-side copy, so
        // only the phone holds it when the screen opens.
        ClienteAuto civic = Garage.store(server, CIVIC, true);
        civic.setPoliza("GNP-77120");
        civic.setNombre_seguro("GNP Seguros");
        open();
        waitFor(() -> shown("dataFragment"));
        assertEquals("POLIZA:\nGNP-77120", text(seguro, R.id.data_seguro_poliza));
    }
}
