/*
 * Checks the HomeActivity hub. One test taps every Button under the content view, collected by a
 * depth-first walk, and requires each tap to start an intent the package manager can resolve. The
 * other checks that signing out clears the login flag and stored name, opens LoginActivity and
 * finishes the hub.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.LoginActivity;
import com.tormero.honda.classes.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The hub opens each top-level screen and signs out. */
public class HomeTest extends Harness {

    @Test
    public void eachEntryOpensARegisteredScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<Button> entries = new ArrayList<>();
        collect(home.findViewById(android.R.id.content), entries);
        // getNextStartedActivity removes each intent as it reads it, so a button that starts
        // nothing yields null, and the failure message names that button by its text.
        for (Button entry : entries) {
            entry.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // A non-null resolveActivity result means the target activity is declared in the
            // manifest Robolectric loaded.
            assertTrue(entry.getText() + " opens nothing", next != null
                    && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) != null);
        }
    }

    /**
     * Visits each view before its children, so buttons are collected in layout order.
     */
    private static void collect(View view, List<Button> buttons) {
        if (view instanceof Button) buttons.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    @Test
    public void signOutForgetsTheUserAndReturnsToSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Preferences.setLogin(home, true);
        Preferences.write(home, Preferences.NOMBRE, "Laura Gomez");
        // The view argument is null, so logout must not depend on which view was tapped.
        home.logout(null);
        assertFalse(Preferences.getLogin(home));
        assertEquals("", Preferences.read(home, Preferences.NOMBRE));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
