// Stand-in for the app's backend (which can't be had here): the files the stub server hands out without a cookie,
// on any host: the app's AppSettings.properties, lecture audio, specialty logos (tiny solid PNGs) and CD summary PDFs,
// plus the PDF writing (Apache PDFBox) shared with the transcript.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONObject;

final class Media {
    /** Base of the absolute URLs handed out for audio and CD summaries (a host in stubs/hosts). */
    static final String BASE = "https://www.lectures.example/";

    private Media() {
    }

    /** GET {any host}/services/AppSettings.properties: the app's own asset file, read at request time, then the keys the
     *  server's settings set (POST /__stub/settings), which override it as later lines do. */
    static void appSettings(StubServer.Req r) throws Exception {
        File f = new File("src/main/assets/AppSettings.properties");
        if (!f.isFile()) {
            r.error(404, "Not found.");
            return;
        }
        StringBuilder b = new StringBuilder(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> it = StubServer.store.settings.keys(); it.hasNext(); ) {
            String k = it.next();
            b.append('\n').append(k).append('=').append(StubServer.store.settings.getString(k));
        }
        r.text(200, b.toString());
    }

    /** media/{lecture id}.wav, images/...png (a specialty's BrandLogo or AssociationLogo), cdsummary/{issue id}/{ADFID}.pdf. */
    static void serve(StubServer.Req r) throws Exception {
        Store s = StubServer.store;
        String p = r.path;
        if (r.method.equals("GET") && p.matches("media/\\d+\\.wav") && s.lecture(Json.toInt(p.substring(6, p.length() - 4), -1)) != null) {
            r.bytes(200, "audio/wav", audio());
            return;
        }
        if (r.method.equals("GET") && p.endsWith(".png")) {
            JSONArray specs = s.list("Specialties");
            for (int i = 0; i < specs.length(); i++) {
                JSONObject sp = specs.getJSONObject(i);
                if (p.equalsIgnoreCase(sp.getString("BrandLogo")) || p.equalsIgnoreCase(sp.getString("AssociationLogo"))) {
                    r.bytes(200, "image/png", png(Integer.parseInt(sp.getString("Color").substring(1), 16)));
                    return;
                }
            }
        }
        if (r.method.equals("GET") && p.matches("cdsummary/\\d+/[^/]+\\.pdf")) {
            String[] parts = p.split("/");
            JSONObject issue = LearningApi.issue(Json.toInt(parts[1], -1));
            JSONArray lectures = issue == null ? new JSONArray() : issue.getJSONArray("Lectures");
            for (int i = 0; i < lectures.length(); i++) {
                JSONObject l = lectures.getJSONObject(i);
                if ((l.getString("LectureADFID") + ".pdf").equalsIgnoreCase(parts[2])) {
                    r.bytes(200, "application/pdf", pdf("CD Summary: " + l.getString("Name"), Arrays.asList(
                            "Issue: " + issue.getString("Name"),
                            "Volume " + issue.getString("Volume") + ", Issue " + issue.getString("IssueNumber"),
                            "Lecture " + l.getString("LectureADFID") + ", published " + l.getString("PublicationDate").substring(0, 10),
                            "Credits: " + l.getInt("Credits"),
                            "",
                            l.getString("Summary"))));
                    return;
                }
            }
        }
        r.error(404, "Not found.");
    }

    /** The app's own a2 sound when the project has one, else one second of a 440 Hz tone. */
    static byte[] audio() throws Exception {
        File[] raw = new File("src/main/res/raw").listFiles((d, n) -> n.startsWith("a2."));
        if (raw != null && raw.length > 0) return Files.readAllBytes(raw[0].toPath());
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    /** A 16x16 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws Exception {
        int w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zn = d.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[zn];
        System.arraycopy(z, 0, idat, 0, zn);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A letter-size PDF: a bold title, then the lines (long ones wrapped), as many pages as they need. */
    static byte[] pdf(String title, List<String> lines) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPageContentStream cs = null;
            int left = 0;
            for (int i = -1; i < lines.size(); i++) {
                String text = i < 0 ? title : lines.get(i);
                do {
                    if (left == 0) {
                        if (cs != null) {
                            cs.endText();
                            cs.close();
                        }
                        PDPage page = new PDPage(PDRectangle.LETTER);
                        doc.addPage(page);
                        cs = new PDPageContentStream(doc, page);
                        cs.beginText();
                        cs.setLeading(15);
                        cs.newLineAtOffset(50, 740);
                        left = 46;
                    }
                    String part = text.length() > 95 ? text.substring(0, 95) : text;
                    text = text.substring(part.length());
                    cs.setFont(i < 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, i < 0 ? 15 : 10);
                    cs.showText(part.replaceAll("[^\\x20-\\x7e]", "?"));
                    cs.newLine();
                    left--;
                } while (!text.isEmpty());
            }
            cs.endText();
            cs.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
