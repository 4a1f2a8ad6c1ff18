/*
 * Passes a JSON array of two additional services to the screen under "Adicionales" and leaves the
 * screen through the up button. The result extra of the same name is decoded with Gson, and the
 * count, order, name, id and both status values, 1 and 0, must come back as sent.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.tormero.honda.activities.ServiciosAdicionalesActivity;
import com.tormero.honda.classes.ServicioAdicional;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The additional services passed in under "Adicionales" come back on leaving, as they were. */
public class ServiciosAdicionalesTest extends Harness {

    @Test
    public void theServicesPassThroughAndReturnOk() {
        // The two entries carry status 1 and 0, so both values are checked to survive the round
        // trip.
        String adicionales = "[{\"id\":\"5\",\"paquete\":\"Lavado premium\",\"precio\":\"$350\",\"info\":\"Lavado y encerado\",\"status\":1},"
                + "{\"id\":\"6\",\"paquete\":\"Alineación\",\"precio\":\"$600\",\"info\":\"Alineación y balanceo\",\"status\":0}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiciosAdicionalesActivity.class).putExtra("Adicionales", adicionales);
        ServiciosAdicionalesActivity screen = Robolectric.buildActivity(ServiciosAdicionalesActivity.class, intent).setup().get();
        // Leaving through up navigation must still finish the screen with RESULT_OK and the list
        // attached.
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is decoded as an array, so the element order is checked as well as the
        // contents.
        ServicioAdicional[] back = new Gson().fromJson(shadow.getResultIntent().getStringExtra("Adicionales"), ServicioAdicional[].class);
        assertEquals(2, back.length);
        assertEquals("Lavado premium", back[0].getPaquete());
        assertEquals(1, back[0].getStatus());
        assertEquals("6", back[1].getId());
        assertEquals(0, back[1].getStatus());
    }
}
