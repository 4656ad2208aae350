// Stand-in for the question bank's server (ApiService paths, envelope {status, msg, data}) and its bank zip.
package stubs.server;

import static stubs.server.Backend.obj;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the question bank's server: the paths of its ApiService (upgrade, exercise
 * progress, feedback, SMS, VIP) answering {status, msg, data} (status 200 success, else 400 and msg says
 * why), and the bank download `tiku/<province>_<city>_<licence>.zip` (also under `sdk/`).
 * VIP is never open and no payment succeeds.
 */
final class BankApi {
    private final Store store;
    private final HostApi sms;

    BankApi(Store store, HostApi sms) {
        this.store = store;
        this.sms = sms;
    }

    /** The answer for a bank path, or null when the path is not the bank's. */
    Backend.Raw call(Backend.Req req) {
        if (req.path.matches("(sdk/)?tiku/[^/]+\\.zip")) {
            synchronized (store) {
                return zip(req);
            }
        }
        Object data;
        try {
            synchronized (store) {
                switch (req.path) {
                    case "upgrade": data = upgrade(req); break;
                    case "exercise/progress": data = exercise(req); break;
                    case "feedback": data = feedback(req); break;
                    case "sms/send": data = sms.issueCode(req.str("phone")); break;
                    case "sms/verify": data = sms.checkCode(req.str("phone"), req.str("code")); break;
                    case "vip/status": data = vipStatus(req); break;
                    case "vip/orderlist": data = paidOrders(req.str("phone")); break;
                    case "vip/price": data = store.seed.get("vip_price"); break;
                    case "vip/query": data = vipQuery(req); break;
                    case "vip/pay": data = vipPay(req); break;
                    case "vip/bind": data = vipBind(req); break;
                    case "p3/tiku/auth": data = auth(req); break;
                    default: return null;
                }
            }
        } catch (Backend.Fail e) {
            return Backend.Raw.json(obj("status", 400, "msg", e.getMessage()));
        }
        return Backend.Raw.json(obj("status", 200, "msg", "success", "data", data));
    }

    private static JsonObject bank(Store store) {
        return store.seed.getAsJsonObject("bank");
    }

    /** Questions of a subject in the bank's newest state: the last entry of each id, unless deleted. */
    static int count(Store store, int subject) {
        Map<Integer, JsonObject> newest = new java.util.HashMap<>();
        for (JsonObject q : store.questions) {
            newest.put(num(q, "question_id"), q);
        }
        int n = 0;
        for (JsonObject q : newest.values()) {
            n += num(q, "subject_id") == subject && num(q, "is_deleted") == 0 ? 1 : 0;
        }
        return n;
    }

    /** Changes of the licence's bank after the client's version, its exam templates, the newest version. */
    private Object upgrade(Backend.Req req) {
        int licence = req.num("licence_id", 0);
        String since = req.str("version").isEmpty() ? str(bank(store), "base_version") : req.str("version");
        String newest = since;
        List<Object> changes = new ArrayList<>();
        for (JsonObject q : store.questions) {
            String v = str(q, "version");
            if (num(q, "licence_id") == licence && v.compareTo(since) > 0) {
                JsonObject m = q.deepCopy();
                m.remove("version");
                changes.add(m);
                newest = v.compareTo(newest) > 0 ? v : newest;
            }
        }
        List<Object> templates = new ArrayList<>();
        for (JsonElement e : bank(store).getAsJsonArray("templates")) {
            if (num(e.getAsJsonObject(), "licence_id") == licence) {
                templates.add(e);
            }
        }
        return obj("list", changes, "template_list", templates, "version", newest);
    }

    private Object exercise(Backend.Req req) {
        String key = req.str("user_id") + "|" + req.num("licence_id", 0) + "|" + req.num("subject_id", 0) + "|" + req.num("record_type", 0);
        if (req.str("user_id").isEmpty()) {
            throw new Backend.Fail(1, "缺少用户");
        }
        if ("POST".equals(req.method)) {
            int no = req.num("record_no", 0);
            if (no < 1) {
                throw new Backend.Fail(1, "记录序号无效");
            }
            store.exercise.put(key, no);
        }
        return obj("user_id", req.str("user_id"), "licence_id", req.num("licence_id", 0), "subject_id", req.num("subject_id", 0),
                "record_type", req.num("record_type", 0), "record_no", store.exercise.getOrDefault(key, 0));
    }

    private Object feedback(Backend.Req req) {
        String content = req.str("content");
        if (content.codePointCount(0, content.length()) < 5) {
            throw new Backend.Fail(1, "反馈内容不能低于5个字");
        }
        store.feedback.add(obj("phone", req.str("phone"), "content", content, "question_id", req.str("question_id"), "time", Store.now()));
        return "感谢您的反馈";
    }

