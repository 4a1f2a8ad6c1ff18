/*
 * Checks ContactoActivity's contact screen under Robolectric: the city tabs, each city's map and
 * list of departments to dial, and the outward links. Each test gets a fresh activity from open().
 * map() blocks until a SupportMapFragment hands over its GoogleMap, using Harness.waitFor to pump
 * the main looper. The link test grows the package manager step by step with install(), so where
 * an intent goes depends on how far the installs have got. First nothing is installed, then a
 * browser, then a maps app and a Twitter handler.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.tormero.honda.activities.ContactoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The branches by city, each with its departments to dial and its map; directions and social links. */
public class ContactoTest extends Harness {

    /**
     * Rebuilt before every test, so tab, map and list state never carries over from one test to
     * the next.
     */
    private ContactoActivity contacto;

    @Before
    public void open() {
        // setup() takes the activity through create, start, resume and visible, so the tabs, lists
        // and map fragments exist before any test touches them.
        contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
    }

    /**
     * getMapAsync delivers the map through a callback, so a one-slot array carries it out of the
     * lambda. waitFor idles the main looper until it arrives, or fails after ten seconds. The id
     * must name a SupportMapFragment, or the cast throws.
     */
    private GoogleMap map(int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) contacto.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void eachCityTabShowsItsBranchOnTheMapAndARowDialsItsNumber() {
        // Robolectric's TabHost keeps the tabs as specs
        ShadowTabHost.ShadowTabSpec ensenadaTab = shadowOf(shadowOf((TabHost) contacto.findViewById(R.id.tabhost)).getSpecByTag("tab2"));
        // Reading the tab's spec checks its label and content view by tag without selecting the
        // tab.
        assertEquals("Ensenada", ensenadaTab.getIndicatorLabel());
        assertEquals(R.id.ensenada, ensenadaTab.getContentViewId());

        GoogleMap ensenada = map(R.id.map_ensenada);
        // Each city map is expected to hold exactly one marker, with the camera centred on the
        // branch at zoom 17. Coordinates are compared to within 1e-6.
        assertEquals(1, ensenada.getMarkers().size());
        assertEquals("Example Autos", ensenada.getMarkers().get(0).getTitle());
        assertEquals(31.855795, ensenada.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, ensenada.getCameraPosition().zoom, 0f);
        // A second map() call waits on the Mexicali fragment separately; only its marker's
        // longitude is checked.
        assertEquals(-115.452377, map(R.id.map_mexicali).getMarkers().get(0).getPosition().longitude, 1e-6);

        ListView lista = contacto.findViewById(R.id.lista_contactos_ensenada);
        // Ensenada lists five departments and Tijuana six, so adding or removing a row breaks
        // these counts.
        assertEquals(5, lista.getAdapter().getCount());
        // Simulates a tap on the second row. The handler must start an ACTION_DIAL intent, which
        // opens the dialer with that row's number rather than placing the call.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        // getNextStartedActivity removes the intent it returns, so the tap on row 3 below is read
        // as the next one.
        Intent dial = shadowOf(contacto).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550200002", dial.getDataString());
        lista.performItemClick(lista.getAdapter().getView(3, null, lista), 3, 3);
        assertEquals("tel:5550200004", shadowOf(contacto).getNextStartedActivity().getDataString());
        assertEquals(6, ((ListView) contacto.findViewById(R.id.lista_contactos_tijuana)).getAdapter().getCount());
    }

    @Test
    public void linksOpenTheirAppOrElseTheBrowserAndDirectionsNeedAMapsApp() {
        // With checkActivities on, an intent that no installed activity resolves cannot be
        // started. This is what makes the activity's fallback paths reachable here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contacto.navigationEnsenada(null);
        // With neither a maps app nor a browser installed, directions end in a toast asking for
        // Google Maps, and nothing is started.
        assertEquals("Por favor instala Google Maps", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacto).getNextStartedActivity());

        // Once a browser handles http and https, directions go out as a plain http maps URL with
        // no package set, so any matching handler may take it.
        install("com.android.browser", "http", "https");
        contacto.navigationTijuana(null);
        Intent directions = shadowOf(contacto).getNextStartedActivity();
        // The destination is the Tijuana branch's latitude and longitude to six decimals, followed
        // by the branch label in parentheses.
        assertEquals("http://maps.google.com/maps?daddr=32.533210,-117.015237 (Example Autos 1)", directions.getDataString());
        assertNull(directions.getPackage());
        // No Instagram, Spotify or Facebook app is installed, so each of these links is expected
        // as its web URL.
        contacto.instagram(null);
        assertEquals("https://instagram.com/exampleautos", shadowOf(contacto).getNextStartedActivity().getDataString());
        contacto.spotify(null);
        assertEquals("https://open.spotify.com/user/exampleautos", shadowOf(contacto).getNextStartedActivity().getDataString());
        contacto.facebookMexicali(null);
        assertEquals("http://www.facebook.com/exampleautos", shadowOf(contacto).getNextStartedActivity().getDataString());

        // After a maps app and a twitter-scheme handler are installed, directions are pinned to
        // the maps package and Twitter opens through its own scheme.
        install("com.google.android.apps.maps", "http");
        install("com.twitter.android", "twitter");
        contacto.navigationMexicali(null);
        assertEquals("com.google.android.apps.maps", shadowOf(contacto).getNextStartedActivity().getPackage());
        contacto.twitterEnsenada(null);
        assertEquals("twitter://user?screen_name=exampleautos", shadowOf(contacto).getNextStartedActivity().getDataString());
    }

    /**
     * Registers an activity named pkg.Main with an ACTION_VIEW filter for the given schemes. It
     * also carries CATEGORY_DEFAULT, which implicit startActivity calls require, so VIEW intents
     * with those schemes resolve to it. addIntentFilterForActivity declares a checked exception,
     * which is rethrown as an AssertionError to fail the test.
     */
    private static void install(String pkg, String... schemes) {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
