/*
 * Robolectric tests of the tabs of MisServiciosActivity, with the active car stored through
 * Garage: the service history, invoices opened as a PDF or downloaded as XML, recall campaigns,
 * and the appointment tab. The static open() and row() helpers are also used by MultiPointsTest.
 * Lists fill only after the server replies, so each row read first waits for the adapter to reach
 * the expected count. Files the activity writes are checked by reading them back from disk.
 */
package com.tormero.honda;

import static com.tormero.honda.Garage.ACCORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormero.honda.activities.ImgsActivity;
import com.tormero.honda.activities.MisServiciosActivity;
import com.tormero.honda.activities.PDFActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My services; the appointment, the service history, invoices (PDF, XML) and campaigns. */
public class MisServiciosTest extends Harness {

    static MisServiciosActivity open() {
        return Robolectric.buildActivity(MisServiciosActivity.class).setup().get();
    }

    /** The list's row, once the list has its rows */
    static View row(ListView list, int i, int count) {
        // The wait is for an exact count, so the caller must pass the number of rows the data
        // produces. The row is then built without a recycled view.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyInvoicesAndCampaignsOfTheActiveCar() throws Exception {
        Garage.store(server, ACCORD, true);
        MisServiciosActivity servicios = open();
        ListView services = servicios.findViewById(R.id.service_list);
        // Two services are expected. The finished one at index 0 shows its pictures and multipoint
        // links, and the open one at index 1 hides both.
        View done = row(services, 0, 2), open = row(services, 1, 2);
        assertEquals("Servicio 40,000 km", text(done, R.id.item_service_desc));
        assertEquals("2024-03-10 ID:5501", text(done, R.id.item_service_date));
        assertEquals("Listo para entrega", text(done, R.id.item_service_desc_progress));
        assertEquals(100, ((ProgressBar) done.findViewById(R.id.item_service_progress)).getProgress());
        assertEquals(25, ((ProgressBar) open.findViewById(R.id.item_service_progress)).getProgress());
        assertEquals(View.GONE, open.findViewById(R.id.item_service_pics).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.item_service_multipuntos).getVisibility());
        assertEquals("El próximo servicio es por KILOMETRAJE:50000, o en la FECHA:2024-09-10",
                ((TextView) servicios.findViewById(R.id.service_info_desc)).getText().toString());

        // Tapping the pictures button starts ImgsActivity. The captured intent is replayed into a
        // new activity whose title is the service description and whose layout holds one child per
        // picture, two here.
        done.findViewById(R.id.item_service_pics).performClick();
        Intent pics = shadowOf(servicios).getNextStartedActivity();
        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, pics).setup().get();
        assertEquals("Servicio 40,000 km", imgs.getTitle().toString());
        assertEquals(2, ((LinearLayout) imgs.findViewById(R.id.imgs_layout)).getChildCount());

        View invoice = row(servicios.findViewById(R.id.fac_list), 0, 2);
        assertEquals("Servicio 40,000 km", text(invoice, R.id.item_fac_title));
        assertEquals("Accord 2019", ((TextView) servicios.findViewById(R.id.service_fact_info_auto)).getText().toString());
        ListView facturas = servicios.findViewById(R.id.fac_list);
        facturas.performItemClick(invoice, 0, 0);
        // Item 0 of the format dialog is the PDF. Choosing it starts PDFActivity with the invoice
        // id F-1001 as the id extra.
        Garage.pick((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        Intent pdf = shadowOf(servicios).getNextStartedActivity();
        assertEquals("F-1001", pdf.getStringExtra("id"));
        Robolectric.buildActivity(PDFActivity.class, pdf).setup();
        File document = new File(Environment.getExternalStorageDirectory(), "F-1001.pdf");
        // PDFActivity writes a file named after the invoice id. The test polls until the file has
        // bytes, then reads it as ASCII to look for the invoice text.
        waitFor(() -> document.length() > 0);
        assertTrue(new String(Files.readAllBytes(document.toPath()), StandardCharsets.US_ASCII).contains("Factura F-1001"));

        // The XML download is run with storage write permission granted. The main looper is
        // advanced two seconds before the second invoice is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        facturas.performItemClick(row(facturas, 1, 2), 1, 1);
        Garage.pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Downloaded at: "));
        // The file path is cut from the toast after its fixed prefix, so the file checked is the
        // one the activity reports.
        File xml = new File(ShadowToast.getTextOfLatestToast().substring("Downloaded at: ".length()));
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("Folio=\"F-1002\""));

        assertEquals("Revisión de la bomba de combustible (campaña 19V-060), sin costo",
                text(row(servicios.findViewById(R.id.camp_list), 0, 1), R.id.item_camp_info));
    }

    @Test
    public void theAppointmentTabShowsAPendingAppointmentOrOffersToBookOne() throws Exception {
        Garage.store(server, ACCORD, true);
        MisServiciosActivity none = open();
        waitFor(() -> none.findViewById(R.id.no_appointment_layout).getVisibility() == View.VISIBLE);
        // server.scheme gives the scheme that the appointment request arrived on, which shows it
        // was sent over HTTPS.
        assertEquals("https", server.scheme("/api/c_usuario_honda/appointment"));
        assertEquals("No tiene cita pendiente para su auto Accord 2019, agenda tu próximo servicio",
                ((TextView) none.findViewById(R.id.no_desc)).getText().toString());

        // Garage.booked records an appointment on the server. A second activity built afterwards
        // shows the appointment layout instead of the booking offer.
        Garage.booked(server, "2001", ACCORD, "912", "3");
        MisServiciosActivity shown = open();
        waitFor(() -> shown.findViewById(R.id.appointment_layout).getVisibility() == View.VISIBLE);
        assertEquals("CS-2001", ((TextView) shown.findViewById(R.id.folio)).getText().toString());
        assertEquals("Juan Pérez, Accord 2019", ((TextView) shown.findViewById(R.id.car)).getText().toString());
        shown.findViewById(R.id.navigation).performClick();
        // The navigation button starts an activity whose data URI carries the agency's label in
        // parentheses.
        assertTrue(shadowOf(shown).getNextStartedActivity().getData().toString().contains("(Honda Mexicali)"));
    }

    @Test
    public void withoutACarNothingIsListed() {
        MisServiciosActivity servicios = open();
        // With no stored car, the activity shows the empty_service toast and the appointment
        // refresh has already stopped. The invoice refresh is polled until it stops, and only then
        // is its list checked.
        waitFor(() -> servicios.getString(R.string.empty_service).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) servicios.findViewById(R.id.appointment_swiperefresh)).isRefreshing());
        assertEquals(0, ((ListView) servicios.findViewById(R.id.service_list)).getAdapter().getCount());
        assertEquals(View.GONE, servicios.findViewById(R.id.service_agendar).getVisibility());
        waitFor(() -> !((SwipeRefreshLayout) servicios.findViewById(R.id.fac_swiperefresh)).isRefreshing());
        assertEquals(0, ((ListView) servicios.findViewById(R.id.fac_list)).getAdapter().getCount());
        assertEquals(View.GONE, servicios.findViewById(R.id.service_fact_info_auto).getVisibility());
    }
}
