/*
 * Robolectric tests of the notifications list and of how reading it changes the home hub's unread
 * counter. @Before runs the launcher until a device token is stored, then registers a car through
 * AddVINActivity and waits for it to finish, so each test starts with a token and an active car.
 * open() builds a new NotificacionesActivity and waits for rows. tap() clicks the first row with a
 * given action and returns the activity it started, or null when the action only shows a dialog or
 * starts nothing. Effects on the server, such as read marks and likes, are polled in its data.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormero.honda.activities.AddVINActivity;
import com.tormero.honda.activities.CitaServicioActivity;
import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.ImgSharedActivity;
import com.tormero.honda.activities.LauncherActivity;
import com.tormero.honda.activities.MainSeguroActivity;
import com.tormero.honda.activities.MenuHomeActivity;
import com.tormero.honda.activities.MisServiciosActivity;
import com.tormero.honda.activities.NotificacionesActivity;
import com.tormero.honda.activities.UtilidadesActivity;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Push;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** This device's notifications, likes, read marks, each action, and the hub's unread counts. */
public class NotificacionesTest extends Harness {

    private NotificacionesActivity list;
    private ListView rows;

    /** The start stores the device's token; a car registered by VIN becomes the active one. */
    @Before
    public void signIn() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The token is written asynchronously, so the test polls until it is longer than 10
        // characters.
        waitFor(() -> Preferences.read(launcher, Preferences.TOKEN).length() > 10);
        AddVINActivity addVin = Robolectric.buildActivity(AddVINActivity.class).setup().get();
        ((EditText) addVin.findViewById(R.id.addvin_vin_edittext)).setText("1HGCV1F3XKA000001");
        ((EditText) addVin.findViewById(R.id.addvin_email_edittext)).setText("juan.perez@correo.example");
        ((EditText) addVin.findViewById(R.id.addvin_cell_edittext)).setText("6645550199");
        addVin.findViewById(R.id.addvin_acceder_button).performClick();
        waitFor(addVin::isFinishing);
        // Discards the activities that AddVINActivity started during registration.
        shadowOf(addVin).clearNextStartedActivities();
    }

    private void open() {
        list = Robolectric.buildActivity(NotificacionesActivity.class).setup().get();
        rows = list.findViewById(R.id.push);
        waitFor(() -> rows.getAdapter().getCount() > 0);
    }

    private String unread() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView counts = home.findViewById(R.id.home_sin_leer);
        waitFor(() -> counts.length() > 0);
        return counts.getText().toString();
    }

    /**
     * Only the first row whose action matches is clicked. An action missing from the list raises
     * an AssertionError carrying the action's name.
     */
    private Intent tap(String accion) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Push) rows.getAdapter().getItem(i)).getAccion().equals(accion)) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError(accion);
    }

    @Test
    public void theListShowsTheCarsAndEveryonesNotificationsAndReadingItClearsTheHubCount() {
        int banners = server.data().getAsJsonArray("banners").size();
        Context app = RuntimeEnvironment.getApplication();
        // The counter string takes the unread notification count and the banner count. It reads 7
        // unread before the list is opened and 0 afterwards, once the server's leidas entry for
        // this token has gained marks.
        assertEquals(app.getString(R.string.home_sin_leer, 7, banners), unread());
        open();
        assertEquals(11, rows.getAdapter().getCount());
        assertEquals("https", server.scheme("/api/c_push/get"));
        String token = Preferences.read(app, Preferences.TOKEN);
        waitFor(() -> server.data().getAsJsonObject("leidas").getAsJsonArray(token).size() > 0);
        assertEquals(app.getString(R.string.home_sin_leer, 0, banners), unread());
    }

    @Test
    public void aLikeIsShownWhenTheListIsLoadedAgain() {
        open();
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.like).performClick();
        // The like is stored on the server under the VIN and notification id 1. The reopened list
        // reports a like value of 2 and gives the button a fixed ARGB text colour.
        waitFor(() -> server.data().getAsJsonObject("likes").getAsJsonObject("1HGCV1F3XKA000001").has("1"));
        open();
        assertEquals("2", ((Push) rows.getAdapter().getItem(0)).getLike());
        Button like = rows.getAdapter().getView(0, null, rows).findViewById(R.id.like);
        assertEquals(0xFF2E90FB, like.getCurrentTextColor());
    }

    @Test
    public void eachActionOpensItsScreen() {
        open();
        // The service action passes notificacion=si to MisServiciosActivity. The multipoints
        // action opens MenuHomeActivity rather than the multipoint screen.
        Intent service = tap("service");
        assertEquals(MisServiciosActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("si", service.getStringExtra("notificacion"));
        assertEquals(CitaServicioActivity.class.getName(), tap("appointment").getComponent().getClassName());
        assertEquals(MenuHomeActivity.class.getName(), tap("multipoints").getComponent().getClassName());
        assertEquals(UtilidadesActivity.class.getName(), tap("utilities").getComponent().getClassName());
        assertEquals(MainSeguroActivity.class.getName(), tap("insurance").getComponent().getClassName());
        assertEquals("http://www.autodealer.example/manuales", tap("link").getDataString());
        assertEquals("market://details?id=com.tormero.honda", tap("update").getDataString());
        Intent web = tap("web");
        assertEquals(ImgSharedActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://push-api.example/assets/img/notificaciones/invierno.jpg", web.getStringExtra("img"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CatalogoTest.installSendApp("image/*"); // the picture can be shared with an app that takes pictures
        ImgSharedActivity picture = Robolectric.buildActivity(ImgSharedActivity.class, web).setup().get();
        // The share item exists only after the menu is rebuilt, so each poll first advances the
        // main looper by 20 ms.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the menu is made again on the next frame
            return CatalogoTest.shareItem(picture) != null;
        });
        CatalogoTest.share(picture);
        // The news action starts nothing. The contact and alert actions only show dialogs, which
        // are checked through the latest dialog.
        assertNull(tap("news"));

        assertNull(tap("contact"));
        // Confirming the contact dialog starts a tel: intent with the agency's number.
        Garage.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:6645550101", shadowOf(list).getNextStartedActivity().getDataString());
        assertNull(tap("alert"));
        assertEquals("La agencia cierra el 25 de diciembre y el 1 de enero.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
