// Stand-in for the backend's plain URLs: avatar upload, certificate files, images, app package, sign-up page.
package stubs.server;

import static stubs.server.Backend.obj;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the backend's plain URLs: the avatar upload and the certificate downloads under
 * `api/study/` (answers {code, msg, result|url}), uploaded files, generated images for any image
 * path, the app package (`api/download/apk` or any `.apk` path), the sign-up page `SignMainPage`
 * and the live room's viewer page `api/view/index`.
 */
final class Files {
    private final Store store;

    Files(Store store) {
        this.store = store;
    }

    private static Backend.Raw reply(int code, String msg, String key, String value) {
        return Backend.Raw.json(obj("code", code, "msg", msg, key, value));
    }

    /** `api/study/...`: avatar upload, signed certificate, study certificate, generated documents. */
    Backend.Raw study(Backend.Req req) {
        synchronized (store) {
            switch (req.path) {
                case "api/study/uploadPhoto": return uploadPhoto(req);
                case "api/study/download/glsg/sign": return signedCertificate(req);
                case "api/study/download/rizhiGlsg": return studyCertificate(req);
                default: return get(req);
            }
        }
    }

    private Backend.Raw uploadPhoto(Backend.Req req) {
        JsonObject u = store.userById(req.str("id"));
        if (u == null) {
            return reply(1, "用户不存在", "result", "");
        }
        byte[] image = HostApi.decodeImage(req.get("image"));
        if (image == null) {
            return reply(1, "照片为空", "result", "");
        }
        // the app takes an avatar for a certificate photo when its URL holds "daolu"
        String path = "upload/daolu/" + str(u, "userid") + "_" + Store.now() + ".png";
        store.uploads.put(path, image);
        u.addProperty("avatar", req.abs(path));
        return reply(0, "上传成功", "result", req.abs(path));
    }

    /** Why the user has no certificate for the subject yet, or null when it may be issued. */
    private String notReady(JsonObject u, int subject, boolean needPass) {
        String userid = str(u, "userid");
        JsonObject s = store.subject(subject);
        if (s == null) {
            return "课程不存在";
        }
        if (store.progress(userid, subject) < 100) {
            return "《" + str(s, "subject_name") + "》学时未完成，暂不能生成证书";
        }
        if (needPass && !store.passed(userid, subject)) {
            return "《" + str(s, "subject_name") + "》考试未通过，暂不能生成证书";
        }
        return null;
    }

    /** type 2: a preview image of the certificate; type 0: the signed PDF (needs a signature). */
    private Backend.Raw signedCertificate(Backend.Req req) {
        JsonObject u = store.userById(req.str("user_id"));
        if (u == null) {
            return reply(1, "用户不存在", "result", "");
        }
        int subject = req.num("subject_id", 0);
        String why = notReady(u, subject, true);
        if (why != null) {
            return reply(2, why, "result", "");
        }
        String userid = str(u, "userid");
        String signature = store.signatures.get(userid);
        String name = "api/study/download/file/cert_" + userid + "_" + subject;
        if (req.num("type", 0) == 2) {
            store.uploads.put(name + ".png", image(name + (signature == null ? "" : signature), 600, 420));
            return reply(0, "success", "result", req.abs(name + ".png"));
        }
        if (signature == null) {
            return reply(3, "请先完成电子签名", "result", "");
        }
        store.uploads.put(name + ".pdf", pdf(certificateLines(u, List.of(subject), "signed: " + signature)));
        return reply(0, "success", "result", req.abs(name + ".pdf"));
    }

