/*
 * Checks the SMS code screen against the server. Before each test the owner's cell is written to
 * preferences, and each check types a code into the field and calls verify directly. A correct
 * code finishes the screen with RESULT_OK. A code of the wrong length is refused at once with a
 * toast. A four-character wrong code, or the right code checked for another cell, is refused only
 * after the server answers.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormero.honda.activities.SmsCheckActivity;
import com.tormero.honda.classes.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The code sent by SMS to the owner's cell is checked with the server. */
public class SmsCheckTest extends Harness {

    private SmsCheckActivity screen;

    @Before
    public void open() {
        // The cell is read when verifying, not when the screen is built, as the later cell change
        // in the refusal test shows.
        Preferences.write(RuntimeEnvironment.getApplication(), Preferences.CELL, "6645550199");
        screen = Robolectric.buildActivity(SmsCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmsCheckActivity.class)).setup().get();
    }

    private void verify(String code) {
        ((EditText) screen.findViewById(R.id.code_sms_edittext)).setText(code);
        // verify takes the clicked view like an onClick handler, and null is passed since no view
        // is needed.
        screen.verify(null);
    }

    @Test
    public void theCodeIssuedToTheCellIsAccepted() {
        // The surrounding spaces are dropped before checking, so " 4821 " is accepted as 4821.
        verify(" 4821 ");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongCodeOrOneNotOfFourCharactersIsRefused() {
        verify("482");
        // Three characters fail without asking the server, so the toast is there with no waiting.
        assertEquals("Código incorrecto", ShadowToast.getTextOfLatestToast());
        // Clearing the toast lets the next wait see only the toast from the next attempt.
        ShadowToast.reset();
        verify("1234");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Código incorrecto", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // the right code, but another cell
        Preferences.write(screen, Preferences.CELL, "6865550123");
        ShadowToast.reset();
        verify("4821");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
        // No result intent was set, so no success was reported to the caller.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
