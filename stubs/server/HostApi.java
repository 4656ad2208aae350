// Stand-in for the backend's host API (api/<MethodName>, envelope {errcode, errmsg, data}).
package stubs.server;

import static stubs.server.Backend.obj;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Stands in for the backend's host API: every method of the app's ApiServer interface, served at
 * `api/<MethodName>`, answering {errcode, errmsg, data} (errcode 0 success, -1 no such account,
 * 1 face check failed, 10 no live content, 401 login expired, other codes refusals).
 */
final class HostApi {
    private final Store store;
    private final Map<String, Function<Backend.Req, Object>> calls = new HashMap<>();
    private final Random random = new Random();

    HostApi(Store store) {
        this.store = store;
        // account
        calls.put("UserLogin", this::login);
        calls.put("UserRegister", this::register);
        calls.put("GetIsFreeUser", this::isFreeUser);
        calls.put("GetPhoneCode", this::phoneCode);
        calls.put("VerifyPhoneCode", this::verifyPhoneCode);
        calls.put("SetNewPwd", this::setNewPwd);
        calls.put("ChangePwd", this::changePwd);
        calls.put("GetUserInfo", r -> userModel(user(r), r.token()));
        calls.put("ChangeUserInfo", this::changeUserInfo);
        calls.put("UserLoginOut", this::logout);
        calls.put("BundEWM", this::bindCode);
        calls.put("CollectionPhoto", this::collectPhoto);
        calls.put("YouKeActive", r -> {
            user(r);
            // activating a guest course is a purchase: the stand-in never opens one
            throw new Backend.Fail(2, "课程未开通，请联系培训机构购买");
        });
        calls.put("GetPlatFormUser", this::platformUser);
        calls.put("JXReview", this::review);
        calls.put("GetMyCourses", this::myCourses);
        calls.put("postSignName", this::signName);
        // catalogue
        calls.put("GetLicences", r -> store.list("licences"));
        calls.put("GetLicences1", r -> store.list("licences"));
        calls.put("GetAreaList", r -> store.list("areas"));
        calls.put("GetProjects", this::projects);
        calls.put("GetTitleBanner", this::banners);
        calls.put("MainNewsList", this::newsList);
        calls.put("getNewsDetail", this::newsDetail);
        calls.put("LiveRoom", this::liveRoom);
        calls.put("AccCaseList", this::caseList);
        calls.put("GetCateGoryList", this::categories);
        calls.put("CheckVersion", this::version);
        calls.put("GetRule", r -> store.rule(licenceParam(r)));
        // study
        calls.put("GetVideoList", this::videoList);
        calls.put("getTXVideoPsign", this::psign);
        calls.put("GetVideoDetail", this::videoDetail);
        calls.put("SubComment", this::comment);
        calls.put("StartStudy", this::startStudy);
        calls.put("SubVideoRecoder", this::videoRecord);
        calls.put("GetStudyLog", this::studyLog);
        calls.put("GetStudyProgress", this::studyProgress);
        calls.put("SubExamResult", this::examResult);
        calls.put("GetMaxScore", this::maxScore);
    }

    Backend.Raw call(String name, Backend.Req req) {
        Function<Backend.Req, Object> f = calls.get(name);
        if (f == null) {
            return Backend.Raw.json(obj("errcode", 404, "errmsg", "no such method: " + name));
        }
        try {
            Object data;
            synchronized (store) {
                data = f.apply(req);
            }
            return Backend.Raw.json(obj("errcode", 0, "errmsg", "success", "data", data));
        } catch (Backend.Fail e) {
            return Backend.Raw.json(obj("errcode", e.code, "errmsg", e.getMessage()));
        }
    }

    // ----------------------------------------------------------------------------- helpers

    /** The user of the request's token; 401 when the token is missing, unknown or expired. */
    private JsonObject user(Backend.Req req) {
        JsonObject u = optionalUser(req);
        if (u == null) {
            throw new Backend.Fail(401, "登录已过期，请重新登录");
        }
        return u;
    }

