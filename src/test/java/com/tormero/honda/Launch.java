/*
 * Runs the app's launcher activity under Robolectric and prints where it ends up, with an optional
 * sign-in through LoginActivity first. The MAIN/LAUNCHER activity is resolved from the package
 * manager and started. Any screen that is finishing is then replaced by the activity it started,
 * so the run stops on the first screen that stays open. About two seconds of 20 ms looper steps,
 * each paired with a real sleep, let the screen settle. The visible view tree is then printed with
 * ids, texts and sizes, and a PNG of the decor view is written under target/screenshots.
 */
package com.tormero.honda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormero.honda.activities.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the server stand-in answers, the manifest's MAIN/LAUNCHER activity starts under
 * Robolectric and the screens it opens are followed; the last one's view tree is printed and its
 * screenshot written to target/screenshots/. With -Dsignin="Name <e-mail>" that user first signs in on
 * the sign-in screen. Not a test (surefire skips the name):
 *   mvn -q test -Dtest=Launch [-Dsignin="Laura Gomez <laura@correo.example>"]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends Harness {

    @Test
    public void launch() throws Exception {
        String user = System.getProperty("signin");
        // The sign-in runs before the launcher starts, so the launcher finds the login already
        // stored and routes as it does for a signed-in user.
        if (user != null) signIn(user.replaceAll("\\s*<.*", ""), user.replaceAll(".*<|>.*", ""));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this app's package, so only its own launcher entries are found.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is used, and the query must find at least one. setClassName makes
        // the intent explicit so start() can load the class by name.
        Activity screen = start(main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        Intent next;
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) screen = start(next);
        long settle = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < settle) {
            // the clock moves as on a phone: Picasso delivers its pictures in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads wall-clock time between looper steps;
            // advancing the looper alone does not wait for them.
            Thread.sleep(20);
        }

        System.out.println("screen: " + screen.getClass().getName() + ", title \"" + screen.getTitle() + "\"");
        // Only the content view is dumped, so the window decoration and action bar are left out of
        // the text tree but still show in the screenshot.
        dump(screen.findViewById(android.R.id.content), "  ");
        View root = screen.getWindow().getDecorView();
        // After setup the decor view has its laid-out size, and the NATIVE graphics mode makes
        // draw() render real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the final activity's simple class name, so a later run that ends
        // on the same screen overwrites it.
        File png = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Loads the class named by the intent's explicit component and runs it through create, start
     * and resume with that intent. The intent must name a component.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fills LoginActivity's name and e-mail fields and taps its button. The activity is used only
     * for what the tap stores and is not followed further.
     */
    private static void signIn(String nombre, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_nombre_editext)).setText(nombre);
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText(email);
        login.findViewById(R.id.login_acceder_button).performClick();
        System.out.println("signed in: " + nombre + " <" + email + ">");
    }

    /**
     * Prints one line per visible view, depth-first, with two more spaces of indent per level. A
     * view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Ids of zero or below, such as View.NO_ID (-1), get no label.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // getResourceEntryName throws for ids that have no resource entry, such as ids
                // generated at runtime. Such views are printed without an id.
                id = "";
            }
        }
        // Every TextView subclass, including buttons and edit fields, also prints its text in
        // quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
