/*
 * Server stand-in (see StandInServer): each car's workshop records (service orders and the next service,
 * the multipoint inspection of an order, invoices with their PDF and XML documents, campaigns).
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.util.Map;

import static com.tormero.honda.server.Citas.text;
import static com.tormero.honda.server.Usuarios.vin;
import static com.tormero.honda.server.StandInServer.array;
import static com.tormero.honda.server.StandInServer.object;
import static com.tormero.honda.server.StandInServer.result;

final class Servicios {

    static void register(Map<String, Handler> paths) {
        paths.put("/api/c_usuario_honda/services", Servicios::services);
        paths.put("/api/c_usuario_honda/campanas", (request, data) -> list(request, data, "campanas", "Campanas"));
        paths.put("/webservice/GetFacturaV2.php", (request, data) -> list(request, data, "facturas", "data"));
        paths.put("/webservice/GetFacturaDocV2.php", Servicios::factura);
        paths.put("/api/cita_api_new/multipoints", Servicios::multipoints);
    }

    /** The car's rows of a list kept by VIN ("VIN" or "vin" field), under the reply's key */
    private static Reply list(Request request, JsonObject data, String store, String key) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : array(data, store)) {
            JsonObject r = row.getAsJsonObject();
            if (vin(request).equals(text(r, "VIN")) || vin(request).equals(text(r, "vin"))) rows.add(r);
        }
        JsonObject reply = result(1, "");
        reply.add(key, rows);
        return Reply.json(reply);
    }

    /** The car's service orders and its next service; "NO" (no car) or an unknown VIN has none */
    private static Reply services(Request request, JsonObject data) {
        if (Usuarios.car(data, vin(request)) == null) return Reply.json(result(0, "Sin servicios"));
        JsonObject reply = result(1, "");
        JsonArray orders = new JsonArray();
        for (JsonElement order : array(data, "ordenes_servicio")) {
            if (vin(request).equals(text(order.getAsJsonObject(), "vin"))) orders.add(order);
        }
        JsonArray next = new JsonArray();
        JsonElement proximo = object(data, "proximo_servicio").get(vin(request));
        if (proximo != null) next.add(proximo);
        reply.add("Services", orders);
        reply.add("ProxService", next);
        return Reply.json(reply);
    }

    /** An invoice's document: its PDF, or with xml=true its CFDI-style XML */
    private static Reply factura(Request request, JsonObject data) {
        for (JsonElement f : array(data, "facturas")) {
            JsonObject factura = f.getAsJsonObject();
            if (text(factura, "MovID").equals(request.param("id")) && text(factura, "VIN").equals(vin(request))) {
                if (!request.param("xml").equals("true")) {
                    return Archivos.pdf("Factura " + text(factura, "MovID") + " - " + text(factura, "Referencia") + " - $" + text(factura, "Total"));
                }
                return Reply.text("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/4\""
                        + " Folio=\"" + text(factura, "MovID") + "\" Fecha=\"" + text(factura, "FechaEmision") + "\" Total=\"" + text(factura, "Total") + "\">\n"
                        + "  <cfdi:Concepto Descripcion=\"" + text(factura, "Referencia") + "\" NoIdentificacion=\"" + text(factura, "VIN") + "\"/>\n"
                        + "</cfdi:Comprobante>\n", "application/xml");
            }
        }
        return Reply.status(404, "no such invoice");
    }

    /** The inspection of a service order, by section: {"Status": true, "Data": [{"name", "data": [points]}]} */
    private static Reply multipoints(Request request, JsonObject data) {
        JsonElement sections = object(data, "multipuntos").get(request.param("id_orden"));
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", sections != null);
        reply.add("Data", sections == null ? new JsonArray() : sections);
        return Reply.json(reply);
    }
}