    private JsonObject optionalUser(Backend.Req req) {
        String token = req.token();
        Store.Token t = token == null ? null : store.tokens.get(token);
        if (t == null) {
            return null;
        }
        long ttl = store.seed.has("token_ttl") ? store.seed.get("token_ttl").getAsLong() : 7 * 86400;
        if (Store.now() - t.issued > ttl) {
            store.tokens.remove(token);
            return null;
        }
        return store.userById(t.userid);
    }

    private static void requirePaid(JsonObject u) {
        if (num(u, "is_pay") < 2) {
            throw new Backend.Fail(2, "未开通课程，请先购买");
        }
    }

    private JsonObject userModel(JsonObject u, String token) {
        JsonObject m = u.deepCopy();
        m.remove("password");
        m.addProperty("token", token);
        return m;
    }

    private String newToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, new Store.Token(str(u, "userid"), Store.now()));
        return token;
    }

    private int licenceParam(Backend.Req req) {
        return req.num("licence_id", 229);
    }

    static byte[] decodeImage(String b64) {
        if (b64 == null) {
            return null;
        }
        String s = b64.replaceAll("\\s", "");
        int comma = s.indexOf("base64,");
        if (comma >= 0) {
            s = s.substring(comma + 7);
        }
        if (s.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(s);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epochSeconds * 1000));
    }

    // ----------------------------------------------------------------------------- account

    private Object login(Backend.Req req) {
        JsonObject u = store.findUser(req.str("loginname"));
        if (u == null) {
            throw new Backend.Fail(-1, "账号不存在");
        }
        String password = str(u, "password");
        if (password.isEmpty()) {
            throw new Backend.Fail(3, "账号未设置密码，请先设置密码");
        }
        if (!password.equals(req.str("password"))) {
            throw new Backend.Fail(2, "密码错误");
        }
        return userModel(u, newToken(u));
    }

    private Object register(Backend.Req req) {
        String idcard = req.str("idcard");
        String name = req.str("realname");
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            throw new Backend.Fail(2, "身份证号格式不正确");
        }
        if (name.isEmpty()) {
            throw new Backend.Fail(2, "请填写姓名");
        }
        if (store.findUser(idcard) != null) {
            throw new Backend.Fail(2, "该身份证号已注册");
        }
        JsonObject u = new JsonObject();
        u.addProperty("userid", String.valueOf(store.nextUserId++));
        u.addProperty("idcard", idcard.toUpperCase());
        u.addProperty("real_name", name);
        u.addProperty("phone", "");
        // the first password is the last six characters of the ID card
        u.addProperty("password", idcard.substring(12).toUpperCase());
        u.addProperty("province_id", req.num("province_id", 0));
        u.addProperty("city_id", req.num("city_id", 0));
        u.addProperty("register_type", req.num("register_type", 2));
        u.addProperty("register_ip", req.str("register_ip"));
        u.addProperty("register_time", (int) Store.now());
        u.addProperty("licence_id", req.num("licence_id", 229));
        u.addProperty("licence_title", req.str("licence_title"));
        u.addProperty("term", req.num("term", 1));
        u.addProperty("user_source", "0");
        u.addProperty("status", 1);
        u.addProperty("is_pay", 1);
        u.addProperty("is_collection", 0);
        store.users.add(u);
        return userModel(u, newToken(u));
    }

    private Object isFreeUser(Backend.Req req) {
        String phone = req.str("phone");
        JsonObject u = phone.isEmpty() ? null : store.findUser(phone);
        if (u == null) {
            throw new Backend.Fail(-1, "账号不存在");
        }
        if (!str(u, "password").isEmpty()) {
            throw new Backend.Fail(2, "非免费用户");
        }
        return obj("phone", phone, "is_free", 1);
    }

    /** Issues a six-digit code for the phone. No SMS goes out: the code is printed. */
    String issueCode(String phone) {
        if (!isPhone(phone)) {
            throw new Backend.Fail(2, "手机号格式不正确");
        }
        Store.Sms sms = store.sms.computeIfAbsent(phone, k -> new Store.Sms());
        if (sms.code != null && Store.now() - sms.sent < 60) {
            throw new Backend.Fail(2, "验证码已发送，请稍后再试");
        }
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sent = Store.now();
        sms.verified = false;
        System.out.println("[sms] " + phone + " code " + sms.code);
        return "验证码已发送";
    }

    /** Checks a code issued in the last ten minutes; a match marks the phone verified. */
    String checkCode(String phone, String code) {
        Store.Sms sms = store.sms.get(phone);
        if (sms == null || sms.code == null || Store.now() - sms.sent > 600) {
            throw new Backend.Fail(2, "验证码已过期，请重新获取");
        }
        if (!sms.code.equals(code)) {
            throw new Backend.Fail(2, "验证码错误");
        }
        sms.verified = true;
        return "验证成功";
    }

    private Object phoneCode(Backend.Req req) {
        return issueCode(req.str("phone"));
    }

    private Object verifyPhoneCode(Backend.Req req) {
        return checkCode(req.str("phone"), req.str("code"));
    }

    private static String newPassword(Backend.Req req) {
        for (String key : new String[]{"newpwd", "password", "pwd"}) {
            if (!req.str(key).isEmpty()) {
                return req.str(key);
            }
        }
        return "";
    }

    private Object setNewPwd(Backend.Req req) {
        String phone = req.str("phone");
        JsonObject u = phone.isEmpty() ? null : store.findUser(phone);
        if (u == null) {
            throw new Backend.Fail(-1, "账号不存在");
        }
        if (!req.str("code").isEmpty()) {
            checkCode(phone, req.str("code"));
        }
        Store.Sms sms = store.sms.get(phone);
        if (sms == null || !sms.verified) {
            throw new Backend.Fail(2, "请先验证手机号");
        }
        String pwd = newPassword(req);
        if (pwd.length() < 6) {
            throw new Backend.Fail(2, "密码不能少于6位");
        }
        u.addProperty("password", pwd);
        store.sms.remove(phone);
        return "密码设置成功";
    }

    private Object changePwd(Backend.Req req) {
        JsonObject u = user(req);
        if (!str(u, "password").equals(req.str("orgpwd"))) {
            throw new Backend.Fail(2, "原密码错误");
        }
        String pwd = req.str("newpwd");
        if (pwd.length() < 6) {
            throw new Backend.Fail(2, "密码不能少于6位");
        }
        u.addProperty("password", pwd);
        return "密码修改成功";
    }

    private Object changeUserInfo(Backend.Req req) {
        JsonObject u = user(req);
        for (String key : new String[]{"licence_title", "study_no", "real_name", "nick_name", "address", "birthday"}) {
            if (req.get(key) != null) {
                u.addProperty(key, req.str(key));
            }
        }
        return userModel(u, req.token());
    }

    private Object logout(Backend.Req req) {
        user(req);
        store.tokens.remove(req.token());
        return "退出成功";
    }

    private Object bindCode(Backend.Req req) {
        JsonObject u = user(req);
        String code = req.str("code");
        if (req.num("type", 0) == 1) {
            // a course code is a purchase: never bound
            throw new Backend.Fail(3, "课程码无效");
        }
        if (code.isEmpty()) {
            throw new Backend.Fail(2, "二维码内容为空");
        }
        u.addProperty("qr_code", code);
        return code;
    }

    private Object collectPhoto(Backend.Req req) {
        JsonObject u = user(req);
        byte[] image = decodeImage(req.get("image"));
        if (image == null) {
            throw new Backend.Fail(1, "照片采集失败，请重新拍照");
        }
        String path = "upload/face/" + str(u, "userid") + "_" + Store.now() + ".jpg";
        store.uploads.put(path, image);
        u.addProperty("checkphoto", req.abs(path));
        u.addProperty("is_collection", 1);
        return req.abs(path);
    }

    private Object platformUser(Backend.Req req) {
        JsonObject u = user(req);
        return obj("userid", str(u, "userid"), "real_name", str(u, "real_name"), "phone", str(u, "phone"),
                "idcard", str(u, "idcard"), "user_source", str(u, "user_source"), "licence_id", num(u, "licence_id"));
    }

    private Object review(Backend.Req req) {
        JsonObject u = user(req);
        int logs = 0;
        int reviewed = 0;
        for (Store.Session s : store.sessions) {
            if (s.userid.equals(str(u, "userid"))) {
                logs++;
                reviewed += s.stage >= 2 ? 1 : 0;
            }
        }
        return obj("userid", str(u, "userid"), "logs", logs, "reviewed", reviewed, "review_status", logs > 0 && logs == reviewed ? 1 : 0);
    }

    private Object myCourses(Backend.Req req) {
        JsonObject u = user(req);
        int licence = num(u, "licence_id");
        JsonObject course = store.course(licence);
        int total = 0;
        int studied = 0;
        if (course != null) {
            for (JsonElement s : course.getAsJsonArray("subjects")) {
                int id = num(s.getAsJsonObject(), "subject_id");
                total += store.required(id);
                studied += store.studied(str(u, "userid"), id, false, false);
            }
        }
        Map<String, Object> term = obj("term", num(u, "term"), "studied_period", studied, "total_period", total,
                "start_date", str(store.seed, "term_start"), "end_date", str(store.seed, "term_end"),
                "is_study", studied > 0 ? 1 : 0, "is_pay", num(u, "is_pay"));
        String parent = "";
        String name = "";
        for (JsonElement g : store.list("licences")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
                if (num(c.getAsJsonObject(), "licence_id") == licence) {
                    parent = str(g.getAsJsonObject(), "licence_name");
                    name = str(c.getAsJsonObject(), "licence_name");
                }
            }
        }
        Map<String, Object> child = obj("licence_name", name, "licence_id", licence, "licence_title", str(u, "licence_title"),
                "address", str(u, "address"), "currterm", num(u, "term"), "term", List.of(term));
        return List.of(obj("parent_name", parent, "data", List.of(child)));
    }

    private Object signName(Backend.Req req) {
        JsonObject u = user(req);
        String b64 = req.get("image");
        for (String key : new String[]{"sign", "signname", "file"}) {
            if (b64 == null || b64.isEmpty()) {
                b64 = req.get(key);
            }
        }
        byte[] image = decodeImage(b64);
        if (image == null) {
            throw new Backend.Fail(2, "签名不能为空");
        }
        String path = "upload/sign/" + str(u, "userid") + "_" + Store.now() + ".png";
        store.uploads.put(path, image);
        store.signatures.put(str(u, "userid"), req.abs(path));
        return req.abs(path);
    }

    // ----------------------------------------------------------------------------- catalogue

    private Object projects(Backend.Req req) {
        int licence = licenceParam(req);
        JsonObject course = store.course(licence);
        if (course == null) {
            throw new Backend.Fail(2, "暂无课程");
        }
        JsonObject u = optionalUser(req);
        List<Object> subjects = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("subjects")) {
            int id = num(e.getAsJsonObject(), "subject_id");
            String userid = u == null ? null : str(u, "userid");
            subjects.add(obj("subject_id", id, "subject_name", str(e.getAsJsonObject(), "subject_name"),
                    "finish_progress", userid == null ? 0 : store.progress(userid, id),
                    "isPass", userid != null && store.passed(userid, id) ? 1 : 0,
                    "weizuo", BankApi.count(store, id), "checkStatus", 0));
        }
        return obj("licence_id", licence, "course_name", str(course, "course_name"),
                "course_explain", str(course, "course_explain"), "subject_list", subjects);
    }

    private Object banners(Backend.Req req) {
        int position = req.num("id", 0);
        int licence = req.num("licence_id", 0);
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "position") == position && (num(b, "licence_id") == 0 || num(b, "licence_id") == licence)) {
                out.add(obj("id", num(b, "id"), "title", str(b, "title"), "url", req.abs(str(b, "url")),
                        "client", num(b, "client"),
                        // client 2 opens jump_url as a page; other clients carry a code (10 = live room)
                        "jump_url", num(b, "client") == 2 ? req.abs(str(b, "jump_url")) : str(b, "jump_url")));
            }
        }
        return out;
    }

    private JsonObject content(int id) {
        for (JsonElement e : store.list("contents")) {
            if (num(e.getAsJsonObject(), "content_id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> summary(Backend.Req req, JsonObject c) {
        return obj("content_id", num(c, "content_id"), "title", str(c, "title"), "thumb", req.abs(str(c, "thumb")),
                "create_time", str(c, "create_time"), "source_addr", str(c, "source_addr"),
                "summary", str(c, "summary"), "book_type", str(c, "book_type"), "category_id", num(c, "category_id"));
    }

    private Object newsList(Backend.Req req) {
        int category = req.num("category_id", 67);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("contents")) {
            if (num(e.getAsJsonObject(), "category_id") == category) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : found) {
            out.add(summary(req, c));
        }
        return out;
    }

    private Object newsDetail(Backend.Req req) {
        JsonObject c = content(req.num("id", req.num("content_id", 0)));
        if (c == null) {
            throw new Backend.Fail(2, "内容不存在");
        }
        Map<String, Object> m = summary(req, c);
        m.put("pc_content", str(c, "pc_content").replace("{base}", req.base));
        return m;
    }

    /** The room on air now (rooms run daily between start and end, local time); errcode 10 when none. */
    private Object liveRoom(Backend.Req req) {
        for (JsonElement e : store.list("live")) {
            JsonObject room = e.getAsJsonObject();
            if (onAir(room)) {
                return obj("id", str(room, "id"), "name", str(room, "name"), "start", str(room, "start"), "end", str(room, "end"));
            }
        }
        throw new Backend.Fail(10, "暂无直播");
    }

    static boolean onAir(JsonObject room) {
        LocalTime now = LocalTime.now();
        return !now.isBefore(LocalTime.parse(str(room, "start"))) && now.isBefore(LocalTime.parse(str(room, "end")));
    }

    private boolean categoryOfType(int categoryId, String type) {
        for (JsonElement e : store.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "id") == categoryId) {
                return type.equals(str(c, "type"));
            }
        }
        return false;
    }

    /** Contents of a category (category_id) or of every category of a kind (type), grouped. */
    private Object caseList(Backend.Req req) {
        int category = req.num("category_id", 0);
        String type = req.str("type");
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonElement e : store.list("contents")) {
            JsonObject c = e.getAsJsonObject();
            int cat = num(c, "category_id");
            if (category > 0 ? cat == category : !type.isEmpty() && categoryOfType(cat, type)) {
                groups.computeIfAbsent(str(c, "group"), k -> new ArrayList<>()).add(summary(req, c));
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            out.add(obj("title", g.getKey(), "list", g.getValue()));
        }
        return out;
    }

    private Object categories(Backend.Req req) {
        String type = req.str("type");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (type.isEmpty() ? !"news".equals(str(c, "type")) : type.equals(str(c, "type"))) {
                out.add(obj("id", num(c, "id"), "title", str(c, "title"), "type", str(c, "type")));
            }
        }
        return out;
    }

    private Object version(Backend.Req req) {
        String terminal = req.str("terminal").isEmpty() ? "1" : req.str("terminal");
        JsonArray versions = store.list("versions");
        for (JsonElement e : versions) {
            if (terminal.equals(str(e.getAsJsonObject(), "terminal"))) {
                return e;
            }
        }
        throw new Backend.Fail(2, "无版本信息");
    }

    // ----------------------------------------------------------------------------- study

    private JsonObject videoById(int videoId) {
        for (JsonElement c : store.list("courses")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subjects")) {
                for (JsonObject v : store.videos(num(s.getAsJsonObject(), "subject_id"))) {
                    if (num(v, "video_id") == videoId) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> videoModel(JsonObject v, int subject, String userid) {
        int id = num(v, "video_id");
        int duration = num(v, "duration");
        Store.VideoRec r = userid == null ? null : store.videoRecs.get(userid + "|" + id);
        int point = r == null ? 0 : r.point;
        int finish = r == null ? 0 : r.finished == 1 ? 1 : 2;
        return obj("video_id", id, "file_id", str(v, "file_id"), "cc_id", str(v, "cc_id"), "course_name", str(v, "course_name"),
                "duration", duration, "period", subject, "point", point, "is_finish", finish,
                "progress", duration == 0 ? 0 : Math.min(100, point * 100 / duration), "total", 1);
    }

    private Object videoList(Backend.Req req) {
        int subjectId = req.num("subject_id", 0);
        JsonObject subject = store.subject(subjectId);
        if (subject == null) {
            throw new Backend.Fail(2, "科目不存在");
        }
        JsonObject u = optionalUser(req);
        String userid = u == null ? null : str(u, "userid");
        List<Object> chapters = new ArrayList<>();
        for (JsonElement ch : subject.getAsJsonArray("chapters")) {
            int chDone = 0;
            int chTotal = 0;
            List<Object> sections = new ArrayList<>();
            for (JsonElement sec : ch.getAsJsonObject().getAsJsonArray("sections")) {
                List<Object> videos = new ArrayList<>();
                int done = 0;
                for (JsonElement v : sec.getAsJsonObject().getAsJsonArray("videos")) {
                    Map<String, Object> m = videoModel(v.getAsJsonObject(), subjectId, userid);
                    done += (int) m.get("is_finish") == 1 ? 1 : 0;
                    videos.add(m);
                }
                chDone += done;
                chTotal += videos.size();
                sections.add(obj("chapter_id", num(sec.getAsJsonObject(), "chapter_id"),
                        "course_name", str(sec.getAsJsonObject(), "course_name"), "progress", done, "total", videos.size(), "children", videos));
            }
            chapters.add(obj("name", str(ch.getAsJsonObject(), "name"), "progress", chDone, "total", chTotal, "children", sections));
        }
        Store.VideoRec last = null;
        for (Store.VideoRec r : store.videoRecs.values()) {
            if (r.userid.equals(userid) && r.subject == subjectId && (last == null || r.last >= last.last)) {
                last = r;
            }
        }
        int licence = store.licenceOfSubject(subjectId);
        JsonObject rule = store.rule(licence);
        Map<String, Object> course = obj("period", store.required(subjectId),
                "last_video", last == null ? null : videoModel(videoById(last.video), subjectId, userid), "course_list", chapters);
        return obj("try_watch", num(store.course(licence), "try_watch"), "rule_content", str(rule, "rule_content"),
                "rule", rule, "course", course);
    }

    private Object psign(Backend.Req req) {
        String fileId = req.str("fileid");
        for (JsonElement c : store.list("courses")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subjects")) {
                for (JsonObject v : store.videos(num(s.getAsJsonObject(), "subject_id"))) {
                    if (!fileId.isEmpty() && fileId.equals(str(v, "file_id"))) {
                        int appid = num(store.seed, "tx_appid");
                        long expire = Store.now() + 3600;
                        return obj("file_id", fileId, "appid", appid, "psign", sha256(appid + ":" + fileId + ":" + expire) + "." + expire);
                    }
                }
            }
        }
        throw new Backend.Fail(2, "视频不存在");
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object videoDetail(Backend.Req req) {
        int id = req.num("id", req.num("video_id", 0));
        if (videoById(id) == null) {
            throw new Backend.Fail(2, "视频不存在");
        }
        JsonObject u = optionalUser(req);
        Map<String, Integer> rated = store.ratings.getOrDefault(id, new HashMap<>());
        Integer mine = u == null ? null : rated.get(str(u, "userid"));
        return obj("scoreid", mine == null ? 0 : mine, "scoretimes", rated.size(), "playtimes", store.plays.getOrDefault(id, 0));
    }

    private Object comment(Backend.Req req) {
        JsonObject u = user(req);
        int id = req.num("video_id", 0);
        int score = req.num("scoreid", 0);
        if (videoById(id) == null) {
            throw new Backend.Fail(2, "视频不存在");
        }
        if (score < 1 || score > 5) {
            throw new Backend.Fail(2, "请选择评分");
        }
        Map<String, Integer> rated = store.ratings.computeIfAbsent(id, k -> new HashMap<>());
        if (rated.containsKey(str(u, "userid"))) {
            throw new Backend.Fail(2, "您已评价过该视频");
        }
        rated.put(str(u, "userid"), score);
        return "评论成功";
    }

    /** Seconds the user may still study today under the licence's daily limit (0 = no limit). */
    private int remain(JsonObject u, int licence) {
        int limit = num(store.rule(licence), "duration_limit");
        if (limit <= 0) {
            return Integer.MAX_VALUE / 2;
        }
        return limit - store.studied(str(u, "userid"), 0, true, false);
    }

    private Store.Session session(JsonObject u, String uuid) {
        for (Store.Session s : store.sessions) {
            if (s.uuid.equals(uuid) && s.userid.equals(str(u, "userid"))) {
                if (s.end > 0) {
                    throw new Backend.Fail(2, "学习记录已签退");
                }
                return s;
            }
        }
        throw new Backend.Fail(2, "学习记录不存在");
    }

    /**
     * step start opens a study record (a new uuid; remain_duration tells what today's allowance leaves);
     * process checks in on it; end signs it out. A check with a photo (verify_type not 0) fails with
     * errcode 1 when the image is empty or not Base64, and a face check (verify_type 1) also when the
     * face does not match the collected photo.
     */
    private Object startStudy(Backend.Req req) {
        JsonObject u = user(req);
        requirePaid(u);
        int subject = req.num("subject_id", 0);
        if (store.subject(subject) == null) {
            throw new Backend.Fail(2, "科目不存在");
        }
        byte[] image = decodeImage(req.get("image"));
        if (req.num("verify_type", 0) != 0 && (image == null || req.num("verify_type", 0) == 1 && !sameFace(u, image))) {
            throw new Backend.Fail(1, "人脸验证失败，请重新验证");
        }
        int licence = store.licenceOfSubject(subject);
        Store.Session s;
        if ("start".equals(req.str("step"))) {
            s = new Store.Session();
            s.uuid = "";
            s.userid = str(u, "userid");
            s.subject = subject;
            s.licence = licence;
            s.start = Store.now();
            s.day = Store.today();
            s.examDuration = req.num("is_exam_duration", 0);
            // the record opens even when today's allowance is used up: the app refuses by remain_duration
            s.uuid = UUID.randomUUID().toString();
            store.sessions.add(s);
        } else {
            s = session(u, req.str("uuid"));
            s.checks++;
            if ("end".equals(req.str("step"))) {
                s.end = Store.now();
                s.stage = s.duration > 0 ? 1 : -1;
            }
        }
        return obj("uuid", s.uuid, "duration", s.duration, "remain_duration", Math.max(0, remain(u, licence)));
    }

    /** The face comparison stand-in: the photo matches the one on file when their 8x8 grey samples are close. */
    private boolean sameFace(JsonObject u, byte[] image) {
        String onFile = str(u, "checkphoto");
        int at = onFile.indexOf("upload/");
        int[] a = greySamples(at < 0 ? null : store.uploads.get(onFile.substring(at)));
        int[] b = greySamples(image);
        if (a == null || b == null) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return diff / a.length < 48;
    }

    private static int[] greySamples(byte[] picture) {
        try {
            BufferedImage img = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
            if (img == null) {
                return null;
            }
            int[] out = new int[64];
            for (int i = 0; i < out.length; i++) {
                int rgb = img.getRGB(i % 8 * img.getWidth() / 8, i / 8 * img.getHeight() / 8);
                out[i] = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
            }
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Adds the seconds counted since the last record (timer_duration, at most the span s_time to
     * e_time and today's allowance) to the study record and the video, and keeps the play point.
     */
    private Object videoRecord(Backend.Req req) {
        JsonObject u = user(req);
        requirePaid(u);
        Store.Session s = session(u, req.str("uuid"));
        int videoId = req.num("video_id", 0);
        JsonObject video = null;
        for (JsonObject v : store.videos(s.subject)) {
            if (num(v, "video_id") == videoId) {
                video = v;
            }
        }
        if (video == null) {
            throw new Backend.Fail(2, "视频不存在");
        }
        int seconds = Math.max(0, req.num("timer_duration", 0));
        long start = req.num("s_time", 0);
        long end = req.num("e_time", 0);
        if (start > 0 && end >= start) {
            seconds = (int) Math.min(seconds, end - start);
        }
        seconds = Math.min(seconds, Math.max(0, remain(u, s.licence)));
        s.duration += seconds;
        String userid = str(u, "userid");
        Store.VideoRec r = store.videoRecs.computeIfAbsent(userid + "|" + videoId, k -> new Store.VideoRec());
        r.userid = userid;
        r.subject = s.subject;
        r.video = videoId;
        r.seconds += seconds;
        int duration = num(video, "duration");
        r.point = Math.max(0, Math.min(duration, req.num("point", 0)));
        if (req.num("is_finish", 2) == 1) {
            r.finished = 1;
            r.point = duration;
        }
        r.last = ++store.records;
        store.plays.merge(videoId, 1, Integer::sum);
        return "记录成功，本次计入" + seconds + "秒";
    }

    private Object studyLog(Backend.Req req) {
        JsonObject u = user(req);
        int subject = req.num("subject_id", 0);
        List<Object> out = new ArrayList<>();
        for (int i = store.sessions.size() - 1; i >= 0; i--) {
            Store.Session s = store.sessions.get(i);
            if (s.userid.equals(str(u, "userid")) && (subject == 0 || s.subject == subject)) {
                out.add(obj("uuid", s.uuid, "subject_id", s.subject, "starttime", time(s.start), "endtime", s.end > 0 ? time(s.end) : "",
                        "duration", s.duration, "stage", s.stage, "status", s.status, "is_exam_duration", s.examDuration));
            }
        }
        return out;
    }

    private Object studyProgress(Backend.Req req) {
        JsonObject u = user(req);
        JsonObject course = store.course(licenceParam(req));
        if (course == null) {
            throw new Backend.Fail(2, "暂无课程");
        }
        String userid = str(u, "userid");
        List<Object> finish = new ArrayList<>();
        List<Object> required = new ArrayList<>();
        List<Object> today = new ArrayList<>();
        List<Object> validated = new ArrayList<>();
        List<Object> progress = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("subjects")) {
            int id = num(e.getAsJsonObject(), "subject_id");
            finish.add(obj("subject", id, "duration", store.studied(userid, id, false, false)));
            required.add(obj("subject", id, "duration", store.required(id)));
            today.add(obj("subject", id, "duration", store.studied(userid, id, true, false)));
            validated.add(obj("subject", id, "duration", store.studied(userid, id, true, true)));
            progress.add(obj("subject", id, "progress", store.progress(userid, id)));
        }
        return obj("duration", obj("finish_duration", finish, "subject_duration", required, "daily_study_duration", today,
                "daily_validate_duration", validated, "daily_finish_progress", progress));
    }

    private Object examResult(Backend.Req req) {
        JsonObject u = user(req);
        int subject = req.num("subject_id", 0);
        double score = req.dbl("score", -1);
        if (subject <= 0 || score < 0) {
            throw new Backend.Fail(2, "成绩数据不完整");
        }
        long start = req.num("start_time", 0);
        Store.Score s = null;
        for (Store.Score old : store.scores) {
            if (old.userid.equals(str(u, "userid")) && old.subject == subject && old.start == start) {
                s = old;
            }
        }
        if (s == null) {
            s = new Store.Score();
            store.scores.add(s);
        }
        s.userid = str(u, "userid");
        s.licence = req.num("licence_id", num(u, "licence_id"));
        s.subject = subject;
        s.score = score;
        s.pass = req.num("is_pass", 0) == 1 ? 1 : 0;
        s.start = start;
        s.end = req.num("end_time", 0);
        s.answers = req.str("answers");
        s.type = req.num("score_type", 1);
        return "成绩提交成功";
    }

    private Object maxScore(Backend.Req req) {
        JsonObject u = user(req);
        int subject = req.num("subject_id", 0);
        Store.Score best = store.best(str(u, "userid"), subject);
        if (best == null) {
            return null;
        }
        return obj("subject_id", subject, "licence_id", best.licence, "score", best.score,
                "is_pass", store.passed(str(u, "userid"), subject) ? 1 : 0);
    }
}
