/*
 * Opens LealtadOptimaActivity and checks four things: it hosts LealtadOptimaFragment through the
 * framework fragment manager, it shows the title string, its info text mentions the VIN, and it
 * finishes when up navigation is handled.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tormero.honda.activities.LealtadOptimaActivity;
import com.tormero.honda.fragments.LealtadOptimaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Óptima dialog's "Más información" screen shows the loyalty programme. */
public class LealtadOptimaTest extends Harness {

    @Test
    public void theScreenShowsTheProgrammeAndGoesBackUp() {
        LealtadOptimaActivity screen = Robolectric.buildActivity(LealtadOptimaActivity.class).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.content) instanceof LealtadOptimaFragment);
        assertEquals(screen.getString(R.string.lealtad_titulo), ((TextView) screen.findViewById(R.id.lealtad_titulo)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.lealtad_info)).getText().toString().contains("VIN"));
        // Up navigation is called directly instead of through a toolbar tap, and the activity must
        // finish as a result.
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
    }
}
