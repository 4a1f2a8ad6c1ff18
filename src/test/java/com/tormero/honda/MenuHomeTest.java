/*
 * Tests MenuHomeActivity, whose menu is built from the cars stored in the default Realm.
 * registered() copies a car's record from the server's 'autos' data into Realm with a chosen
 * activo flag, and MiHondaTest uses it too. Each test stores its cars before open() and reopens
 * the screen after changing them. click() advances the looper two seconds, past the one-second tap
 * debounce, and returns the started activity or null. The tests cover switching the active car,
 * tile highlighting, the multipoint PDF, the buttons with and without a car, the extended-warranty
 * mail and the rewards account dialog.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.AddVINActivity;
import com.tormero.honda.activities.AddVINwithoutEmailActivity;
import com.tormero.honda.activities.LoginLocationActivity;
import com.tormero.honda.activities.MainSeguroActivity;
import com.tormero.honda.activities.MenuHomeActivity;
import com.tormero.honda.activities.MiHondaActivity;
import com.tormero.honda.activities.MisServiciosActivity;
import com.tormero.honda.activities.PDFActivity;
import com.tormero.honda.activities.addCPHActivity;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My menu: my cars, the active car's warranty, insurance and last multipoint, its buttons; the CPH dialog. */
public class MenuHomeTest extends Harness {

    private MenuHomeActivity menu;

    /** Stores the server's record of a registered car, as registering it does */
    static void registered(Harness test, String vin, int activo) throws Exception {
        // The server record must hold 'cliente', 'auto', 'asesor' and 'optima' parts. Each is
        // passed as JSON text into an org.json JSONObject for ClienteAuto's constructor.
        JsonObject car = test.server.data().getAsJsonObject("autos").getAsJsonObject(vin);
        ClienteAuto stored = new ClienteAuto(json(car, "cliente"), json(car, "auto"), json(car, "asesor"), json(car, "optima"));
        stored.setActivo(activo);
        // copyToRealmOrUpdate replaces a stored object with the same primary key, so registering a
        // VIN again with a new activo flag updates that car.
        Realm.getDefaultInstance().copyToRealmOrUpdate(stored);
    }

    private static JSONObject json(JsonObject car, String part) throws Exception {
        // Gson's toString gives the part's JSON text, which org.json then parses.
        return new JSONObject(car.get(part).toString());
    }

    private void open() {
        menu = Robolectric.buildActivity(MenuHomeActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return menu.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent click(int id) {
        // Two seconds after any earlier tap, so the one-second debounce never drops this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void choosingAnotherCarMakesItActiveAndShowsItsCoverage() throws Exception {
        registered(this, "1HGCV1F3XKA000001", 1);
        registered(this, "19XFL2H88PE000003", 0);
        ClienteAuto unknown = new ClienteAuto(); // a car the server does not know gets no tile
        unknown.setVin("JHMZZ00000X000000");
        Realm.getDefaultInstance().copyToRealmOrUpdate(unknown);
        open();
        RecyclerView cars = menu.findViewById(R.id.recycler);
        // Three cars are stored but only two tiles appear, because the VIN the server does not
        // know is left out. The multipoint block shows once the active car's data has loaded.
        waitFor(() -> cars.getAdapter().getItemCount() == 2 && shown(R.id.multipointContainer));
        assertEquals("Garantía vencida el 2022-03-15", text(R.id.garantia));
        assertFalse(shown(R.id.shield));
        assertEquals("Seguro vigente hasta 2027-03-15", text(R.id.seguro));
        // The three multipoint counters are joined into one string so they are compared in a
        // single assertion.
        assertEquals("2 1 1", text(R.id.multipointGood) + " " + text(R.id.multipointNotGood) + " " + text(R.id.multipointBad));
        assertEquals(MainSeguroActivity.class.getName(), click(R.id.infoSeguro).getComponent().getClassName());

        waitFor(() -> cars.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second tile makes that car active. Warranty, shield, insurance visibility,
        // counters and title then follow it.
        cars.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> text(R.id.garantia).equals("Garantía vigente hasta 2026-06-02"));
        assertTrue(shown(R.id.shield));
        assertFalse(shown(R.id.seguroLayout));
        assertEquals("1 0 0", text(R.id.multipointGood) + " " + text(R.id.multipointNotGood) + " " + text(R.id.multipointBad));
        assertEquals("JUAN PÉREZ\nCivic 2023 19XFL2H88PE000003", text(R.id.mimenu_title));
        // After the switch only that car is active in Realm.
        assertEquals("19XFL2H88PE000003", Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("activo", 1).findAll().first().getVin());
        assertEquals(1, Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("activo", 1).findAll().size());
        // The switch also re-registers the device with the new VIN and logs in again, both over
        // https.
        waitFor(() -> server.data().getAsJsonObject("dispositivos").toString().contains("19XFL2H88PE000003"));
        assertEquals("https", server.scheme("/api/c_push/add_cliente"));
        waitFor(() -> server.scheme("/api/c_usuario_honda/login").equals("https"));
    }

    @Test
    public void withNoActiveCarNoTileIsMarked() throws Exception {
        registered(this, "1HGCV1F3XKA000001", 0);
        registered(this, "19XFL2H88PE000003", 0);
        open();
        RecyclerView cars = menu.findViewById(R.id.recycler);
        waitFor(() -> cars.getAdapter().getItemCount() == 2 && cars.findViewHolderForAdapterPosition(1) != null);
        // No car has activo 1, so both tiles keep a white background.
        for (int i = 0; i < 2; i++) assertEquals(Color.WHITE, ((ColorDrawable) cars.findViewHolderForAdapterPosition(i).itemView.getBackground()).getColor());
    }

    @Test
    public void theLastMultipointOpensItsReportInPdfActivity() throws Exception {
        registered(this, "1HGCV1F3XKA000001", 1);
        open();
        waitFor(() -> shown(R.id.multipointContainer));
        assertEquals("Multipuntos del 2024-03-10", text(R.id.multipointLabel));
        Intent report = click(R.id.multipointContainer);
        assertEquals(PDFActivity.class.getName(), report.getComponent().getClassName());
        // The report URL ends in the multipoint id, and the saved PDF is named from it: id 5501
        // gives '5501multipuntos.pdf'.
        assertEquals("http://service-reports.example/multipuntos-imprimir/5501", report.getStringExtra("url"));
        assertTrue(report.getBooleanExtra("isMultipoints", false));
        // Running PDFActivity from the captured intent checks that it downloads the report. The
        // file length stays zero until the data is saved.
        Robolectric.buildActivity(PDFActivity.class, report).setup();
        File pdf = new File(Environment.getExternalStorageDirectory(), "5501multipuntos.pdf");
        waitFor(() -> pdf.length() > 0);
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).contains("Balatas delanteras bien, Discos traseros urgente"));
    }

