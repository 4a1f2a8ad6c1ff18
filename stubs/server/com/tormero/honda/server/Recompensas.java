/*
 * Server stand-in (see StandInServer): the CPH rewards accounts, each with its NIP and balance.
 */
package com.tormero.honda.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Map;

import static com.tormero.honda.server.StandInServer.object;

final class Recompensas {

    static void register(Map<String, Handler> paths) {
        paths.put("/ws/jsonlogin.php", Recompensas::login);
        paths.put("/wsoptima/jsonlogin.php", Recompensas::login);
    }

    /** The balance of the account when its NIP matches: {"success":1,"psaldo":...}, else {"success":0} */
    private static Reply login(Request request, JsonObject data) {
        JsonElement cuenta = object(data, "cuentas_cph").get(request.param("cuenta"));
        JsonObject reply = new JsonObject();
        if (cuenta == null || !cuenta.getAsJsonObject().get("nip").getAsString().equals(request.param("nip"))) {
            reply.addProperty("success", 0);
        } else {
            reply.addProperty("success", 1);
            reply.addProperty("psaldo", cuenta.getAsJsonObject().get("psaldo").getAsString());
        }
        return Reply.json(reply);
    }
}
