/*
 * Checks the utilities screen, which loads border crossing wait times into a view pager, a weather
 * forecast for a chosen city, the dollar rate and a torch switch. The helpers read text views,
 * rebuild every pager page to get its crossing name and ready-lane time, and pick an item from the
 * list dialog that a menu entry opens. The GARITA and CIUDAD preferences carry the chosen crossing
 * and city from one opening to the next. The server data is edited in place to test answers with
 * missing fields.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tormero.honda.activities.UtilidadesActivity;
import com.tormero.honda.classes.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/** Border wait times with the preferred crossing first, the forecast of the chosen city, the dollar rate, the torch. */
public class UtilidadesTest extends Harness {

    private UtilidadesActivity open() {
        return Robolectric.buildActivity(UtilidadesActivity.class).setup().get();
    }

    private static String text(UtilidadesActivity u, int id) {
        return ((TextView) u.findViewById(id)).getText().toString();
    }

    /** The pages' crossing names and ready-lane times, in page order */
    private static List<String> pages(UtilidadesActivity u) {
        PagerAdapter adapter = ((ViewPager) u.findViewById(R.id.pager)).getAdapter();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // instantiateItem attaches each page to a throwaway FrameLayout, so every page can be
            // read without scrolling the pager.
            android.view.View view = (android.view.View) adapter.instantiateItem(new FrameLayout(u), i);
            pages.add(((TextView) view.findViewById(R.id.garita_nombre)).getText() + " " + ((TextView) view.findViewById(R.id.garita_lane)).getText());
        }
        return pages;
    }

    private static void choose(UtilidadesActivity u, int menu, int item) {
        // Clicking the menu entry opens its list dialog, which is then the latest dialog.
        shadowOf(u).clickMenuItem(menu);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick needs a row view, so the adapter builds one for the position, and the
        // position also serves as the id.
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(item, null, dialog.getListView()), item, item);
    }

    @Test
    public void showsTheCrossingsTheTijuanaForecastAndTheDollar() {
        UtilidadesActivity u = open();
        // The rate, the forecast and the crossings load separately, so the wait covers the rate
        // text, the third forecast day and the pager's indicator dots.
        waitFor(() -> text(u, R.id.peso).length() > 0 && text(u, R.id.temperatura_3).length() > 0
                && ((LinearLayout) u.findViewById(R.id.viewPagerCount)).getChildCount() > 0);
        assertEquals("16.82", text(u, R.id.peso));
        assertEquals("Clima Tijuana", text(u, R.id.ciudad_clima));
        assertEquals("24ºC", text(u, R.id.temperatura_1));
        assertEquals("19ºC", text(u, R.id.temperatura_3));
        assertEquals("Parcialmente nublado durante el día.", text(u, R.id.info));
        // getCreatedFromResId shows which drawable resource the first forecast icon was set from.
        assertEquals(R.drawable.partly_cloudy_day, shadowOf(((ImageView) u.findViewById(R.id.icon_1)).getDrawable()).getCreatedFromResId());
        assertFalse(((SwipeRefreshLayout) u.findViewById(R.id.swiperefresh)).isRefreshing());
        // the default crossing first, then the region's others in the feed's order (Andrade is not of the region)
        assertEquals(List.of("Calexico - West 40 min", "Calexico - East 20 min", "San Ysidro 55 min", "Tecate --", "Otay Mesa - Passenger 45 min"), pages(u));
        // There is one indicator dot for each of the five crossing pages.
        assertEquals(5, ((LinearLayout) u.findViewById(R.id.viewPagerCount)).getChildCount());
    }

    @Test
    public void thePreferredCrossingComesFirstAndAChoiceReordersAndIsKept() {
        // The preferred crossing code is stored before opening, and the assert below expects
        // Tecate as the first page.
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.GARITA, "250501");
        UtilidadesActivity u = open();
        waitFor(() -> ((LinearLayout) u.findViewById(R.id.viewPagerCount)).getChildCount() > 0);
        assertEquals("Tecate --", pages(u).get(0));

        // Item 1 of the crossing dialog brings San Ysidro to the front, stores its code 250401 and
        // moves the former first page, Tecate, to second.
        choose(u, R.id.cambiar_garita, 1);
        assertEquals(List.of("San Ysidro 55 min", "Tecate --", "Calexico - East 20 min", "Calexico - West 40 min", "Otay Mesa - Passenger 45 min"), pages(u));
        assertEquals("250401", Preferences.read(u, Preferences.GARITA));
        assertEquals(5, ((LinearLayout) u.findViewById(R.id.viewPagerCount)).getChildCount());
    }

    @Test
    public void anotherCityIsForecastAndRememberedAndABadAnswerKeepsTheLastOne() {
        UtilidadesActivity u = open();
        waitFor(() -> text(u, R.id.temperatura_1).length() > 0);
        // Item 3 of the city dialog is Rosarito, which matches the fourth entry of the "clima"
        // data edited below.
        choose(u, R.id.cambiar_clima, 3);
        waitFor(() -> text(u, R.id.ciudad_clima).equals("Clima Rosarito"));
        assertEquals("17ºC", text(u, R.id.temperatura_1));
        assertEquals(R.drawable.rain, shadowOf(((ImageView) u.findViewById(R.id.icon_1)).getDrawable()).getCreatedFromResId());

        // the service answers Rosarito without a temperature: the spinner stops, the last forecast stays
        JsonObject rosarito = server.data().getAsJsonArray("clima").get(3).getAsJsonObject();
        rosarito.getAsJsonArray("dias").get(0).getAsJsonObject().remove("temperatureMax");
        // The USD rate is removed too, so the dollar view is also checked against a faulty answer.
        server.data().getAsJsonObject("tipo_cambio").getAsJsonObject("rates").remove("USD");
        // A new screen takes the city remembered in preferences, so it asks again for Rosarito.
        UtilidadesActivity again = open();
        SwipeRefreshLayout spinner = again.findViewById(R.id.swiperefresh);
        waitFor(() -> !spinner.isRefreshing());
        assertEquals("", text(again, R.id.temperatura_1));
        assertEquals("", text(again, R.id.peso));
        // The remembered city is still Rosarito after the faulty answer.
        assertEquals("Rosarito", Preferences.read(again, Preferences.CIUDAD));
    }

    @Test
    public void theTorchAsksForTheCameraThenTurnsOnAndOff() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // A camera with id "0" and the flash feature are set up so the torch has a device to
        // switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        UtilidadesActivity u = open();

        shadowOf(u).clickMenuItem(R.id.linterna);
        assertEquals(Manifest.permission.CAMERA, shadowOf(u).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(u).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by calling the callback directly with request code 1
        // and a grant.
        u.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(u).clickMenuItem(R.id.linterna);
        // A second menu click switches the torch off again.
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // without a flash the torch stays off
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        // With the flash feature removed, the click must leave the torch off.
        shadowOf(u).clickMenuItem(R.id.linterna);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