    @Test
    public void theButtonsOpenTheActiveCarsScreensAndWithNoCarOnlyAddingOne() throws Exception {
        open();
        // With no car the title asks for a registration, and the car, service, CPH and location
        // buttons are hidden, leaving only add.
        assertTrue(text(R.id.mimenu_title).startsWith("Registra tu auto"));
        for (int id : new int[]{R.id.mimenu_auto, R.id.mimenu_service, R.id.mimenu_cph, R.id.mimenu_location}) assertFalse(shown(id));
        assertEquals(AddVINActivity.class.getName(), click(R.id.mimenu_add).getComponent().getClassName());

        registered(this, "1HGCV1F3XKA000001", 1);
        open();
        // Once a car is stored, add opens AddVINwithoutEmailActivity instead of AddVINActivity.
        assertEquals(AddVINwithoutEmailActivity.class.getName(), click(R.id.mimenu_add).getComponent().getClassName());
        assertEquals(MiHondaActivity.class.getName(), click(R.id.mimenu_auto).getComponent().getClassName());
        assertEquals(MisServiciosActivity.class.getName(), click(R.id.mimenu_service).getComponent().getClassName());
        assertEquals(LoginLocationActivity.class.getName(), click(R.id.mimenu_location).getComponent().getClassName());
        menu.findViewById(R.id.mimenu_service).performClick(); // within a second of the last tap: dropped
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void theExtendedWarrantyIsAskedByMailOnlyWhenTheCarHasNone() throws Exception {
        registered(this, "1HGCV1F3XKA000001", 1);
        open();
        waitFor(() -> shown(R.id.extGarantia));
        Intent mail = click(R.id.extGarantia);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the dealer's warranty address, with subject and body URL-encoded and
        // the VIN at the end of the body.
        assertEquals("mailto:garantias@agencia.example?subject=Garant%C3%ADa%20extendida&body=Quiero%20la%20garant%C3%ADa%20extendida%20de%20mi%20auto%20VIN%201HGCV1F3XKA000001",
                mail.getDataString());

        // The active car is switched to one that already has an extended warranty.
        registered(this, "1HGCV1F3XKA000001", 0);
        registered(this, "3HGRW2H84PH000002", 1);
        open();
        waitFor(() -> text(R.id.extGarantia).equals("Garantía extendida vigente hasta 2031-11-20"));
        // That car's button shows the end date and starts nothing, and that car has no multipoint
        // block.
        assertNull(click(R.id.extGarantia));
        assertFalse(shown(R.id.multipointContainer));
    }

    @Test
    public void aLinkedRewardsAccountIsShownWithItsBalance() throws Exception {
        registered(this, "1HGCV1F3XKA000001", 1);
        open();
        // Without a linked account, the CPH button opens addCPHActivity. Filling account and code
        // and calling addCPH links the account and finishes it.
        Intent add = click(R.id.mimenu_cph);
        assertEquals(addCPHActivity.class.getName(), add.getComponent().getClassName());
        addCPHActivity cph = Robolectric.buildActivity(addCPHActivity.class, add).setup().get();
        ((EditText) cph.findViewById(R.id.addcph_cuenta_edittext)).setText("700123456");
        ((EditText) cph.findViewById(R.id.addcph_cph_edittext)).setText("4321");
        cph.addCPH(null);
        waitFor(cph::isFinishing);

        // Once an account is linked, the button shows a dialog with account and balance instead of
        // starting a screen.
        assertNull(click(R.id.mimenu_cph));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cuenta CPH:\n700123456\nSaldo:\n$1,250.00", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The negative button tries a messaging app; with none installed, a toast says so.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Necesitas instalar whatsapp", ShadowToast.getTextOfLatestToast());
        click(R.id.mimenu_cph);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(addCPHActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
