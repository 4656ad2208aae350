// Stand-in for the backend's database: seed data and stored state, in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's database: the seed (stubs/server/seed.json) plus everything the
 * calls store, all in memory. Callers lock on the store.
 *
 * The seed is read from the file named by the system property app.server.seed, else from
 * stubs/server/seed.json found from the working directory upwards, else from the class path.
 * The question bank starts from the app's own asset src/main/assets/cxt_question.sql (found the
 * same way; its rows get the bank's base_version), followed by the seed's bank.questions.
 */
final class Store {
    final JsonObject seed;
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final Map<String, VideoRec> videoRecs = new LinkedHashMap<>();
    final List<Score> scores = new ArrayList<>();
    final Map<Integer, Map<String, Integer>> ratings = new HashMap<>();
    final Map<Integer, Integer> plays = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> signatures = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Integer> exercise = new HashMap<>();
    final List<Map<String, Object>> signups = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    /** The question bank: the app's shipped asset (its base version), then the seed's questions. */
    final List<JsonObject> questions = new ArrayList<>();
    int nextUserId;
    /** Counts video records, so the latest one is known whatever the clock says. */
    long records;

    static final class Token {
        final String userid;
        final long issued;

        Token(String userid, long issued) {
            this.userid = userid;
            this.issued = issued;
        }
    }

    static final class Sms {
        String code;
        long sent;
        boolean verified;
    }

    /** One study record (a start-study uuid up to its sign-out). */
    static final class Session {
        String uuid;
        String userid;
        int subject;
        int licence;
        long start;
        long end;
        LocalDate day;
        int duration;
        int stage;
        int status;
        int examDuration;
        int checks;
    }

    /** A user's state on one video. */
    static final class VideoRec {
        String userid;
        int subject;
        int video;
        int seconds;
        int point;
        int finished;
        long last;
    }

    static final class Score {
        String userid;
        int licence;
        int subject;
        double score;
        int pass;
        long start;
        long end;
        String answers;
        int type;
    }

