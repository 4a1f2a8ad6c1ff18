/*
 * Server stand-in (see StandInServer): "my menu": the tiles of the owner's cars, the printable
 * report of a car's last multipoint inspection, and the CPH rewards accounts.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Locale;
import java.util.Map;

import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class MiMenu {

    static void register(Map<String, Handler> paths) {
        paths.put("/c_app/autos_vin", MiMenu::autosVin);
        paths.put("/multipuntos-imprimir/*", MiMenu::multipuntos);
        paths.put("/ws/jsonlogin.php", MiMenu::cph);
        paths.put("/wsoptima/jsonlogin.php", MiMenu::cph);
    }

    /** One tile per requested VIN that is registered: its id, the model's picture and the VIN */
    private static Reply autosVin(Request request, JsonObject data) {
        JsonArray tiles = new JsonArray();
        for (String vin : request.params("vins[]")) {
            JsonObject car = Usuarios.car(data, vin);
            if (car == null) continue;
            JsonObject tile = new JsonObject();
            tile.addProperty("id", car.get("id").getAsString());
            String modelo = car.getAsJsonObject("auto").get("modelo").getAsString();
            tile.addProperty("imagen", "http://happ.autodealer.example/assets/img/modelos/"
                    + modelo.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "") + ".png");
            tile.addProperty("vin", car.getAsJsonObject("auto").get("vin").getAsString());
            tiles.add(tile);
        }
        JsonObject reply = result(1, "");
        reply.add("Data", tiles);
        return Reply.json(reply);
    }

    /** The printable report of an order's multipoint inspection: each point and its state */
    private static Reply multipuntos(Request request, JsonObject data) {
        String order = request.path.substring(request.path.lastIndexOf('/') + 1);
        JsonElement sections = object(data, "multipuntos").get(order);
        if (sections == null) return Reply.status(404, "no such order: " + order);
        StringBuilder report = new StringBuilder("Multipuntos orden " + order + ":");
        for (JsonElement section : sections.getAsJsonArray()) {
            for (JsonElement point : section.getAsJsonObject().getAsJsonArray("data")) {
                report.append(' ').append(point.getAsJsonObject().get("name").getAsString()).append(' ')
                        .append(ESTADOS[point.getAsJsonObject().get("status").getAsInt()]).append(',');
            }
        }
        return Archivos.pdf(report.substring(0, report.length() - 1));
    }

    /** success 1 and the balance when the account exists and the NIP is its own */
    private static Reply cph(Request request, JsonObject data) {
        JsonElement account = object(data, "cuentas_cph").get(request.param("cuenta").trim());
        JsonObject reply = new JsonObject();
        if (account == null || !account.getAsJsonObject().get("nip").getAsString().equals(request.param("nip"))) {
            reply.addProperty("success", 0);
        } else {
            reply.addProperty("success", 1);
            reply.addProperty("psaldo", account.getAsJsonObject().get("psaldo").getAsString());
        }
        return Reply.json(reply);
    }

    private static final String[] ESTADOS = {"bien", "atender pronto", "urgente"};
}
