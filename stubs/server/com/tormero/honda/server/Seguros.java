/*
 * Server stand-in (see StandInServer): the insurance policy of each car by VIN. A saved policy is what
 * the next read returns, and it sets the car's insurance summary that the login gives.
 */
package com.tormero.honda.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.time.LocalDate;
import java.util.Map;

import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class Seguros {

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_usuario_honda/seguro", Seguros::leer);
        paths.put("/api/c_autos/seguro", Seguros::guardar);
    }

    /** The stored policy of the VIN; Status 0 when it has none, so the app keeps what it holds */
    private static Reply leer(Request request, JsonObject data) {
        JsonElement poliza = object(data, "seguros").get(Usuarios.vin(request));
        if (poliza == null) return Reply.json(result(0, "Sin seguro registrado"));
        JsonObject reply = result(1, "");
        reply.add("Data", poliza.deepCopy());
        return Reply.json(reply);
    }

    /** Stores the policy under the read's names and updates the car's summary {seg, segVigencia, info} */
    private static Reply guardar(Request request, JsonObject data) {
        String vin = Usuarios.vin(request);
        JsonObject car = Usuarios.car(data, vin);
        if (car == null) return Reply.json(result(0, "VIN no registrado"));
        JsonObject poliza = new JsonObject();
        poliza.addProperty("poliza", request.param("poliza"));
        poliza.addProperty("fecha_inicio", request.param("inicio"));
        poliza.addProperty("fecha_final", request.param("fin"));
        poliza.addProperty("nombre", request.param("nombre"));
        poliza.addProperty("telefono", request.param("tel"));
        object(data, "seguros").add(vin, poliza);
        boolean vigente = !LocalDate.parse(request.param("fin")).isBefore(LocalDate.now());
        JsonObject resumen = new JsonObject();
        resumen.addProperty("seg", vigente);
        resumen.addProperty("segVigencia", (vigente ? "Seguro vigente hasta " : "Seguro vencido el ") + request.param("fin"));
        resumen.addProperty("info", "Ver mi póliza");
        car.add("seguro", resumen);
        return Reply.json(result(1, "Seguro guardado"));
    }
}