    private Store(JsonObject seed, List<String> assetLines) {
        this.seed = seed;
        JsonObject bank = seed.getAsJsonObject("bank");
        for (String line : assetLines) {
            if (line.startsWith("INSERT INTO cxt_question")) {
                JsonObject q = parseInsert(line);
                q.addProperty("version", bank.get("base_version").getAsString());
                questions.add(q);
            }
        }
        for (JsonElement e : bank.getAsJsonArray("questions")) {
            questions.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            // the seed never holds a paid account: is_pay stays below 2 whatever the file says
            if (!u.has("is_pay") || u.get("is_pay").getAsInt() >= 2) {
                u.addProperty("is_pay", 1);
            }
            users.add(u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("userid").getAsString()) + 1);
        }
    }

    static Store load() throws IOException {
        String named = System.getProperty("app.server.seed");
        File file = named != null && !named.isEmpty() ? new File(named) : find("stubs/server/seed.json");
        String text;
        if (file != null) {
            text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                if (in == null) {
                    throw new IOException("stubs/server/seed.json not found (set -Dapp.server.seed=FILE)");
                }
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        File asset = find("src/main/assets/cxt_question.sql");
        List<String> lines = asset == null ? new ArrayList<>() : java.nio.file.Files.readAllLines(asset.toPath(), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject(), lines);
    }

    /** A file of the project, looked for from the working directory upwards. */
    private static File find(String relative) {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, relative);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** One `INSERT INTO cxt_question (cols) VALUES (vals);` line as a question (items as JSON). */
    static JsonObject parseInsert(String line) {
        int open = line.indexOf('(');
        int close = line.indexOf(')', open);
        String[] columns = line.substring(open + 1, close).split(",");
        List<String> values = new ArrayList<>();
        List<Boolean> quoted = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean inText = false;
        boolean wasText = false;
        for (int i = line.indexOf('(', line.indexOf("VALUES", close)) + 1; i < line.length(); i++) {
            char c = line.charAt(i);
            if (inText) {
                if (c != '\'') {
                    cur.append(c);
                } else if (i + 1 < line.length() && line.charAt(i + 1) == '\'') {
                    cur.append(c);
                    i++;
                } else {
                    inText = false;
                }
            } else if (c == '\'') {
                inText = true;
                wasText = true;
            } else if (c == ',' || c == ')') {
                values.add(wasText ? cur.toString() : cur.toString().trim());
                quoted.add(wasText);
                cur.setLength(0);
                wasText = false;
                if (c == ')') {
                    break;
                }
            } else {
                cur.append(c);
            }
        }
        JsonObject q = new JsonObject();
        for (int i = 0; i < columns.length && i < values.size(); i++) {
            String name = columns[i].trim();
            String v = values.get(i);
            if (name.equals("items")) {
                q.add(name, JsonParser.parseString(v));
            } else if (quoted.get(i)) {
                q.addProperty(name, v);
            } else if (!v.equalsIgnoreCase("NULL")) {
                q.addProperty(name, v.contains(".") ? (Number) Double.valueOf(v) : (Number) Long.valueOf(v));
            }
        }
        return q;
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonArray list(String name) {
        JsonArray a = seed.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** An account by login name: phone, ID-card number or user id. */
    JsonObject findUser(String loginname) {
        if (loginname == null || loginname.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (loginname.equals(str(u, "phone")) || loginname.equalsIgnoreCase(str(u, "idcard")) || loginname.equals(str(u, "userid"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userById(String userid) {
        for (JsonObject u : users) {
            if (str(u, "userid").equals(userid)) {
                return u;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    /** The course block (subjects, chapters, videos) of a licence, or null. */
    JsonObject course(int licence) {
        for (JsonElement e : list("courses")) {
            if (num(e.getAsJsonObject(), "licence_id") == licence) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subject with its chapters, from any licence, or null. */
    JsonObject subject(int subjectId) {
        for (JsonElement c : list("courses")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subjects")) {
                if (num(s.getAsJsonObject(), "subject_id") == subjectId) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    int licenceOfSubject(int subjectId) {
        for (JsonElement c : list("courses")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subjects")) {
                if (num(s.getAsJsonObject(), "subject_id") == subjectId) {
                    return num(c.getAsJsonObject(), "licence_id");
                }
            }
        }
        return 0;
    }

    /** Every video of a subject, in chapter, section, video order. */
    List<JsonObject> videos(int subjectId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject s = subject(subjectId);
        if (s != null) {
            for (JsonElement ch : s.getAsJsonArray("chapters")) {
                for (JsonElement sec : ch.getAsJsonObject().getAsJsonArray("sections")) {
                    for (JsonElement v : sec.getAsJsonObject().getAsJsonArray("videos")) {
                        out.add(v.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    /** Seconds a subject asks for: the length of all its videos. */
    int required(int subjectId) {
        int sum = 0;
        for (JsonObject v : videos(subjectId)) {
            sum += num(v, "duration");
        }
        return sum;
    }

    /** The rule of a licence (the first rule when the licence has none). */
    JsonObject rule(int licence) {
        JsonArray rules = list("rules");
        for (JsonElement e : rules) {
            if (num(e.getAsJsonObject(), "licence_id") == licence) {
                return e.getAsJsonObject();
            }
        }
        return rules.size() > 0 ? rules.get(0).getAsJsonObject() : new JsonObject();
    }

    /** Seconds the user studied: in one subject (subject > 0) or in all, today only or ever. */
    int studied(String userid, int subject, boolean todayOnly, boolean endedOnly) {
        LocalDate day = today();
        int sum = 0;
        for (Session s : sessions) {
            if (s.userid.equals(userid) && (subject <= 0 || s.subject == subject)
                    && (!todayOnly || s.day.equals(day)) && (!endedOnly || s.end > 0)) {
                sum += s.duration;
            }
        }
        return sum;
    }

    /** Percent of the subject's required time the user has studied, at most 100. */
    double progress(String userid, int subject) {
        int required = required(subject);
        if (required <= 0) {
            return 0;
        }
        double p = Math.min(100.0, studied(userid, subject, false, false) * 100.0 / required);
        return Math.round(p * 100) / 100.0;
    }

    /** The user's best exam score in a subject, or null. */
    Score best(String userid, int subject) {
        Score best = null;
        for (Score s : scores) {
            if (s.userid.equals(userid) && s.subject == subject && (best == null || s.score > best.score)) {
                best = s;
            }
        }
        return best;
    }

    boolean passed(String userid, int subject) {
        for (Score s : scores) {
            if (s.userid.equals(userid) && s.subject == subject && s.pass == 1) {
                return true;
            }
        }
        return false;
    }
}
