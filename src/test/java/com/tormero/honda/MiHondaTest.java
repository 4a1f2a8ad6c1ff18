/*
 * Tests MiHondaActivity, the screen for the active car. open() stores a car through
 * MenuHomeTest.registered with activo 1 and starts the screen. click() advances the looper two
 * seconds before a tap, drains it afterwards and returns any started activity or null. dialog()
 * returns the dialog of the DialogFragment tagged 'MiHondaActivity.fragment'. The tests check the
 * car's fields, opening and sharing a memory picture, the loyalty and adviser dialogs, which of
 * manual, warranty mail, loyalty and pictures appear for each car, and the menu, the back result
 * and closing when no car is active.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.activities.ImgSharedActivity;
import com.tormero.honda.activities.LealtadOptimaActivity;
import com.tormero.honda.activities.MiHondaActivity;
import com.tormero.honda.activities.MisAutosActivity;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My car: its data, the warranty e-mail, memory pictures (view, share), the manual, loyalty and the adviser. */
public class MiHondaTest extends Harness {

    private ActivityController<MiHondaActivity> controller;
    private MiHondaActivity car;

    private void open(String vin) throws Exception {
        MenuHomeTest.registered(this, vin, 1);
        controller = Robolectric.buildActivity(MiHondaActivity.class).setup();
        car = controller.get();
    }

    private String text(int id) {
        return ((TextView) car.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return car.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        // Draining after the tap runs anything it posted, such as a dialog fragment commit, before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(car).getNextStartedActivity();
    }

    private AlertDialog dialog() {
        // The fragment is looked up in the framework fragment manager, and its dialog must be a
        // framework AlertDialog for the button lookups.
        return (AlertDialog) ((DialogFragment) car.getFragmentManager().findFragmentByTag("MiHondaActivity.fragment")).getDialog();
    }

    @Test
    public void aMemoryPictureOpensAndCanBeShared() throws Exception {
        open("1HGCV1F3XKA000001");
        RecyclerView pictures = car.findViewById(R.id.recycler);
        // Waiting for position 1 makes sure at least two pictures are bound before the first is
        // tapped.
        waitFor(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1HGCV1F3XKA000001", text(R.id.mihonda_vin_edittext));
        assertEquals("Accord", text(R.id.mihonda_modelo_edittext));
        assertEquals("AHG-1234", text(R.id.mihonda_placas_edittext));
        assertTrue(shown(R.id.memoryPics));

        Intent view = click(pictures.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(ImgSharedActivity.class.getName(), view.getComponent().getClassName());
        // The picture id travels as a String extra, and the saved file is named from it: id '55'
        // gives '55image.jpg' in external storage.
        assertEquals("55", view.getStringExtra("id"));
        ImgSharedActivity picture = Robolectric.buildActivity(ImgSharedActivity.class, view).setup().get();
        Toolbar bar = picture.findViewById(R.id.toolbar);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the menu is made again on the next frame
            return bar.getMenu().findItem(R.id.menu_item_share) != null;
        });
        File saved = new File(Environment.getExternalStorageDirectory(), "55image.jpg");
        assertTrue(saved.length() > 0);
        // The share action's intent must carry the saved file's URI as its stream.
        assertEquals(Uri.fromFile(saved), shareIntent(picture).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The intent the share action offers (kept by appcompat's package-private ActivityChooserModel) */
    private static Intent shareIntent(Context context) throws Exception {
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        // getMethod finds only public methods; setAccessible lets them be invoked even though the
        // class is package-private.
        Method get = model.getMethod("get", Context.class, String.class), intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        // The chooser model is fetched by its history file name, 'share_history.xml'; getIntent
        // then returns the intent the share action offers.
        return (Intent) intent.invoke(get.invoke(null, context, "share_history.xml"));
    }

    @Test
    public void theLoyaltyDialogOpensLealtadOptima() throws Exception {
        open("1HGCV1F3XKA000001");
        assertTrue(shown(R.id.mihonda_lealtad));
        click(car.findViewById(R.id.mihonda_lealtad));
        // The loyalty dialog shows the client's upper-case name and the VIN on two lines.
        assertEquals("JUAN PÉREZ\nVIN:1HGCV1F3XKA000001", ((TextView) dialog().findViewById(R.id.optima_vin)).getText().toString());
        // The positive button opens LealtadOptimaActivity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LealtadOptimaActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdviserCanBeWrittenToAndCalled() throws Exception {
        open("1HGCV1F3XKA000001");
        click(car.findViewById(R.id.mihonda_asesor));
        assertEquals("Ana López", ((TextView) dialog().findViewById(R.id.asesor_nombre)).getText().toString());
        assertEquals("mailto:ana.lopez@agencia.example", click(dialog().findViewById(R.id.asesor_sendemail)).getDataString());
        // The adviser's phone opens in the dialer through ACTION_DIAL, with the number as a tel:
        // URI.
        Intent call = click(dialog().findViewById(R.id.asesor_phone2));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:6645550101", call.getDataString());
        // With no messaging app installed, the last option shows a toast instead of starting
        // anything.
        click(dialog().findViewById(R.id.asesor_whatsapp));
        assertEquals("Necesitas instalar whatsapp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theManualAndTheWarrantyMailAreOfferedOnlyWhenTheCarHasThem() throws Exception {
        open("1HGCV1F3XKA000001");
        waitFor(() -> shown(R.id.manual));
        // The manual button opens the model's manual PDF address as the intent's data.
        assertEquals("http://happ.autodealer.example/assets/manuales/accord_2019.pdf", click(car.findViewById(R.id.manual)).getDataString());
        Intent mail = click(car.findViewById(R.id.extGarantia));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:garantias@agencia.example?subject="));

        // The first car is deactivated before the second is registered, so only the second is
        // active and the screen shows it.
        Realm.getDefaultInstance().where(ClienteAuto.class).findAll().first().setActivo(0);
        open("3HGRW2H84PH000002");
        waitFor(() -> shown(R.id.garantiaLayout));
        // This car has no manual, loyalty or pictures, and its warranty button starts nothing.
        assertFalse(shown(R.id.manual));
        assertFalse(shown(R.id.mihonda_lealtad));
        assertFalse(shown(R.id.memoryPics));
        assertEquals(null, click(car.findViewById(R.id.extGarantia)));
    }

    @Test
    public void theRefreshKeepsTheAliasTheMenuOpensMyCarsBackReportsOkAndWithNoCarTheScreenCloses() throws Exception {
        MenuHomeTest.registered(this, "1HGCV1F3XKA000001", 1);
        // The alias is set after the car is stored and before the screen opens, and it must
        // survive the screen's refresh of the car data.
        Realm.getDefaultInstance().where(ClienteAuto.class).findAll().first().setAlias("El Rojo");
        car = Robolectric.buildActivity(MiHondaActivity.class).setup().get();
        waitFor(() -> shown(R.id.manual));
        assertEquals("El Rojo", text(R.id.mihonda_alias_textview));
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(car).clickMenuItem(R.id.autos));
        assertEquals(MisAutosActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        car.onBackPressed();
        // Back sets RESULT_OK as the screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());

        Realm.getDefaultInstance().where(ClienteAuto.class).findAll().first().setActivo(0);
        // With no active car the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(MiHondaActivity.class).setup().get().isFinishing());
    }
}
