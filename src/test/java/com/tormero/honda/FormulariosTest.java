/*
 * Checks each e-mail form, following typed and picked input through to the mail the server stores
 * under correos. signedIn() writes a name and email to Preferences before every test, and the
 * forms prefill them. pick() taps a picker field and chooses an item from the list dialog it
 * opens. sent() taps a send button, waits for the screen to finish, and returns the one stored
 * mail. Because sent() asserts the count is exactly one, it works only once per test, after any
 * earlier attempts stored nothing. The last two tests cover rejection, first by the form's own
 * checks and then by the server.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormero.honda.activities.CitaVentasActivity;
import com.tormero.honda.activities.ProductosServiciosActivity;
import com.tormero.honda.activities.SegurosFinanciamientoActivity;
import com.tormero.honda.activities.SolicitudGarantiaExtActivity;
import com.tormero.honda.classes.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The e-mail forms (financing and insurance quotes, extended warranty, sales appointment). */
public class FormulariosTest extends Harness {

    @Before
    public void signedIn() {
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.NOMBRE, "Laura Gómez");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "laura.gomez@correo.example");
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a picker field and chooses the item of its list dialog */
    private static void pick(Activity screen, int id, int which) {
        // Picker fields open a list dialog on click; they do not take typed text.
        screen.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row view is passed as null, so the form's handler must work from the position alone.
        // Idling the looper lets the choice reach the field before the next step.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray correos() {
        return com.tormero.honda.server.StandInServer.array(server.data(), "correos");
    }

    /**
     * Checks the success toast and that exactly one mail was stored before returning it, so
     * callers assert only the mail's fields.
     */
    private JsonObject sent(Activity screen, int enviar) {
        screen.findViewById(enviar).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.success_email), ShadowToast.getTextOfLatestToast());
        assertEquals(1, correos().size());
        return correos().get(0).getAsJsonObject();
    }

    @Test
    public void aFinancingQuoteIsSentWithTheStoredNameAndEmail() {
        // Built directly, the screen shows the financing form, with its name field already filled
        // from signedIn().
        SegurosFinanciamientoActivity screen = Robolectric.buildActivity(SegurosFinanciamientoActivity.class).setup().get();
        assertEquals("Laura Gómez", ((EditText) screen.findViewById(R.id.financiamiento_nombre_edit)).getText().toString());
        // The requirements button must show a dialog, which is dismissed before the form is filled
        // in.
        screen.findViewById(R.id.financiamiento_requisitos).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, R.id.financiamiento_telefono_edit, "6645550199");
        // Item 4 of this model list is CR-V and item 0 of the city list is Tijuana, as the stored
        // mail shows.
        pick(screen, R.id.financiamiento_modelo_edit, 4);
        pick(screen, R.id.financiamiento_ciudad_edit, 0);
        JsonObject correo = sent(screen, R.id.financiamiento_enviar);
        assertEquals("valorFinanciamiento", correo.get("formulario").getAsString());
        assertEquals("Laura Gómez", correo.get("nombre").getAsString());
        assertEquals("laura.gomez@correo.example", correo.get("email").getAsString());
        assertEquals("CR-V", correo.get("modelo").getAsString());
        assertEquals("Tijuana", correo.get("city").getAsString());
        // The financing company is never picked, so its value is set without any input from the
        // test.
        assertEquals("Honda Finance", correo.get("financiadora").getAsString());
    }

    @Test
    public void anInsuranceQuoteIsSentFromItsTab() {
        SegurosFinanciamientoActivity screen = Robolectric.buildActivity(SegurosFinanciamientoActivity.class).setup().get();
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.sf_seguros);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("SEGUROS"));
        type(screen, R.id.seguros_telefono_edit, "6865550123");
        pick(screen, R.id.seguros_modelo_edit, 1);
        pick(screen, R.id.seguros_ciudad_edit, 1);
        JsonObject correo = sent(screen, R.id.seguros_enviar);
        // The insurance form must post to its own endpoint over https. Its model is item 1 (Civic)
        // and its city item 1 (Mexicali).
        assertEquals("https", server.scheme("/email/valorSeguro.php"));
        assertEquals("valorSeguro", correo.get("formulario").getAsString());
        assertEquals("Civic", correo.get("modelo").getAsString());
        assertEquals("Mexicali", correo.get("city").getAsString());
        assertEquals("6865550123", correo.get("phone").getAsString());
    }

    @Test
    public void theExtendedWarrantyTabOpensItsRequestWhichIsSent() {
        // The warranty request opens as a separate activity. The test builds it from the intent
        // the tab started, so any extras in that intent reach it.
        ProductosServiciosActivity productos = Robolectric.buildActivity(ProductosServiciosActivity.class).setup().get();
        ((BottomNavigationView) productos.findViewById(R.id.navigation)).setSelectedItemId(R.id.ps_garantia_ext);
        shadowOf(Looper.getMainLooper()).idle();
        productos.findViewById(R.id.garantiaext_solicitud).performClick();
        Intent next = shadowOf(productos).getNextStartedActivity();
        assertEquals(SolicitudGarantiaExtActivity.class.getName(), next.getComponent().getClassName());
        SolicitudGarantiaExtActivity screen = Robolectric.buildActivity(SolicitudGarantiaExtActivity.class, next).setup().get();
        type(screen, R.id.solgarantia_telefono_edit, "6465550111");
        // Item 2 of this city list is Ensenada, which this form sends under ciudad; the quote
        // forms send their city under city.
        pick(screen, R.id.solgarantia_ciudad_edit, 2);
        type(screen, R.id.solgarantia_comentarios_edit, "Accord 2019, 40,000 km");
        JsonObject correo = sent(screen, R.id.solgarantia_enviar);
        assertEquals("pedirGarantia", correo.get("formulario").getAsString());
        assertEquals("Ensenada", correo.get("ciudad").getAsString());
        assertEquals("Accord 2019, 40,000 km", correo.get("mensaje").getAsString());
    }

    @Test
    public void aSalesAppointmentSendsTheModelAndTheComments() {
        CitaVentasActivity screen = Robolectric.buildActivity(CitaVentasActivity.class).setup().get();
        type(screen, R.id.citaventas_telefono_edit, "6645550199");
        // Model item 3 is HR-V, sent under texto, and the subject is the fixed "Cita de venta".
        pick(screen, R.id.citaventas_modelo_edit, 3);
        pick(screen, R.id.citaventas_ciudad_edit, 0);
        type(screen, R.id.citaventas_comentario_edit, "Prueba de manejo el sábado");
        JsonObject correo = sent(screen, R.id.citaventas_enviar);
        assertEquals("citaVentas", correo.get("formulario").getAsString());
        assertEquals("Cita de venta", correo.get("asunto").getAsString());
        assertEquals("HR-V", correo.get("texto").getAsString());
        assertEquals("Prueba de manejo el sábado", correo.get("comentarios").getAsString());
    }

    @Test
    public void badFieldsEachShowTheirErrorAndNothingIsSent() {
        // A one-letter name, the address laura@correo and a nine-digit phone are all expected to
        // fail, and model and city are left unpicked.
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.NOMBRE, "L");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "laura@correo");
        CitaVentasActivity screen = Robolectric.buildActivity(CitaVentasActivity.class).setup().get();
        type(screen, R.id.citaventas_telefono_edit, "664555019");
        screen.findViewById(R.id.citaventas_enviar).performClick();
        // A single tap of send must put an error on every one of the five fields.
        for (int id : new int[]{R.id.citaventas_nombre_edit, R.id.citaventas_email_edit, R.id.citaventas_telefono_edit,
                R.id.citaventas_modelo_edit, R.id.citaventas_ciudad_edit}) {
            assertNotNull(((EditText) screen.findViewById(id)).getError());
        }
        // choosing a model clears its error
        pick(screen, R.id.citaventas_modelo_edit, 0);
        assertNull(((EditText) screen.findViewById(R.id.citaventas_modelo_edit)).getError());
        // The other errors remain: the button stays enabled, the screen stays open and nothing
        // reaches the server.
        assertTrue(screen.findViewById(R.id.citaventas_enviar).isEnabled());
        assertFalse(screen.isFinishing());
        assertEquals(0, correos().size());
    }

    @Test
    public void aFormTheServerRefusesStaysOpenToSendAgain() {
        SolicitudGarantiaExtActivity screen = Robolectric.buildActivity(SolicitudGarantiaExtActivity.class).setup().get();
        // ten characters pass the form's check; the server wants ten digits
        type(screen, R.id.solgarantia_telefono_edit, "664-555-01");
        pick(screen, R.id.solgarantia_ciudad_edit, 0);
        View enviar = screen.findViewById(R.id.solgarantia_enviar);
        enviar.performClick();
        // The button is disabled while the request is in flight and enabled again when it fails;
        // waitFor polls until then.
        assertFalse(enviar.isEnabled());
        waitFor(enviar::isEnabled);
        // The server's refusal shows the same toast as a connection failure, and the form stays
        // open with its input.
        assertEquals(screen.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, correos().size());

        // With ten digits the same screen sends. sent() sees exactly one mail, which proves the
        // refused attempt stored nothing.
        type(screen, R.id.solgarantia_telefono_edit, "6645550199");
        sent(screen, R.id.solgarantia_enviar);
    }
}