    /** The study certificate for the named subjects; with type=2 the PDF itself (pdfurl). */
    private Backend.Raw studyCertificate(Backend.Req req) {
        if (req.num("type", 0) == 2) {
            String url = req.str("pdfurl");
            String path = url.startsWith(req.base) ? url.substring(req.base.length()) : url.replaceFirst("^https?://[^/]+/", "");
            byte[] doc = store.uploads.get(path);
            return doc == null ? new Backend.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8))
                    : new Backend.Raw(200, "application/pdf", doc);
        }
        JsonObject u = store.userById(req.str("user_id"));
        if (u == null) {
            return reply(1, "用户不存在", "url", "");
        }
        JsonObject course = store.course(req.num("licence_id", num(u, "licence_id")));
        List<Integer> subjects = new ArrayList<>();
        for (String name : req.str("course_list").split(",")) {
            Integer id = null;
            for (JsonElement e : course == null ? new com.google.gson.JsonArray() : course.getAsJsonArray("subjects")) {
                if (str(e.getAsJsonObject(), "subject_name").equals(name.trim())) {
                    id = num(e.getAsJsonObject(), "subject_id");
                }
            }
            if (id == null) {
                return reply(1, "课程不存在：" + name, "url", "");
            }
            String why = notReady(u, id, false);
            if (why != null) {
                return reply(2, why, "url", "");
            }
            subjects.add(id);
        }
        if (subjects.size() != req.num("course_num", -1)) {
            return reply(1, "课程数量不符", "url", "");
        }
        String path = "api/study/download/file/rizhi_" + str(u, "userid") + "_" + Store.now() + ".pdf";
        store.uploads.put(path, pdf(certificateLines(u, subjects, "study log certificate")));
        return reply(0, "success", "url", req.abs(path));
    }

    private List<String> certificateLines(JsonObject u, List<Integer> subjects, String note) {
        List<String> lines = new ArrayList<>();
        lines.add("Certificate of training");
        lines.add("User " + str(u, "userid") + "  ID card " + str(u, "idcard"));
        for (int id : subjects) {
            lines.add("Subject " + id + "  studied " + store.studied(str(u, "userid"), id, false, false) / 60 + " min");
        }
        lines.add(note);
        lines.add("Issued " + Store.today());
        return lines;
    }

    /** Any other GET: stored uploads, the sign-up page, the app package, generated images. */
    Backend.Raw get(Backend.Req req) {
        String path = req.path;
        synchronized (store) {
            byte[] stored = store.uploads.get(path);
            if (stored != null) {
                return new Backend.Raw(200, type(path), stored);
            }
            if (path.equals("SignMainPage")) {
                return signUp(req);
            }
            if (path.equals("api/view/index")) {
                return liveView(req);
            }
        }
        if (path.endsWith(".apk") || path.equals("api/download/apk")) {
            return new Backend.Raw(200, "application/vnd.android.package-archive", apk());
        }
        if (path.matches("(?i).+\\.(png|jpe?g|gif|webp|bmp)")) {
            return new Backend.Raw(200, type(path), image(path, req.num("w", 240), req.num("h", 160)));
        }
        return new Backend.Raw(404, "text/plain;charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "image/png";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The sign-up page: a form; a POST with a name and an 11-digit phone is stored. */
    private Backend.Raw signUp(Backend.Req req) {
        String id = req.str("id");
        String body;
        if ("POST".equals(req.method)) {
            String name = req.str("name");
            String phone = req.str("phone");
            if (name.isEmpty() || !phone.matches("1\\d{10}")) {
                body = "<p>请填写姓名和11位手机号</p>";
            } else {
                store.signups.add(obj("id", id, "name", name, "phone", phone, "time", Store.now()));
                body = "<p>报名成功：" + html(name) + "，我们会尽快与您联系（第" + store.signups.size() + "位报名）</p>";
            }
        } else {
            body = "<form method=\"post\" action=\"SignMainPage?id=" + html(id) + "\">"
                    + "<p>姓名 <input name=\"name\"></p><p>手机号 <input name=\"phone\" type=\"tel\"></p>"
                    + "<p><button type=\"submit\">提交报名</button></p></form>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>立即报名</title></head>"
                + "<body><h3>立即报名</h3>" + body + "</body></html>";
        return new Backend.Raw(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The live room's viewer page (roomid, viewername): the room while it is on air, else a notice. */
    private Backend.Raw liveView(Backend.Req req) {
        String title = "直播课堂";
        String body = "<p>该时段没有播放内容，请于直播时段进入直播间</p>";
        for (JsonElement e : store.list("live")) {
            JsonObject room = e.getAsJsonObject();
            if (str(room, "id").equals(req.str("roomid")) && HostApi.onAir(room)) {
                title = html(str(room, "name"));
                body = "<p>直播中 " + str(room, "start") + "-" + str(room, "end") + "</p><p>观看者：" + html(req.str("viewername")) + "</p>";
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Backend.Raw(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The app package of the seed's newest version: a zip that names its version code. */
    private byte[] apk() {
        int version = 0;
        synchronized (store) {
            for (JsonElement e : store.list("versions")) {
                version = Math.max(version, num(e.getAsJsonObject(), "update_v"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionCode=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            byte[] filler = new byte[256 * 1024];
            new java.util.Random(version).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A plain image for a name: one colour from the name, a lighter panel in the middle. */
    static byte[] image(String name, int w, int h) {
        w = Math.max(8, Math.min(w, 1200));
        h = Math.max(8, Math.min(h, 1200));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.75f));
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillRect(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        String lower = name.toLowerCase();
        String format = lower.endsWith(".gif") ? "gif" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF with the lines in Helvetica (characters outside ASCII become '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 60 780 Td 22 TL\n");
        for (String line : lines) {
            String ascii = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(ascii).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(doc.length());
            doc.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = doc.length();
        doc.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            doc.append(String.format("%010d 00000 n \n", off));
        }
        doc.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return doc.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
