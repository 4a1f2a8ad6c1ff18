/*
 * Robolectric test that the hub's insurance-numbers entry starts NumerosSeguroActivity, and that
 * each labelled view on that screen starts an ACTION_DIAL intent with its own tel: URI.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.NumerosSeguroActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The hub opens the insurers' numbers; each one fills in the dialer. */
public class NumerosSeguroTest extends Harness {

    @Test
    public void eachInsurerFillsInTheDialer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // openNumerosSeguro is called directly with a null view, and the intent it starts is
        // replayed to build the screen.
        home.openNumerosSeguro(null);
        NumerosSeguroActivity screen = Robolectric.buildActivity(NumerosSeguroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String[][] numbers = {{"GNP", "tel:018004009000"}, {"AXA", "tel:018009001292"}, {"Quálitas", "tel:018008002021"},
                {"Banorte", "tel:018005001500"}, {"911", "tel:911"}};
        for (String[] number : numbers) {
            ArrayList<View> found = new ArrayList<>();
            // Each label must match exactly one view. A missing or duplicated label fails, with
            // the label as the assertion message.
            screen.findViewById(android.R.id.content).findViewsWithText(found, number[0], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(number[0], 1, found.size());
            found.get(0).performClick();
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(number[1], dial.getDataString());
        }
    }
}
