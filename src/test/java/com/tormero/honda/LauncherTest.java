/*
 * Checks the two routes LauncherActivity takes. With no stored login, the first test waits until a
 * push token longer than ten characters is saved, then expects LoginActivity to have been started
 * and the launcher to be finishing. With login, name, e-mail and token preset, the second test
 * expects HomeActivity straight after setup. It then waits until the server's 'dispositivos' data
 * holds an entry keyed by that token, carrying the stored e-mail and name, sent over https.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.LauncherActivity;
import com.tormero.honda.activities.LoginActivity;
import com.tormero.honda.classes.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start stores a push token and routes to sign-in, or registers the device and opens the hub. */
public class LauncherTest extends Harness {

    @Test
    public void notSignedInOpensLogin() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The length check rejects an empty or short value, so the wait ends only once a real
        // token has been written.
        waitFor(() -> Preferences.read(launcher.get(), Preferences.TOKEN).length() > 10);
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void signedInRegistersTheDeviceAndOpensTheHub() {
        Preferences.setLogin(RuntimeEnvironment.getApplication(), true);
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.NOMBRE, "Laura Gomez");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.EMAIL, "laura@correo.example");
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.TOKEN, "token-de-prueba-123");
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // This is read straight after setup, so the route to HomeActivity is taken without waiting
        // for the device registration checked below.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> server.data().getAsJsonObject("dispositivos").has("token-de-prueba-123"));
        JsonObject device = server.data().getAsJsonObject("dispositivos").getAsJsonObject("token-de-prueba-123");
        assertEquals("laura@correo.example", device.get("email").getAsString());
        assertEquals("Laura Gomez", device.get("nombre").getAsString());
        // server.scheme reports the scheme a path was requested with, so this checks that the
        // registration went over https.
        assertEquals("https", server.scheme("/api/c_push/add_cliente"));
    }
}
