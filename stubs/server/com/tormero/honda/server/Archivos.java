/*
 * Server stand-in (see StandInServer): the pictures and documents the app fetches, made on request.
 * A picture is one solid colour drawn from its path; a PDF is one page naming its path.
 */
package com.tormero.honda.server;

import com.tormero.honda.server.StandInServer.Handler;
import com.tormero.honda.server.StandInServer.Reply;
import com.tormero.honda.server.StandInServer.Request;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class Archivos {

    static void register(Map<String, Handler> paths) {
        paths.put("*.jpg", (request, data) -> picture(request, "jpg"));
        paths.put("*.jpeg", (request, data) -> picture(request, "jpg"));
        paths.put("*.png", (request, data) -> picture(request, "png"));
        paths.put("*.pdf", (request, data) -> pdf(request.path));
    }

    static Reply picture(Request request, String format) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((request.path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return new Reply(200, "image/" + (format.equals("jpg") ? "jpeg" : format), bytes.toByteArray());
    }

    static Reply pdf(String title) {
        String text = "BT /F1 18 Tf 40 760 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new Reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
