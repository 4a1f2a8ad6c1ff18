/*
 * Exercises LoginActivity, which open() creates anew before each test. type() fills name and
 * e-mail and taps sign-in. A valid pair stores the login flag, the trimmed name, the e-mail and
 * 'NO' under FACEBOOK, then starts HomeActivity; invalid fields get errors and nothing is stored.
 * The Facebook tests steer the account through the 'facebook.account' system property, pointing it
 * at a properties file whose id is empty to make sign-in fail. The last test opens the privacy
 * notice and checks the URL its WebView loaded.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tormero.honda.activities.HomeActivity;
import com.tormero.honda.activities.LoginActivity;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.URL;
import com.tormero.honda.fragments.AvisoPrivacidadFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with name and e-mail, with Facebook, and the privacy notice. */
public class LoginTest extends Harness {

    private LoginActivity login;

    @Before
    public void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String nombre, String email) {
        ((EditText) login.findViewById(R.id.login_nombre_editext)).setText(nombre);
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText(email);
        login.findViewById(R.id.login_acceder_button).performClick();
    }

    @Test
    public void signInWithNameAndEmailOpensTheHub() {
        // Surrounding spaces are trimmed before the name is stored.
        type(" Laura Gomez ", "laura@correo.example");
        assertTrue(Preferences.getLogin(login));
        assertEquals("Laura Gomez", Preferences.read(login, Preferences.NOMBRE));
        assertEquals("laura@correo.example", Preferences.read(login, Preferences.EMAIL));
        assertEquals("NO", Preferences.read(login, Preferences.FACEBOOK));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badFieldsShowTheirErrorsAndSignNobodyIn() {
        // Both values are rejected, so each field gets an error and no login or next screen
        // follows.
        type("L", "laura@correo");
        assertNotNull(((EditText) login.findViewById(R.id.login_email_edittext)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.login_nombre_editext)).getError());
        assertFalse(Preferences.getLogin(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A longer name clears only the name error while the same e-mail still blocks sign-in,
        // which shows each field is checked on its own.
        type("Laura", "laura@correo");
        assertNull(((EditText) login.findViewById(R.id.login_nombre_editext)).getError());
        assertFalse(Preferences.getLogin(login));
    }

    @Test
    public void facebookSignsInTheLocalAccountWithItsEmail() {
        // With no facebook.account property the local account is used. The wait covers the
        // asynchronous profile fetch before the login is stored.
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> Preferences.getLogin(login));
        assertEquals("Laura Gomez", Preferences.read(login, Preferences.NOMBRE));
        assertEquals("laura.gomez@correo.example", Preferences.read(login, Preferences.EMAIL));
        assertEquals("100000000000001", Preferences.read(login, Preferences.FACEBOOK));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void facebookWithNoAccountShowsTheError() throws Exception {
        File none = File.createTempFile("facebook", ".properties");
        // An account file with an empty id makes this sign-in fail with the error toast and no
        // login.
        Files.writeString(none.toPath(), "id=\n");
        System.setProperty("facebook.account", none.getPath());
        try {
            login.findViewById(R.id.login_button).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.error_facebook), ShadowToast.getTextOfLatestToast());
            assertFalse(Preferences.getLogin(login));

            // signed in with the local account, but its profile does not come
            System.clearProperty("facebook.account");
            // Clearing the property lets this tap sign in with the local account. Setting it back
            // straight after makes the later profile request find no account.
            login.findViewById(R.id.login_button).performClick();
            System.setProperty("facebook.account", none.getPath());
            // The first toast is cleared so the wait below ends only on a new one.
            ShadowToast.reset();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.error_facebook), ShadowToast.getTextOfLatestToast());
            assertFalse(Preferences.getLogin(login));
        } finally {
            // Cleared in finally so a failing assertion does not leave the property set for later
            // tests in the same JVM.
            System.clearProperty("facebook.account");
        }
    }

    @Test
    public void privacyNoticeLoadsTheDealersPage() {
        // The click handler takes a View it does not need here, so null is passed and it is called
        // directly.
        login.openAvisoPrivacidad(null);
        // The dialog fragment is added under this tag; waiting lets the transaction commit before
        // it is looked up.
        waitFor(() -> login.getFragmentManager().findFragmentByTag("LoginActivity.fragment") != null);
        AvisoPrivacidadFragment dialog = (AvisoPrivacidadFragment) login.getFragmentManager().findFragmentByTag("LoginActivity.fragment");
        WebView page = dialog.getDialog().findViewById(R.id.webview);
        assertEquals(URL.aviso_privacidad, shadowOf(page).getLastLoadedUrl());
    }
}
