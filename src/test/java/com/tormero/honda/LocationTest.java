/*
 * Drives the car-tracking flow. LoginLocationActivity signs in against the server's 'rastreo'
 * data, and MapLocationActivity then puts one marker per tracker on a Google map. The fields
 * mapScreen and map carry the screen and its GoogleMap between helpers and tests. showMap must run
 * before map is read, and since the map arrives asynchronously, tests wait for it to be non-null.
 * Menu taps go through menu(), which first moves the clock past the debounce. The tests cover
 * marker contents, choosing a car, refresh after a dismissed choice, sign-out clearing
 * credentials, a failed sign-in and session renewal.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tormero.honda.activities.LoginLocationActivity;
import com.tormero.honda.activities.MapLocationActivity;
import com.tormero.honda.classes.Preferences;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in to car tracking, a marker per tracker on the map, choose a car, sign out. */
public class LocationTest extends Harness {

    private static final String JUAN = "juan.perez@correo.example";

    private ActivityController<MapLocationActivity> mapScreen;
    /**
     * Set by the getMapAsync callback, so it stays null until the map is ready.
     */
    private GoogleMap map;

    @After
    public void stopTheRefreshTimer() {
        // Stays null when a test never opened the map.
        if (mapScreen != null) mapScreen.pause().stop();
    }

    private LoginLocationActivity signIn(String user, String pass) {
        LoginLocationActivity login = Robolectric.buildActivity(LoginLocationActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        login.findViewById(R.id.rastreo_acceder).performClick();
        return login;
    }

    private MapLocationActivity showMap(Intent intent) {
        // A null intent is accepted: the screen works from the session that sign-in stored, not
        // from intent extras.
        mapScreen = Robolectric.buildActivity(MapLocationActivity.class, intent).setup();
        ((SupportMapFragment) mapScreen.get().getSupportFragmentManager().findFragmentById(R.id.map_tijuana))
                .getMapAsync(m -> map = m);
        return mapScreen.get();
    }

    private void menu(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the menu's debounce
        shadowOf(mapScreen.get()).clickMenuItem(id);
    }

    private String pref(String key) {
        return Preferences.read(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void signingInShowsAMarkerPerTracker() {
        // Signing in with a known user and password finishes the form, stores the login flag and
        // keeps a session hash that the server's 'sesiones' data holds.
        LoginLocationActivity login = signIn(JUAN, "accord2019");
        waitFor(login::isFinishing);
        assertTrue(Preferences.getLoginLocation(login));
        assertEquals("https", server.scheme("/v2/user/auth"));
        assertTrue(server.data().getAsJsonObject("rastreo").getAsJsonObject("sesiones").has(pref(Preferences.HASH_LOCATION)));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MapLocationActivity.class.getName(), next.getComponent().getClassName());

        showMap(next);
        waitFor(() -> map != null && map.getMarkers().size() == 2);
        List<Marker> markers = map.getMarkers();
        // The test does not rely on marker order, so the Accord marker is picked by its title
        // prefix.
        Marker accord = markers.get(0).getTitle().startsWith("Accord") ? markers.get(0) : markers.get(1);
        assertEquals("Accord de Juan", accord.getTitle());
        // The snippet is 'Ultima actualización: ' followed by the tracker's last_update value.
        assertEquals("Ultima actualización: 2026-12-17 08:15:02", accord.getSnippet());
        assertEquals(32.5149, accord.getPosition().latitude, 1e-9);
        // Distinct titles show that the two markers come from different trackers.
        assertNotEquals(markers.get(0).getTitle(), markers.get(1).getTitle());
    }

    @Test
    public void aChosenCarIsFocusedInRedAndSigningOutForgetsTheUser() {
        waitFor(signIn(JUAN, "accord2019")::isFinishing);
        MapLocationActivity screen = showMap(null);
        waitFor(() -> map != null && map.getMarkers().size() == 2);

        menu(R.id.search);
        // This picks the second entry of the car list dialog. The marker is then found by title,
        // not by position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Marker civic = map.getMarkers().get(0).getTitle().equals("Civic de Juan") ? map.getMarkers().get(0) : map.getMarkers().get(1);
        // A chosen car gets the red icon, shows its info window, and the camera zooms to 18.
        assertEquals(R.drawable.ic_location_red, civic.getIcon().getResourceId());
        assertTrue(civic.isInfoWindowShown());
        assertEquals(18, map.getCameraPosition().zoom, 0);

        // a choice left unmade: the markers go on refreshing
        menu(R.id.search);
        // The dialog is cancelled without a choice. The refresh must keep running: tracker 3102's
        // last_update is changed on the server, and the wait needs a snippet ending in the new
        // time.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        server.data().getAsJsonObject("rastreo").getAsJsonObject("trackers").getAsJsonObject("3102").getAsJsonObject("estado").addProperty("last_update", "2026-12-17 08:20:00");
        waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getSnippet().endsWith("08:20:00")));

        menu(R.id.logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper runs whatever the confirm button posted, before the finish and the
        // cleared preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(Preferences.getLoginLocation(screen));
        // The joined string is empty only if user, password and hash were each cleared to the
        // empty string.
        assertEquals("", pref(Preferences.USER_LOCATION) + pref(Preferences.PASS_LOCATION) + pref(Preferences.HASH_LOCATION));
    }

    @Test
    public void aTrackingSignInThatFailsShowsTheFormAgain() {
        LoginLocationActivity login = signIn("jp", "accord2019");
        // The toast is read straight after the tap, so this rejection happens within the click's
        // handling.
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.container).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap debounce
        ((EditText) login.findViewById(R.id.user)).setText(JUAN);
        ((EditText) login.findViewById(R.id.pass)).setText("civic2023");
        login.findViewById(R.id.rastreo_acceder).performClick();
        // The form hides while the request runs. A wrong password shows the form again with the
        // progress hidden, leaves the login unset and starts no screen.
        assertEquals(View.GONE, login.findViewById(R.id.container).getVisibility());
        waitFor(() -> login.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(Preferences.getLoginLocation(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEndedSessionIsRenewedOnceWithTheStoredUserAndARefusedRenewalSaysTryLater() {
        waitFor(signIn(JUAN, "accord2019")::isFinishing);
        String ended = pref(Preferences.HASH_LOCATION);
        // Removing the stored hash from the server's sessions ends the session. The map screen
        // must then sign in again with the stored user and password and store a new hash that the
        // server knows.
        server.data().getAsJsonObject("rastreo").getAsJsonObject("sesiones").remove(ended);
        showMap(null);
        waitFor(() -> !pref(Preferences.HASH_LOCATION).equals(ended));
        assertTrue(server.data().getAsJsonObject("rastreo").getAsJsonObject("sesiones").has(pref(Preferences.HASH_LOCATION)));
        // The first map screen is stopped before the second opens, so its refresh does not run
        // alongside.
        mapScreen.pause().stop();

        server.data().getAsJsonObject("rastreo").getAsJsonObject("sesiones").remove(pref(Preferences.HASH_LOCATION));
        // This time the session is dropped and the password changed on the server, so renewal with
        // the stored credentials is refused. The screen shows the try-later toast and no markers.
        server.data().getAsJsonObject("rastreo").getAsJsonObject("usuarios").getAsJsonObject(JUAN).addProperty("password", "nueva2026");
        showMap(null);
        waitFor(() -> "Por favor, inténtalo mas tarde".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getMarkers().isEmpty());
    }
}
