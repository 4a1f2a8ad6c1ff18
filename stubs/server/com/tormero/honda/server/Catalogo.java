/*
 * Server stand-in (see StandInServer): the model catalogue with its versions, photos and service
 * price tables, the express quotes received, and the promotion banners.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Map;

import static com.tormero.honda.server.StandInServer.array;
import static com.tormero.honda.server.StandInServer.result;

final class Catalogo {

    private static final String[] AUTO = {"id", "modelo", "imagen", "imagen_logo", "ficha", "fecha", "precio", "anio", "accesorios", "versiones"};
    private static final String[] COTIZACION = {"nombre", "correo", "telefono", "accord", "city", "civic", "crv", "fit", "hrv", "odyssey", "pilot", "brv"};

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_autos/autos", Catalogo::autos);
        paths.put("/api/c_autos/get_fotos", Catalogo::fotos);
        paths.put("/api/c_autos/get_costo_servicios", Catalogo::costoServicios);
        paths.put("/api/c_autos/cotizacion", Catalogo::cotizacion);
        paths.put("/api/c_push/banners", (request, data) -> answer(array(data, "banners").deepCopy()));
    }

    private static Reply answer(JsonElement payload) {
        JsonObject reply = result(1, "");
        reply.add("Data", payload);
        return Reply.json(reply);
    }

    /** The model of the id; null when none */
    private static JsonObject modelo(JsonObject data, String id) {
        for (JsonElement auto : array(data, "catalogo")) {
            if (auto.getAsJsonObject().get("id").getAsString().equals(id)) return auto.getAsJsonObject();
        }
        return null;
    }

    private static Reply autos(Request request, JsonObject data) {
        JsonArray autos = new JsonArray();
        for (JsonElement model : array(data, "catalogo")) {
            JsonObject auto = new JsonObject();
            for (String field : AUTO) auto.add(field, model.getAsJsonObject().get(field).deepCopy());
            autos.add(auto);
        }
        return answer(autos);
    }

    private static Reply fotos(Request request, JsonObject data) {
        JsonObject modelo = modelo(data, request.param("id"));
        if (modelo == null) return Reply.json(result(0, "Modelo no encontrado"));
        return answer(modelo.get("fotos").deepCopy());
    }

    /** One table per engine of the model, each headed by the model's name */
    private static Reply costoServicios(Request request, JsonObject data) {
        JsonObject modelo = modelo(data, request.param("id"));
        if (modelo == null) return Reply.json(result(0, "Modelo no encontrado"));
        JsonArray tablas = modelo.getAsJsonArray("servicios").deepCopy();
        for (JsonElement tabla : tablas) tabla.getAsJsonObject().add("modelo", modelo.get("modelo"));
        JsonObject reply = result(1, "");
        reply.add("Data", tablas);
        reply.add("Fecha", data.get("vigencia_servicios"));
        return Reply.json(reply);
    }

    /** Records the request once (the app may send it twice); the contact fields are required */
    private static Reply cotizacion(Request request, JsonObject data) {
        JsonObject cotizacion = new JsonObject();
        for (String field : COTIZACION) cotizacion.addProperty(field, request.param(field));
        for (String field : new String[]{"nombre", "correo", "telefono"}) {
            if (request.param(field).isEmpty()) return Reply.json(result(0, "Falta " + field));
        }
        if (!array(data, "cotizaciones").contains(cotizacion)) array(data, "cotizaciones").add(cotizacion);
        return Reply.json(result(1, "Cotización recibida"));
    }
}
