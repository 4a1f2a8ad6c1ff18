/*
 * Server stand-in (see StandInServer): the push notifications of a device, addressed to its token, to
 * one of its VINs or to all ("para": "todos"); the like state per client (VIN or token) and the read
 * marks per token that the hub's counts follow.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Map;

import static com.tormero.honda.server.StandInServer.array;
import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class Notificaciones {

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_push/get", Notificaciones::list);
        paths.put("/api/c_push/numero_notificaciones", Notificaciones::count);
        paths.put("/api/c_push/notificaciones_leidas", Notificaciones::read);
        paths.put("/api/c_push/update_like", (request, data) -> like(request, data, "2"));
        paths.put("/api/c_push/update_unlike", (request, data) -> like(request, data, "1"));
    }

    /** The notifications for the token, the VINs registered with it, and the VIN sent */
    private static JsonArray addressed(JsonObject data, String token, String vin) {
        JsonArray vins = array(object(object(data, "dispositivos"), token), "vins");
        JsonArray found = new JsonArray();
        for (JsonElement element : array(data, "notificaciones")) {
            String to = element.getAsJsonObject().get("para").getAsString();
            if (to.equals("todos") || to.equals(token) || to.equalsIgnoreCase(vin) || vins.contains(new JsonPrimitive(to))) {
                found.add(element);
            }
        }
        return found;
    }

    private static Reply list(Request request, JsonObject data) {
        String vin = request.param("vin");
        JsonObject likes = object(object(data, "likes"), vin.isEmpty() ? request.param("token") : vin);
        JsonArray list = new JsonArray();
        for (JsonElement element : addressed(data, request.param("token"), vin)) {
            JsonObject push = element.getAsJsonObject().deepCopy();
            String id = push.get("id").getAsString();
            push.addProperty("like", likes.has(id) ? likes.get(id).getAsString() : "0");
            list.add(push);
        }
        JsonObject reply = new JsonObject();
        reply.add("Data", list);
        return Reply.json(reply);
    }

    private static Reply count(Request request, JsonObject data) {
        JsonArray read = array(object(data, "leidas"), request.param("token"));
        int unread = 0;
        for (JsonElement push : addressed(data, request.param("token"), "")) {
            if (!read.contains(push.getAsJsonObject().get("id"))) unread++;
        }
        JsonObject numbers = new JsonObject();
        numbers.addProperty("numero", String.valueOf(unread));
        numbers.addProperty("numero_promociones", String.valueOf(array(data, "banners").size()));
        JsonObject reply = result(1, "");
        reply.add("Data", numbers);
        return Reply.json(reply);
    }

    private static Reply read(Request request, JsonObject data) {
        JsonArray read = array(object(data, "leidas"), request.param("token"));
        for (JsonElement push : addressed(data, request.param("token"), "")) {
            if (!read.contains(push.getAsJsonObject().get("id"))) read.add(push.getAsJsonObject().get("id"));
        }
        return Reply.json(result(1, ""));
    }

    private static Reply like(Request request, JsonObject data, String like) {
        object(object(data, "likes"), request.param("client")).addProperty(request.param("id"), like);
        return Reply.json(result(1, ""));
    }
}
