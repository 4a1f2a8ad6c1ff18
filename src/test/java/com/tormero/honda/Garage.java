package com.tormero.honda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.server.StandInServer;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/** The cars a user registered, stored as registration stores them, and dialog lookups. */
final class Garage {

    static final String ACCORD = "1HGCV1F3XKA000001", CIVIC = "19XFL2H88PE000003";

    /** Stores the server's record of the VIN as AddVINActivity does; activo as the hub's choice leaves it */
    static ClienteAuto store(StandInServer server, String vin, boolean active) throws JSONException {
        JSONObject car = new JSONObject(server.data().getAsJsonObject("autos").getAsJsonObject(vin).toString());
        ClienteAuto stored = Realm.getDefaultInstance().copyToRealmOrUpdate(new ClienteAuto(car.getJSONObject("cliente"),
                car.getJSONObject("auto"), car.getJSONObject("asesor"), car.getJSONObject("optima")));
        stored.setActivo(active ? 1 : 0);
        return stored;
    }

    /** The appointments the server holds, booked or cancelled */
    static JsonObject cita(StandInServer server, int i) {
        return server.data().getAsJsonArray("citas").get(i).getAsJsonObject();
    }

    /** Taps a dialog's button; the dialog hands the tap on through the main looper */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of a dialog's list */
    static void pick(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An appointment someone booked: the hour's workshop, date and time, as generar_cita keeps it */
    static void booked(StandInServer server, String id, String vin, String hora, String servicio) {
        JsonObject cita = new JsonObject();
        for (com.google.gson.JsonElement h : server.data().getAsJsonArray("horarios")) {
            JsonObject slot = h.getAsJsonObject();
            if (!slot.get("id").getAsString().equals(hora)) continue;
            cita.addProperty("id_calendario", hora);
            cita.addProperty("fecha_cita", java.time.LocalDate.now().plusDays(slot.get("dia").getAsInt()).toString());
            cita.addProperty("hora_cita", slot.get("hora").getAsString());
            cita.addProperty("city", new String[]{"", "Ensenada", "Mexicali", "Tijuana"}[slot.get("taller").getAsInt()]);
        }
        cita.addProperty("id", id);
        cita.addProperty("folio", "CS-" + id);
        cita.addProperty("vin", vin);
        cita.addProperty("nombre", "Juan Pérez");
        cita.addProperty("id_servicio", servicio);
        cita.addProperty("adicionales", "");
        cita.addProperty("cancelada", false);
        server.data().getAsJsonArray("citas").add(cita);
    }

    /** The first view of the class inside the dialog */
    static <V extends View> V find(Dialog dialog, Class<V> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
