/*
 * Checks CotizacionExpressActivity's express quote through one full send and through rejected
 * input, comparing the form with what the server stored. Name and email are prefilled from
 * Preferences during setup, so any Preferences.write must come before open(). Model buttons toggle
 * on tap, and the test reads their state from the fill colour of their GradientDrawable
 * background: red when ticked, transparent when not. A successful send finishes the activity,
 * shows a toast, and adds one entry to the server's cotizaciones array.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.CotizacionExpressActivity;
import com.tormero.honda.classes.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The express quote. */
public class CotizacionTest extends Harness {

    /**
     * Builds a new activity on each call, so no view state is shared between tests.
     */
    private CotizacionExpressActivity open() {
        return Robolectric.buildActivity(CotizacionExpressActivity.class).setup().get();
    }

    private static EditText field(CotizacionExpressActivity c, int id) {
        return c.findViewById(id);
    }

    /**
     * Returns the default colour of the background's fill. The background must be a
     * GradientDrawable, or the cast throws.
     */
    private static int color(Button button) {
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theQuoteReachesTheServerWithTheTypedFieldsAndTickedModels() {
        // Written before open() so the form fills name and email itself; the test types only the
        // phone.
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.NOMBRE, "Juan Pérez");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "juan.perez@correo.example");
        CotizacionExpressActivity cotizacion = open();
        assertEquals("Juan Pérez", field(cotizacion, R.id.cotizacion_nombre_edittext).getText().toString());
        field(cotizacion, R.id.cotizacion_telefono_edittext).setText("6645550199");
        Button accord = cotizacion.findViewById(R.id.cotizacion_accord_button);
        // Ticking Accord and then CR-V leaves both red. Civic, never tapped, stays transparent.
        accord.performClick();
        cotizacion.findViewById(R.id.cotizacion_crv_button).performClick();
        assertEquals(Color.RED, color(accord));
        assertEquals(Color.TRANSPARENT, color(cotizacion.findViewById(R.id.cotizacion_civic_button)));
        cotizacion.findViewById(R.id.cotizacion_enviar_button).performClick();

        // The send finishes asynchronously, so the test waits first for the activity to finish and
        // then for the toast, pumping the main looper in between.
        waitFor(cotizacion::isFinishing);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(cotizacion.getString(R.string.succes_cotizacion), ShadowToast.getTextOfLatestToast());
        // Exactly one quote must reach the server. Each model is sent as a string, "1" for ticked
        // and "0" for unticked.
        assertEquals(1, server.data().getAsJsonArray("cotizaciones").size());
        JsonObject sent = server.data().getAsJsonArray("cotizaciones").get(0).getAsJsonObject();
        assertEquals("Juan Pérez", sent.get("nombre").getAsString());
        assertEquals("juan.perez@correo.example", sent.get("correo").getAsString());
        assertEquals("6645550199", sent.get("telefono").getAsString());
        assertEquals("1", sent.get("accord").getAsString());
        assertEquals("1", sent.get("crv").getAsString());
        assertEquals("0", sent.get("civic").getAsString());
    }

    @Test
    public void anEmptyOrBadFormIsNotSentAndAModelTickedTwiceIsOff() {
        CotizacionExpressActivity cotizacion = open();
        Button fit = cotizacion.findViewById(R.id.cotizacion_fit_button);
        // A second tap on Fit turns it back to transparent: each tap flips the model's state.
        fit.performClick();
        fit.performClick();
        assertEquals(Color.TRANSPARENT, color(fit));
        // With all three fields empty, each shows its own error and nothing is sent.
        cotizacion.findViewById(R.id.cotizacion_enviar_button).performClick();
        assertNotNull(field(cotizacion, R.id.cotizacion_nombre_edittext).getError());
        assertNotNull(field(cotizacion, R.id.cotizacion_email_edittext).getError());
        assertNotNull(field(cotizacion, R.id.cotizacion_telefono_edittext).getError());

        // a phone of 9 digits, and a retry within a second is ignored
        field(cotizacion, R.id.cotizacion_nombre_edittext).setText("Laura");
        field(cotizacion, R.id.cotizacion_email_edittext).setText("laura@correo.example");
        field(cotizacion, R.id.cotizacion_telefono_edittext).setText("664555019");
        // Moves the clock two seconds on so this tap counts as a new one and is not dropped.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        cotizacion.findViewById(R.id.cotizacion_enviar_button).performClick();
        // Name and email now pass, but nine digits fail the phone check. The button stays enabled,
        // the activity stays open and the server's array stays empty.
        assertNull(field(cotizacion, R.id.cotizacion_nombre_edittext).getError());
        assertNotNull(field(cotizacion, R.id.cotizacion_telefono_edittext).getError());
        assertFalse(cotizacion.isFinishing());
        assertTrue(cotizacion.findViewById(R.id.cotizacion_enviar_button).isEnabled());
        assertEquals(0, server.data().getAsJsonArray("cotizaciones").size());
    }
}
