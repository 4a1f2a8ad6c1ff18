/*
 * Robolectric tests of the my-cars screen. Each test stores cars on the fake server through
 * Garage, builds MisAutosActivity with show(), and uses each row's options dialog to rename a car,
 * make it the main one or delete it. Results are checked in three places: the list rows, the
 * ClienteAuto records in Realm, and the vins array the server keeps under the device token. The
 * @Before step runs before show() because it writes the token preference and creates that device
 * entry, whose vins array starts with only ACCORD.
 */
package com.tormero.honda;

import static com.tormero.honda.Garage.ACCORD;
import static com.tormero.honda.Garage.CIVIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.tormero.honda.activities.MisAutosActivity;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.Preferences;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My cars; change the alias, make a car the main one, delete one. */
public class MisAutosTest extends Harness {

    /**
     * show() reassigns this field and list. The second test calls show() again so that a newly
     * built activity reads the car stored after the deletions.
     */
    private MisAutosActivity misAutos;
    private ListView list;

    @Before
    public void open() throws Exception {
        // The token "push-1" has to match the dispositivos key created below and read back in the
        // first test.
        Preferences.write(org.robolectric.RuntimeEnvironment.getApplication(), Preferences.TOKEN, "push-1");
        JsonArray vins = new JsonArray();
        vins.add(ACCORD);
        server.data().getAsJsonObject("dispositivos").add("push-1", new com.google.gson.JsonObject());
        server.data().getAsJsonObject("dispositivos").getAsJsonObject("push-1").add("vins", vins);
    }

    private void show() {
        misAutos = Robolectric.buildActivity(MisAutosActivity.class).setup().get();
        list = misAutos.findViewById(R.id.misautos_list);
    }

    /**
     * Each call builds a new row view with no recycled view. A row read after an action therefore
     * shows the adapter's current data.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Clicking row i, with position and id both i, opens its options dialog. The helper takes the
     * latest dialog Robolectric has recorded as that dialog.
     */
    private AlertDialog options(int i) {
        list.performItemClick(row(i), i, i);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private ClienteAuto car(String vin) {
        return Realm.getDefaultInstance().where(ClienteAuto.class).equalTo("vin", vin).findAll().first();
    }

    @Test
    public void aliasMainCarAndDeleteChangeTheListAndTheDevice() throws Exception {
        // ACCORD is stored as the main car (true) and CIVIC is not. So row 0 shows the check mark
        // and row 1 hides it.
        Garage.store(server, ACCORD, true);
        Garage.store(server, CIVIC, false);
        show();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Accord Touring " + ACCORD, ((TextView) row(0).findViewById(R.id.item_misautos_desc)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_misautos_check).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.item_misautos_check).getVisibility());

        // In the options dialog the positive button opens the alias dialog, the negative button
        // makes the car the main one, and the neutral button deletes it, as the steps below use
        // them.
        Garage.click(options(1), AlertDialog.BUTTON_POSITIVE);
        AlertDialog alias = (AlertDialog) ShadowDialog.getLatestDialog();
        Garage.find(alias, EditText.class).setText("Trabajo");
        Garage.click(alias, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Trabajo", ((TextView) row(1).findViewById(R.id.item_misautos_title)).getText().toString());

        Garage.click(options(1), AlertDialog.BUTTON_NEGATIVE);
        // Making CIVIC the main car sets its activo to 1 and resets ACCORD's to 0, so only one car
        // is main.
        assertEquals(1, car(CIVIC).getActivo());
        assertEquals(0, car(ACCORD).getActivo());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.item_misautos_check).getVisibility());
        JsonArray device = server.data().getAsJsonObject("dispositivos").getAsJsonObject("push-1").getAsJsonArray("vins");
        // The device's vins array changes asynchronously, so the test polls for the new VIN
        // instead of asserting it at once.
        waitFor(() -> device.contains(new JsonPrimitive(CIVIC)));

        // Row 0, ACCORD, can be deleted now that it is no longer the main car. The remaining row's
        // title tag holds the CIVIC record.
        Garage.click(options(0), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CIVIC, ((ClienteAuto) row(0).findViewById(R.id.item_misautos_title).getTag()).getVin());
        waitFor(() -> !device.contains(new JsonPrimitive(ACCORD)));
    }

    @Test
    public void theMainCarIsDeletableOnlyWhenItIsTheOnlyOne() throws Exception {
        Garage.store(server, ACCORD, true);
        Garage.store(server, CIVIC, false);
        show();
        // For the main car, when a second car exists, both the delete (neutral) and make-main
        // (negative) buttons are hidden.
        AlertDialog main = options(0);
        assertEquals(View.GONE, main.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, main.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        main.dismiss();

        // CIVIC, the car that is not main, is deleted first, so only the main car is left.
        Garage.click(options(1), AlertDialog.BUTTON_NEUTRAL);
        // the only car left may go, though it is the main one
        Garage.click(options(0), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, list.getAdapter().getCount());
        // Deleting the last car removes it from Realm as well as from the list.
        assertFalse(Realm.getDefaultInstance().where(ClienteAuto.class).findAll().iterator().hasNext());

        // an empty alias changes nothing
        Garage.store(server, ACCORD, true);
        show();
        Garage.click(options(0), AlertDialog.BUTTON_POSITIVE);
        Garage.click(((AlertDialog) ShadowDialog.getLatestDialog()), AlertDialog.BUTTON_POSITIVE);
        // Confirming the alias dialog without typing anything keeps the stored alias.
        assertEquals("Mi Honda", car(ACCORD).getAlias());
    }
}
