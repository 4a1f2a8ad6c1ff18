/*
 * Drives the products-and-services screen through Robolectric: on start the loyalty fragment fills
 * the content area. The bottom navigation then switches to the tyre-warranty tab, and the test
 * waits for a two-row list that has stopped refreshing. It taps the phone and address views of
 * each row. The first row's taps must start a dial intent and a maps route, while the second row,
 * lacking both, must start nothing and must not close the screen.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormero.honda.activities.ProductosServiciosActivity;
import com.tormero.honda.fragments.LealtadOptimaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Products and services: loyalty first, then the tyre-warranty places, to call or to reach. */
public class ProductosServiciosTest extends Harness {

    @Test
    public void theTyrePlacesCanBeCalledAndReachedWhenTheyGiveAPhoneAndCoordinates() {
        ProductosServiciosActivity screen = Robolectric.buildActivity(ProductosServiciosActivity.class).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.content) instanceof LealtadOptimaFragment);

        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.ps_garantia_llantas);
        // Draining the main looper lets the tab switch take effect before the list and the refresh
        // spinner are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.llantas_list);
        SwipeRefreshLayout loading = screen.findViewById(R.id.swiperefresh);
        // The test waits for the row count and the finished refresh together, so the taps below
        // work on the final rows.
        waitFor(() -> list.getAdapter().getCount() == 2 && !loading.isRefreshing());

        // getView with a null convertView builds a fresh row from the adapter, so the clicks below
        // reach the row's own listeners without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Llantera del Río", ((TextView) row.findViewById(R.id.llanta_nombre)).getText().toString());
        row.findViewById(R.id.llanta_telefono).performClick();
        // getNextStartedActivity hands back the started intents one at a time, so the next call
        // sees the route intent.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:6646810200", call.getDataString());
        row.findViewById(R.id.llanta_direccion).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.google.android.apps.maps", route.getPackage());
        // Only the start of the URI is checked: the destination coordinates must follow daddr, and
        // anything after them is left free.
        assertTrue(route.getDataString().startsWith("http://maps.google.com/maps?daddr=32.5149,-117.0382"));

        // a place without phone or coordinates: its taps do nothing
        View bare = list.getAdapter().getView(1, null, list);
        bare.findViewById(R.id.llanta_telefono).performClick();
        bare.findViewById(R.id.llanta_direccion).performClick();
        // Both earlier intents were already taken, so null here means neither tap on the bare row
        // started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
