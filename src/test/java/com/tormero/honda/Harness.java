package com.tormero.honda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.server.StandInServer;

import io.realm.Realm;
import io.realm.RealmResults;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: the server stand-in answers every request, from its data file as it ships,
 * and the app's store starts empty. Android starts the manifest's providers (Picasso's); Robolectric
 * leaves that to the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        server.reset();
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a phone has been up a while: taps are debounced against the time since boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        RealmResults<ClienteAuto> cars = Realm.getDefaultInstance().where(ClienteAuto.class).findAll();
        while (!cars.isEmpty()) cars.first().deleteFromRealm();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
