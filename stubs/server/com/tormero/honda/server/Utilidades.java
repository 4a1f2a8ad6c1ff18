/*
 * Server stand-in (see StandInServer): the utilities' outside services, answered from the data file as
 * the public services answer: CBP's border wait times (XML), the Dark Sky forecast of the city nearest
 * the coordinates, Frankfurter's exchange rates; and the dealer's videos.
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
import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

/**
 * Answers the utilities' outside services from the data file: garitas writes the data's garitas
 * object as XML, forecast sends the days of the data city nearest the requested point, and cambio
 * sends the rates stored under the requested base, EUR by default.
 */
final class Utilidades {

    static void register(Map<String, Handler> paths) {
        paths.put("/bwt/bwt.xml", Utilidades::garitas);
        paths.put("/forecast/*", Utilidades::forecast);
        paths.put("/current", Utilidades::cambio);
        paths.put("/api/c_autos/get_videos", (request, data) -> {
            JsonObject reply = result(1, "");
            reply.add("Data", array(data, "videos").deepCopy());
            return Reply.json(reply);
        });
    }

    /** The ports of "garitas" in CBP's schema: each key an element, each array a repeated element */
    private static Reply garitas(Request request, JsonObject data) {
        JsonObject feed = object(data, "garitas");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<border_wait_time>");
        xml.append("<number_of_ports>").append(array(feed, "port").size()).append("</number_of_ports>");
        elements(feed, xml);
        return Reply.text(xml.append("</border_wait_time>\n").toString(), "application/xml");
    }

    private static void elements(JsonObject object, StringBuilder xml) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            Iterable<JsonElement> values = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : java.util.List.of(e.getValue());
            for (JsonElement value : values) {
                xml.append('<').append(e.getKey()).append('>');
                if (value.isJsonObject()) elements(value.getAsJsonObject(), xml);
                else xml.append(value.getAsString().replace("&", "&amp;").replace("<", "&lt;"));
                xml.append("</").append(e.getKey()).append('>');
            }
        }
    }

    /** /forecast/{key}/{lat},{lon}/: the daily forecast of the data's city nearest the point */
    private static Reply forecast(Request request, JsonObject data) {
        String[] segments = request.path.split("/");
        double lat, lon;
        try {
            String[] point = segments[3].split(",");
            lat = Double.parseDouble(point[0]);
            lon = Double.parseDouble(point[1]);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("error", "The given location is invalid.");
            return new Reply(400, "application/json; charset=UTF-8", error.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Unlike the public forecast service, the days are not computed for the point itself but
        // copied from the nearest data city, and no currently or hourly block is sent.
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement c : array(data, "clima")) {
            JsonObject city = c.getAsJsonObject();
            double d = Math.hypot(city.get("lat").getAsDouble() - lat, city.get("lon").getAsDouble() - lon);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        JsonObject daily = new JsonObject();
        daily.add("data", nearest == null ? new JsonArray() : nearest.getAsJsonArray("dias").deepCopy());
        JsonObject reply = new JsonObject();
        reply.addProperty("latitude", lat);
        reply.addProperty("longitude", lon);
        reply.add("daily", daily);
        return Reply.json(reply);
    }

    /** Frankfurter: one unit of the "from" currency in the others; an unknown currency is not found */
    private static Reply cambio(Request request, JsonObject data) {
        JsonObject cambio = object(data, "tipo_cambio");
        String from = request.param("from").isEmpty() ? "EUR" : request.param("from");
        JsonElement rates = object(cambio, "rates").get(from);
        if (rates == null) return Reply.status(404, "{\"message\":\"not found\"}");
        JsonObject reply = new JsonObject();
        reply.addProperty("amount", 1.0);
        reply.addProperty("base", from);
        reply.add("date", cambio.get("date"));
        reply.add("rates", rates.deepCopy());
        return Reply.json(reply);
    }
}
