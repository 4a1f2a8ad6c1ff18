/*
 * Server stand-in (see StandInServer): the owner's cars by VIN, the devices registered for push, the
 * screens visited, and the privacy notice.
 */
package com.tormero.honda.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Locale;
import java.util.Map;

import static com.tormero.honda.server.StandInServer.array;
import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class Usuarios {

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_usuario_honda/login", Usuarios::login);
        paths.put("/api/c_push/add_cliente", Usuarios::addCliente);
        paths.put("/api/c_push/delete_cliente", Usuarios::deleteCliente);
        paths.put("/api/c_historial/add", Usuarios::historial);
        paths.put("/aviso_privacidad", (request, data) -> Reply.text(data.get("aviso_privacidad").getAsString(), "text/html"));
    }

    /** The VIN the request names, as the cars are kept */
    static String vin(Request request) {
        return request.param("vin").trim().toUpperCase(Locale.ROOT);
    }

    /** The car registered under the VIN, in any case; null when unknown */
    static JsonObject car(JsonObject data, String vin) {
        JsonElement car = object(data, "autos").get(vin.trim().toUpperCase(Locale.ROOT));
        return car == null ? null : car.getAsJsonObject();
    }

    /** The car's whole record: owner, car, adviser, loyalty, warranty, pictures, manual */
    private static Reply login(Request request, JsonObject data) {
        JsonObject car = car(data, request.param("vin"));
        if (car == null) return Reply.json(result(0, "VIN no registrado"));
        JsonObject reply = result(1, "");
        reply.add("Data", car.deepCopy());
        return Reply.json(reply);
    }

    /** Registers the device's push token with its owner and adds the VIN ("NO": none) to its cars */
    private static Reply addCliente(Request request, JsonObject data) {
        JsonObject device = object(object(data, "dispositivos"), request.param("token"));
        for (String field : new String[]{"plataforma", "agencia", "nombre", "email", "facebook"}) {
            device.addProperty(field, request.param(field));
        }
        String vin = request.param("vin").toUpperCase(Locale.ROOT);
        JsonElement added = new JsonPrimitive(vin);
        if (!vin.equals("NO") && !array(device, "vins").contains(added)) array(device, "vins").add(added);
        return Reply.json(result(1, "Cliente registrado"));
    }

    /** Takes the VIN off the device's cars */
    private static Reply deleteCliente(Request request, JsonObject data) {
        JsonObject device = object(object(data, "dispositivos"), request.param("token"));
        array(device, "vins").remove(new JsonPrimitive(vin(request)));
        return Reply.json(result(1, "Cliente eliminado"));
    }

    private static Reply historial(Request request, JsonObject data) {
        JsonObject visit = new JsonObject();
        for (String field : new String[]{"token", "vin", "plataforma", "seccion"}) {
            visit.addProperty(field, request.param(field));
        }
        array(data, "historial").add(visit);
        return Reply.json(result(1, ""));
    }
}
