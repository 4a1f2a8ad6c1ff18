/*
 * Server stand-in (see StandInServer): the car-tracking service (api.kuktrackpro.com/v2, Navixy-style).
 * Its users with their trackers, each tracker's last state, and the sessions that user/auth opens: a
 * session hash stands until it is taken out of "sesiones", which ends it.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Map;
import java.util.UUID;

import static com.tormero.honda.server.StandInServer.object;

final class Rastreo {

    static void register(Map<String, Handler> paths) {
        paths.put("/v2/user/auth", Rastreo::auth);
        paths.put("/v2/tracker/list", Rastreo::list);
        paths.put("/v2/tracker/get_states", Rastreo::states);
    }

    /** A new session hash for a user whose password matches */
    private static Reply auth(Request request, JsonObject data) {
        JsonElement user = object(rastreo(data), "usuarios").get(request.param("login"));
        if (user == null || !user.getAsJsonObject().get("password").getAsString().equals(request.param("password"))) {
            return error(12, "Wrong login or password");
        }
        String hash = UUID.randomUUID().toString().replace("-", "");
        object(rastreo(data), "sesiones").addProperty(hash, request.param("login"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("hash", hash);
        return Reply.json(reply);
    }

    /** The session user's trackers: {"list": [{id, label}]} */
    private static Reply list(Request request, JsonObject data) {
        JsonArray ids = trackers(request, data);
        if (ids == null) return error(4, "User or API key not found or session ended");
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject tracker = new JsonObject();
            tracker.addProperty("id", id.getAsInt());
            tracker.addProperty("label", tracker(data, id).get("label").getAsString());
            list.add(tracker);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("list", list);
        return Reply.json(reply);
    }

    /** The last state of each asked tracker that is the session user's: {"states": {"id": {...}}} */
    private static Reply states(Request request, JsonObject data) {
        JsonArray ids = trackers(request, data);
        if (ids == null) return error(4, "User or API key not found or session ended");
        JsonObject states = new JsonObject();
        for (JsonElement id : JsonParser.parseString(request.param("trackers")).getAsJsonArray()) {
            if (ids.contains(id)) states.add(id.getAsString(), tracker(data, id).get("estado").deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("states", states);
        return Reply.json(reply);
    }

    private static JsonObject rastreo(JsonObject data) {
        return object(data, "rastreo");
    }

    private static JsonObject tracker(JsonObject data, JsonElement id) {
        return object(rastreo(data), "trackers").getAsJsonObject(id.getAsString());
    }

    /** The tracker ids of the session's user; null when the hash opens no session */
    private static JsonArray trackers(Request request, JsonObject data) {
        JsonElement user = object(rastreo(data), "sesiones").get(request.param("hash"));
        if (user == null) return null;
        return object(rastreo(data), "usuarios").getAsJsonObject(user.getAsString()).getAsJsonArray("trackers");
    }

    private static Reply error(int code, String description) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.add("status", status);
        return Reply.json(reply);
    }
}