    private List<Object> paidOrders(String phone) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : store.orders) {
            if (phone.equals(o.get("phone")) && Integer.valueOf(1).equals(o.get("status"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** 0 = not subscribed: no order is ever paid, so VIP is never open. */
    private Object vipStatus(Backend.Req req) {
        List<Object> paid = paidOrders(req.str("phone"));
        return obj("status", paid.isEmpty() ? 0 : 1, "out_trade_no", "", "payload", "", "start_time", "", "expire_time", "");
    }

    /** Places an order; no payment channel exists, so it stays unpaid (status 0) for good. */
    private Object vipPay(Backend.Req req) {
        JsonObject price = store.seed.getAsJsonObject("vip_price");
        double money = req.num("type", 0) == 6 ? price.get("yati_price").getAsDouble() : price.get("price").getAsDouble();
        String no = "VIP" + Store.now() + String.format("%04d", store.orders.size() + 1);
        Map<String, Object> order = obj("out_trade_no", no, "status", 0, "payload", "", "start_time", "", "expire_time", "",
                "money", money, "create_time", HostApi.time(Store.now()), "end_time", "", "phone", "", "device_id", req.str("device_id"),
                "type", req.num("type", 0), "pay_type", req.num("pay_type", 0), "subject_id", req.num("subject_id", 0));
        store.orders.add(order);
        return order;
    }

    private Object vipQuery(Backend.Req req) {
        for (Map<String, Object> o : store.orders) {
            if (req.str("out_trade_no").equals(o.get("out_trade_no"))) {
                return o;
            }
        }
        throw new Backend.Fail(1, "订单不存在");
    }

    /** Binds a paid order to the phone; with no paid order it answers false. */
    private Object vipBind(Backend.Req req) {
        for (Map<String, Object> o : store.orders) {
            if (req.str("out_trade_no").equals(o.get("out_trade_no")) && Integer.valueOf(1).equals(o.get("status"))) {
                o.put("phone", req.str("phone"));
                return true;
            }
        }
        return false;
    }

    private Object auth(Backend.Req req) {
        if (req.num("licence_id", 0) <= 0) {
            throw new Backend.Fail(1, "缺少资格类型");
        }
        return "授权成功";
    }

    private static String sql(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    /** The licence's bank as of its base version: INSERT lines in cxt_question.sql, images in img/. */
    private Backend.Raw zip(Backend.Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1, req.path.length() - 4);
        int licence;
        try {
            licence = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return new Backend.Raw(404, "text/plain", "no such bank".getBytes(StandardCharsets.UTF_8));
        }
        String base = str(bank(store), "base_version");
        StringBuilder sqlText = new StringBuilder();
        List<String> images = new ArrayList<>();
        for (JsonObject q : store.questions) {
            if (num(q, "licence_id") != licence || str(q, "version").compareTo(base) > 0 || num(q, "is_deleted") == 1) {
                continue;
            }
            sqlText.append("INSERT INTO cxt_question (question_id,question_type,title,items,image_url,image_type,answer,analysis,skill,")
                    .append("difficulty,tags,licence_id,sub_chapter_id,sub_chapter_name,chapter_id,chapter_name,course_id,course_name,sort,")
                    .append("province_id,city_id,subject_id) VALUES (")
                    .append(num(q, "question_id")).append(',').append(num(q, "question_type")).append(',')
                    .append(sql(str(q, "title"))).append(',').append(sql(q.get("items").toString())).append(',')
                    .append(sql(str(q, "image_url"))).append(',').append(num(q, "image_type")).append(',')
                    .append(sql(str(q, "answer"))).append(',').append(sql(str(q, "analysis"))).append(',')
                    .append(sql(str(q, "skill"))).append(',').append(num(q, "difficulty")).append(',')
                    .append(sql(str(q, "tags"))).append(',').append(licence).append(',').append(num(q, "sub_chapter_id")).append(',')
                    .append(sql(str(q, "sub_chapter_name"))).append(',').append(num(q, "chapter_id")).append(',')
                    .append(sql(str(q, "chapter_name"))).append(',').append(num(q, "course_id")).append(',')
                    .append(sql(str(q, "course_name"))).append(',').append(num(q, "sort")).append(',')
                    .append(num(q, "province_id")).append(',').append(num(q, "city_id")).append(',')
                    .append(num(q, "subject_id")).append(");\n");
            if (!str(q, "image_url").isEmpty()) {
                images.add(str(q, "image_url"));
            }
        }
        if (sqlText.length() == 0) {
            return new Backend.Raw(404, "text/plain", "no such bank".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("cxt_question.sql"));
            zip.write(sqlText.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (String image : images) {
                zip.putNextEntry(new ZipEntry("img/" + image));
                zip.write(Files.image(image, 240, 160));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Backend.Raw(200, "application/zip", bytes.toByteArray());
    }
}
