/*
 * Robolectric tests of MultiPoinstActivity, reached from the service history. inspection() stores
 * the active car, opens MisServiciosActivity, taps a service row's date and replays the intent
 * that tap starts. The inspection list mixes section headers, which are plain TextViews, with
 * point rows that have an info text and a pictures button. Before calling inspection(), a test can
 * edit the server's multipuntos data to change the reply.
 */
package com.tormero.honda;

import static com.tormero.honda.Garage.ACCORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormero.honda.activities.ImgsActivity;
import com.tormero.honda.activities.MisServiciosActivity;
import com.tormero.honda.activities.MultiPoinstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The multipoint inspection of a service order, opened from its date in my services. */
public class MultiPointsTest extends Harness {

    /**
     * order is the row index in a two-row service list: 0 opens order 5501, which has inspection
     * data, and 1 opens order 5620, which has none.
     */
    private MultiPoinstActivity inspection(int order) throws Exception {
        Garage.store(server, ACCORD, true);
        MisServiciosActivity servicios = MisServiciosTest.open();
        View row = MisServiciosTest.row(servicios.findViewById(R.id.service_list), order, 2);
        row.findViewById(R.id.item_service_date).performClick();
        Intent next = shadowOf(servicios).getNextStartedActivity();
        assertEquals(MultiPoinstActivity.class.getName(), next.getComponent().getClassName());
        MultiPoinstActivity multipuntos;
        synchronized (server) { // the reply comes once the screen is drawn, as on a phone
            multipuntos = Robolectric.buildActivity(MultiPoinstActivity.class, next).setup().get();
        }
        SwipeRefreshLayout loading = multipuntos.findViewById(R.id.swiperefresh);
        // The list is read only after the refresh indicator stops, which marks the reply as
        // applied.
        waitFor(() -> !loading.isRefreshing());
        return multipuntos;
    }

    @Test
    public void pointsBySectionWithTheirPicturesAndTheQuote() throws Exception {
        MultiPoinstActivity multipuntos = inspection(0);
        assertEquals("Orden No. 5501", ((TextView) multipuntos.findViewById(R.id.multipoints_orden)).getText().toString());
        assertEquals("Asesor: Ana López", ((TextView) multipuntos.findViewById(R.id.multipoints_asesor)).getText().toString());
        ListView list = multipuntos.findViewById(R.id.multipoints_list);
        // The six entries count section headers and points together. Row 0 is the first section's
        // header and row 2 is one of its points.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Frenos", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        View discos = list.getAdapter().getView(2, null, list);
        assertEquals("Discos traseros", ((TextView) discos.findViewById(R.id.item_multipoint_info)).getText().toString());
        View llanta = list.getAdapter().getView(4, null, list);
        // A point without pictures has a fully transparent image button (alpha 0) and no click
        // listener.
        assertEquals(0, ((ImageButton) llanta.findViewById(R.id.item_multipoint_img)).getImageAlpha());
        assertFalse(llanta.findViewById(R.id.item_multipoint_img).hasOnClickListeners());

        discos.findViewById(R.id.item_multipoint_img).performClick();
        Intent pics = shadowOf(multipuntos).getNextStartedActivity();
        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, pics).setup().get();
        assertEquals("Discos traseros", imgs.getTitle().toString());
        assertEquals(2, ((LinearLayout) imgs.findViewById(R.id.imgs_layout)).getChildCount());

        // The quote menu item opens a URL built from order number 5501 and an access key.
        shadowOf(multipuntos).clickMenuItem(R.id.cotizacion);
        assertEquals("https://quotes.example/rutas_sin_sesion/cotizacion_app/5501/QUOTE_ACCESS_KEY",
                shadowOf(multipuntos).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSectionWithoutItsPointsEndsTheListAfterTheSectionsBeforeIt() throws Exception {
        // Removing the points of section 1 leaves section 0's three rows plus section 1's header,
        // four rows in all, with that header last.
        server.data().getAsJsonObject("multipuntos").getAsJsonArray("5501").get(1).getAsJsonObject().remove("data");
        MultiPoinstActivity multipuntos = inspection(0);
        ListView list = multipuntos.findViewById(R.id.multipoints_list);
        assertEquals(4, list.getCount());
        assertEquals("Llantas", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
    }

    @Test
    public void anOrderWithoutInspectionListsNothing() throws Exception {
        // Order 5620 has no multipoint data on the server, so only the header fields are filled
        // and the list stays empty.
        MultiPoinstActivity multipuntos = inspection(1);
        assertEquals("Orden No. 5620", ((TextView) multipuntos.findViewById(R.id.multipoints_orden)).getText().toString());
        assertEquals(0, ((ListView) multipuntos.findViewById(R.id.multipoints_list)).getAdapter().getCount());
    }
}
