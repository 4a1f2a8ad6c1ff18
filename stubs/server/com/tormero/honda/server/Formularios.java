/*
 * Server stand-in (see StandInServer): the e-mail forms (sales appointment, warranty request,
 * financing and insurance quotes), each one stored under "correos" as the dealer would receive it;
 * the tyre-warranty service points ("llantas"); and the SMS codes issued per cell ("codigos_sms").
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

final class Formularios {

    /** The fields each form sends in its query */
    private static final String[][] FORMS = {
            {"citaVentas", "asunto", "nombre", "phone", "email", "city", "texto", "comentarios"},
            {"pedirGarantia", "asunto", "nombre", "phone", "email", "ciudad", "mensaje"},
            {"valorFinanciamiento", "asunto", "nombre", "phone", "email", "modelo", "city", "financiadora"},
            {"valorSeguro", "asunto", "nombre", "phone", "email", "modelo", "city"},
    };

    static void register(Map<String, Handler> paths) {
        for (String[] form : FORMS) paths.put("/email/" + form[0] + ".php", (request, data) -> correo(form, request, data));
        paths.put("/api/c_llantas/all", Formularios::llantas);
        paths.put("/api/c_sms/verify", Formularios::verify);
    }

    /** Stores the form as an e-mail to the dealer; a phone that is not 10 digits or a bad e-mail is refused */
    private static Reply correo(String[] form, Request request, JsonObject data) {
        if (!request.param("phone").matches("[0-9]{10}")) return Reply.text("Error: teléfono inválido", "text/plain");
        if (!request.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.text("Error: correo inválido", "text/plain");
        JsonObject correo = new JsonObject();
        correo.addProperty("formulario", form[0]);
        for (int i = 1; i < form.length; i++) correo.addProperty(form[i], request.param(form[i]));
        array(data, "correos").add(correo);
        return Reply.text("Exito", "text/plain");
    }

    /** Every tyre-warranty service point */
    private static Reply llantas(Request request, JsonObject data) {
        JsonObject reply = result(1, "");
        reply.add("Data", array(data, "llantas").deepCopy());
        return Reply.json(reply);
    }

    /** Status 1 when the code is the one issued to the cell */
    private static Reply verify(Request request, JsonObject data) {
        JsonElement issued = object(data, "codigos_sms").get(request.param("cell"));
        boolean ok = issued != null && issued.getAsString().equalsIgnoreCase(request.param("code"));
        return Reply.json(result(ok ? 1 : 0, ok ? "Código verificado" : "Código incorrecto"));
    }
}
