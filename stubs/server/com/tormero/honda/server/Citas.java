/*
 * Server stand-in (see StandInServer): the workshops' free hours, the first-service offer, the booking
 * catalogue and the booked service appointments. An hour ("horarios") lies "dia" days from today; a
 * booking takes it, a cancel gives it back.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.tormero.honda.server.StandInServer.array;
import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class Citas {

    /** The city of each workshop id */
    static final String[] CIUDADES = {"", "Ensenada", "Mexicali", "Tijuana"};

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_usuario_honda/exist_appointment", Citas::existAppointment);
        paths.put("/api/c_citas_honda/horas_por_servicio", Citas::horas);
        paths.put("/api/c_citas_honda/horas_por_servicio_primer_cita", Citas::horas);
        paths.put("/api/cita_api/generar_cita", Citas::generarCita);
        paths.put("/api/c_citas_honda/servicios_modelos", (request, data) -> Reply.json(catalogo(data)));
        paths.put("/api/c_usuario_honda/appointment", (request, data) ->
                appointment(data, cita(data, "vin", Usuarios.vin(request))));
        paths.put("/api/c_usuario_honda/appointment_by_id", (request, data) -> appointment(data, cita(data, "id", request.param("id"))));
        paths.put("/api/c_usuario_honda/cancel_appointment", Citas::cancel);
    }

    /** The models, services and additional services one can book: {"Status":1,"Modelos","Servicios","Adicionales"} */
    private static JsonObject catalogo(JsonObject data) {
        JsonObject reply = result(1, "");
        for (String list : new String[]{"Modelos", "Servicios", "Adicionales"}) {
            reply.add(list, array(object(data, "catalogo_citas"), list));
        }
        return reply;
    }

    /** The latest active appointment whose field has the value; null when none */
    private static JsonObject cita(JsonObject data, String field, String value) {
        JsonObject found = null;
        for (JsonElement c : array(data, "citas")) {
            JsonObject cita = c.getAsJsonObject();
            if (active(cita) && !value.isEmpty() && value.equals(text(cita, field))) found = cita;
        }
        return found;
    }

    /** An appointment as the app reads it; none is an appointment with every field empty but "info" */
    private static Reply appointment(JsonObject data, JsonObject cita) {
        JsonObject shown = new JsonObject();
        shown.addProperty("id", cita == null ? "" : text(cita, "id"));
        shown.addProperty("folio", cita == null ? "" : text(cita, "folio"));
        shown.addProperty("date", cita == null ? "" : text(cita, "fecha_cita"));
        shown.addProperty("time", cita == null ? "" : text(cita, "hora_cita"));
        shown.addProperty("name", cita == null ? "" : text(cita, "nombre"));
        shown.addProperty("desc", cita == null ? "" : descripcion(data, cita));
        shown.addProperty("city", cita == null ? "" : text(cita, "city"));
        shown.addProperty("info", cita == null ? "agenda tu próximo servicio" : "");
        JsonObject reply = result(1, "");
        reply.add("Data", shown);
        return Reply.json(reply);
    }

    /** The booked service's name, then the names of its additional services */
    private static String descripcion(JsonObject data, JsonObject cita) {
        StringBuilder desc = new StringBuilder();
        JsonObject catalogo = object(data, "catalogo_citas");
        for (JsonElement s : array(catalogo, "Servicios")) {
            if (text(s.getAsJsonObject(), "id").equals(text(cita, "id_servicio"))) desc.append(text(s.getAsJsonObject(), "nombre"));
        }
        for (String id : text(cita, "adicionales").split("-")) {
            for (JsonElement a : array(catalogo, "Adicionales")) {
                if (text(a.getAsJsonObject(), "id").equals(id)) desc.append(" + ").append(text(a.getAsJsonObject(), "paquete"));
            }
        }
        return desc.toString();
    }

    /** Cancels an active appointment, which frees its hour */
    private static Reply cancel(Request request, JsonObject data) {
        JsonObject cita = cita(data, "id", request.param("id"));
        if (cita == null) return Reply.json(result(0, "No se encontró la cita"));
        cita.addProperty("cancelada", true);
        JsonObject reply = result(1, "Cita " + text(cita, "folio") + " cancelada");
        reply.add("Data", new JsonObject());
        return Reply.json(reply);
    }

    /** The first-service offer of a registered car, while that service is not booked */
    private static Reply existAppointment(Request request, JsonObject data) {
        String vin = Usuarios.vin(request);
        JsonObject car = Usuarios.car(data, vin);
        JsonElement offer = object(data, "primer_servicio").get(vin);
        if (car == null || offer == null) return Reply.json(result(0, "Sin cita"));
        String servicio = offer.getAsJsonObject().get("id_servicio").getAsString();
        for (JsonElement cita : array(data, "citas")) {
            JsonObject c = cita.getAsJsonObject();
            if (active(c) && vin.equals(text(c, "vin")) && servicio.equals(text(c, "id_servicio"))) {
                return Reply.json(result(0, "Sin cita"));
            }
        }
        JsonObject exist = new JsonObject();
        exist.addProperty("ciudad", offer.getAsJsonObject().get("ciudad").getAsString());
        exist.addProperty("year", car.getAsJsonObject("auto").get("anio").getAsString());
        exist.addProperty("id_servicio", servicio);
        exist.addProperty("nombre", car.getAsJsonObject("cliente").get("nombre").getAsString());
        exist.addProperty("facturacion", car.getAsJsonObject("auto").get("fecha_facturacion").getAsString());
        exist.addProperty("vin", vin);
        JsonObject reply = result(1, "");
        reply.add("Data", exist);
        return Reply.json(reply);
    }

    /** The workshop's free hours, by date and then by workshop id */
    private static Reply horas(Request request, JsonObject data) {
        String workshop = request.param("workshop");
        if (!workshop.matches("[123]")) return Reply.json(result(0, "Taller desconocido"));
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonElement h : array(data, "horarios")) {
            JsonObject hora = h.getAsJsonObject();
            if (!workshop.equals(text(hora, "taller")) || taken(data, text(hora, "id"))) continue;
            JsonObject free = new JsonObject();
            free.addProperty("id", text(hora, "id"));
            free.addProperty("fecha", fecha(hora));
            free.addProperty("hora", text(hora, "hora"));
            free.addProperty("aps_designado", text(hora, "aps_designado"));
            free.addProperty("workshop", workshop);
            days.computeIfAbsent(fecha(hora), d -> new JsonArray()).add(free);
        }
        JsonObject dates = new JsonObject();
        days.forEach((date, hours) -> {
            JsonObject byWorkshop = new JsonObject();
            byWorkshop.add(workshop, hours);
            dates.add(date, byWorkshop);
        });
        JsonObject reply = result(1, "");
        reply.add("Data", dates);
        return Reply.json(reply);
    }

    /** Books a free hour: the appointment keeps every field sent, its number, folio and city */
    private static Reply generarCita(Request request, JsonObject data) {
        JsonObject cita = request.json();
        JsonObject booked = new JsonObject();
        booked.addProperty("status", false);
        for (JsonElement h : array(data, "horarios")) {
            JsonObject hora = h.getAsJsonObject();
            if (text(hora, "id").equals(text(cita, "id_calendario")) && text(hora, "taller").equals(text(cita, "taller"))
                    && fecha(hora).equals(text(cita, "fecha_cita")) && text(hora, "hora").equals(text(cita, "hora_cita"))
                    && !taken(data, text(hora, "id"))) {
                int nfolio = 1001 + array(data, "citas").size();
                cita.addProperty("id", String.valueOf(nfolio));
                cita.addProperty("folio", "CS-" + nfolio);
                cita.addProperty("city", CIUDADES[Integer.parseInt(text(hora, "taller"))]);
                cita.addProperty("vin", text(cita, "vin").toUpperCase(Locale.ROOT));
                cita.addProperty("cancelada", false);
                array(data, "citas").add(cita);
                booked.addProperty("status", true);
                booked.addProperty("folio", "CS-" + nfolio);
                booked.addProperty("nfolio", nfolio);
            }
        }
        return Reply.json(booked);
    }

    static boolean active(JsonObject cita) {
        return !cita.get("cancelada").getAsBoolean();
    }

    private static boolean taken(JsonObject data, String hora) {
        for (JsonElement cita : array(data, "citas")) {
            if (active(cita.getAsJsonObject()) && hora.equals(text(cita.getAsJsonObject(), "id_calendario"))) return true;
        }
        return false;
    }

    private static String fecha(JsonObject hora) {
        return LocalDate.now().plusDays(hora.get("dia").getAsInt()).toString();
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
