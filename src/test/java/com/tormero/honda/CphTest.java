/*
 * Checks addCPHActivity, which links a CPH rewards account. type() fills the account and NIP
 * fields and taps the access button, and the tests check what ends up in Preferences once the
 * server answers. A successful login finishes the activity and stores the account, the NIP and the
 * formatted balance. A refused NIP shows a toast, leaves the button usable and stores no NIP.
 * contactCPH is checked with and without a WhatsApp package installed.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.tormero.honda.activities.addCPHActivity;
import com.tormero.honda.classes.Preferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Link a CPH rewards account; its balance is kept for the menu. */
public class CphTest extends Harness {

    private addCPHActivity cph;

    @Before
    public void open() {
        cph = Robolectric.buildActivity(addCPHActivity.class).setup().get();
    }

    /**
     * Each call overwrites both fields, so a second call in one test replaces the first input.
     */
    private void type(String cuenta, String nip) {
        ((EditText) cph.findViewById(R.id.addcph_cuenta_edittext)).setText(cuenta);
        ((EditText) cph.findViewById(R.id.addcph_cph_edittext)).setText(nip);
        cph.findViewById(R.id.addcph_acceder_button).performClick();
    }

    @Test
    public void anAccountWithItsNipIsLinkedWithItsBalance() {
        type("700123456", "4321");
        // The login completes asynchronously; waitFor pumps the main looper until the activity
        // finishes.
        waitFor(() -> cph.isFinishing());
        assertEquals("700123456", Preferences.read(cph, Preferences.CUENTACPH));
        assertEquals("4321", Preferences.read(cph, Preferences.NIPCPH));
        assertEquals("$1,250.00", Preferences.read(cph, Preferences.SALDOCPH));
        // The login request must have reached the server over https.
        assertEquals("https", server.scheme("/ws/jsonlogin.php"));
    }

    @Test
    public void aWrongNipOrShortFieldsLinkNothing() {
        // A two-character account and NIP both fail the screen's own checks, so each field shows
        // an error.
        type("70", "43");
        assertNotNull(((EditText) cph.findViewById(R.id.addcph_cuenta_edittext)).getError());
        assertNotNull(((EditText) cph.findViewById(R.id.addcph_cph_edittext)).getError());

        // A well-formed account with NIP 1111 is refused by the server. The error toast shows, the
        // button is enabled again, the activity stays open, and NIPCPH still reads back empty.
        type("700123456", "1111");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(cph.getString(R.string.error_cph), ShadowToast.getTextOfLatestToast());
        assertTrue(cph.findViewById(R.id.addcph_acceder_button).isEnabled());
        assertFalse(cph.isFinishing());
        assertEquals("", Preferences.read(cph, Preferences.NIPCPH));
    }

    @Test
    public void contactOpensWhatsappOnlyWhenInstalled() {
        // Without WhatsApp installed, tapping contact starts nothing.
        cph.contactCPH(cph.findViewById(R.id.addcph_acceder_button));
        assertNull(shadowOf(cph).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once a package named com.whatsapp is installed, the same call opens a VIEW intent on the
        // WhatsApp send URL carrying a phone parameter.
        shadowOf(cph.getPackageManager()).installPackage(whatsapp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap debounce
        cph.contactCPH(cph.findViewById(R.id.addcph_acceder_button));
        Intent chat = shadowOf(cph).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
    }
}
