/*
 * Stand-in for the app's web service (ThreeSysWeb.asmx, upload_file.aspx, the activity page and the
 * file hosts), which can't be had here. It keeps its state in memory, started from seed.json beside
 * it, and computes every answer from that state and the request.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {
    private static final String[] TIMES = {"recruit_start", "recruit_end", "service_start", "service_end", "add_time"};
    private static final String[] PERSON = {"img_url", "real_name", "team_name", "mail", "tel", "live_country",
            "live_province", "live_city", "live_area", "live_address", "service_area_province",
            "service_area_city", "service_area_area"};
    private static final String[] LIVE = {"img_url", "real_name", "team_name", "live_country", "live_province",
            "live_city", "live_area", "live_address", "type", "community_id"};
    private static final String[] MEMBER = {"mid", "real_name", "img_url", "tel", "live_address", "mail"};
    private static final String[] ACT_FIELDS = {"atitle", "service_area_province", "service_area_city",
            "service_area_area", "service_area_add", "remark", "pic"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JSONObject version;
    private final JSONArray communities, types, areas, users, acts, signs, members, exchanges;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private int uploads;

    private StandInServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(readSeed());
        long start = now();
        version = seed.getJSONObject("version");
        communities = seed.getJSONArray("communities");
        types = seed.getJSONArray("service_types");
        areas = seed.getJSONArray("areas");
        users = seed.getJSONArray("users");
        acts = seed.getJSONArray("activities");
        signs = seed.getJSONArray("signs");
        members = seed.getJSONArray("members");
        exchanges = seed.getJSONArray("exchanges");
        // seeded times are hours from the server's start, so each activity keeps its state whatever the date
        for (JSONArray rows : Arrays.asList(acts, signs, exchanges)) {
            for (JSONObject row : rows(rows)) {
                for (String k : TIMES) {
                    if (row.get(k) instanceof Number) {
                        row.put(k, format(start + (long) (row.getDoubleValue(k) * 3600000)));
                    }
                }
            }
        }
        for (Map.Entry<String, Object> f : seed.getJSONObject("files").entrySet()) {
            files.put(f.getKey(), f.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Raises (or lowers) the version on offer, e.g. to make the app offer an update. */
    public synchronized void setNewVersion(int newVersion) {
        version.put("new_version", newVersion);
    }

    /** Records an exchange of points by a user, e.g. to give a test more rows than a page. */
    public synchronized void addExchange(int uid, String title, int point) {
        JSONObject e = new JSONObject();
        e.put("uid", uid);
        e.put("title", title);
        e.put("point", point);
        e.put("add_time", format(now()));
        exchanges.add(e);
    }

    private static String readSeed() throws IOException {
        try (InputStream s = StandInServer.class.getResourceAsStream("/seed.json")) {
            return new String(readAll(s), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith("/ThreeSysWeb.asmx/") && "POST".equals(ex.getRequestMethod())) {
                    Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
                    send(ex, 200, "application/json; charset=utf-8", call(path.substring(path.lastIndexOf('/') + 1), p));
                } else if (path.equals("/upload_file.aspx")) {
                    send(ex, 200, "application/json; charset=utf-8", upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if (path.equals("/active/detailed.aspx") || path.equals("/active/view.aspx")) {
                    JSONObject a = find(acts, "aid", num(form(ex.getRequestURI().getRawQuery()), "activity_id"));
                    // the portal's entry page forwards (location.replace) to the activity's page, so a
                    // WebView opening it finishes two pages, as ActDetailActivity's title button expects
                    String html = a != null && path.equals("/active/detailed.aspx")
                            ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>location.replace('/active/view.aspx?activity_id="
                            + a.getIntValue("aid") + "')</script></head><body></body></html>" : page(a);
                    send(ex, a == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    String name = path.substring(1);
                    byte[] file = files.get(name);
                    String type = URLConnection.guessContentTypeFromName(name);
                    if (file == null && type != null && type.startsWith("image/")) {
                        send(ex, 200, "image/png", png(path));
                    } else if (file == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, type == null ? "application/octet-stream" : type, file);
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] reply(int code, String message, Object data) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data); // a null data is left out, so CodeManage hands the screen null
        return r.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- the methods ----

    private byte[] call(String method, Map<String, String> p) {
        int uid = num(p, "user_id");
        JSONObject me = null;
        if (Arrays.asList("_person_center_see", "_my_profile", "_person_center_update", "_activity_add",
                "_activity_edit", "_activity_join_list", "_activity_manage_list", "_volunt_audit_list",
                "_organization_audit_list", "_organization_member_list", "_organization_member_add",
                "_organization_member_update", "_organization_member_delete", "_exchange_list").contains(method)
                || method.equals("_version_detail") && !str(p, "user_id").isEmpty()) {
            Integer owner = tokens.get(str(p, "token"));
            me = find(users, "id", uid);
            if (owner == null || owner != uid || me == null) {
                return reply(90000, "登录已过期，请重新登录", null);
            }
        }
        switch (method) {
            case "_manager_login": {
                JSONObject u = first(users, x -> str(p, "user_name").equals(x.getString("user_name"))
                        && str(p, "pass_word").equals(x.getString("pass_word")));
                if (u == null) {
                    return reply(1, "用户名或密码错误", null);
                }
                int role = u.getIntValue("type") < 2 ? 1 : 2;
                if (role != num(p, "role")) {
                    return reply(1, role == 1 ? "管理员账号请勾选管理员登录" : "该账号不是管理员账号", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.getIntValue("id"));
                JSONObject d = new JSONObject();
                d.put("id", u.get("id"));
                d.put("token", token);
                return reply(0, "登录成功", d);
            }
            case "_person_center_see":
                return reply(0, "", pick(me, LIVE));
            case "_my_profile":
                return reply(0, "", person(me));
            case "_person_center_update":
                if (str(p, "real_name").isEmpty()) {
                    return reply(1, "请输入姓名", null);
                }
                me.put("real_name", str(p, "real_name"));
                me.put("img_url", str(p, "img_url"));
                return reply(251, "保存成功", null);
            case "_version_detail":
                return reply(0, "", version.clone());
            case "_province":
                return reply(0, "", areas);
            case "_community_list":
                return reply(0, "", page(rows(communities), p));
            case "_service_type_list":
                return reply(0, "", page(rows(types), p));
            case "_activity_list": {
                JSONObject d = page(actRows(a -> true, p), p);
                JSONObject hot = first(acts, a -> a.getIntValue("is_hot") == 1);
                if (hot != null) {
                    d.put("hotact", actRow(hot));
                }
                return reply(0, "", d);
            }
            case "_activity_join_list":
                return reply(0, "", page(actRows(a -> sign(a.getIntValue("aid"), uid) != null, p), p));
            case "_activity_manage_list":
                return reply(0, "", page(actRows(a -> a.getIntValue("mid") == uid, p), p));
            case "_activity_details": {
                JSONObject a = find(acts, "aid", num(p, "activity_id"));
                return a == null ? reply(1, "活动不存在", null) : reply(0, "", detail(a));
            }
            case "_activity_add":
            case "_activity_edit":
                return saveAct(method.equals("_activity_add"), me, p);
            case "_manage_activity_btn": {
                JSONObject a = find(acts, "aid", num(p, "activity_id"));
                if (a == null) {
                    return reply(1, "活动不存在", null);
                }
                boolean mine = a.getIntValue("mid") == num(p, "community_id");
                return reply(0, "", btn(mine, mine ? "编辑" : ""));
            }
            case "_volunt_btn":
            case "_volunt_sign":
                return voluntSign(method.equals("_volunt_sign"), p);
            case "_volunt_list":
            case "_organization_list": {
                int type = method.equals("_volunt_list") ? 2 : 3, cid = num(p, "community_id"), st = num(p, "service_type_id");
                return reply(0, "", page(people(u -> u.getIntValue("type") == type && u.getIntValue("state") == 1
                        && (cid <= 0 || u.getIntValue("community_id") == cid)
                        && (st <= 0 || u.getIntValue("stid") == st)), p));
            }
            case "_volunt_details":
            case "_organization_details": {
                boolean v = method.equals("_volunt_details");
                JSONObject u = find(users, "id", num(p, v ? "volunt_id" : "organization_id"));
                return u == null || u.getIntValue("type") != (v ? 2 : 3)
                        ? reply(1, v ? "志愿者不存在" : "组织不存在", null) : reply(0, "", person(u));
            }
            case "_volunt_audit_list":
            case "_organization_audit_list": {
                int type = method.equals("_volunt_audit_list") ? 2 : 3, cid = me.getIntValue("community_id");
                return reply(0, "", page(people(u -> u.getIntValue("type") == type && u.getIntValue("state") == 0
                        && (cid <= 0 || u.getIntValue("community_id") == cid)), p));
            }
            case "_volunt_audit":
            case "_organization_audit": {
                boolean v = method.equals("_volunt_audit");
                JSONObject u = find(users, "id", num(p, v ? "volunt_id" : "organization_id"));
                int state = num(p, "state");
                if (u == null || u.getIntValue("type") != (v ? 2 : 3)) {
                    return reply(1, v ? "志愿者不存在" : "组织不存在", null);
                }
                if (state != 1 && state != 2) {
                    return reply(1, "审核状态不正确", null);
                }
                u.put("state", state);
                return reply(1, state == 1 ? "已通过审核" : "已退回申请", null);
            }
            case "_organization_member_list":
                return reply(0, "", page(rows(members).stream().filter(m -> m.getIntValue("oid") == uid)
                        .map(m -> pick(m, MEMBER)).collect(Collectors.toList()), p));
            case "_organization_member_add":
            case "_organization_member_update": {
                boolean add = method.equals("_organization_member_add");
                JSONObject m = add ? new JSONObject() : find(members, "mid", num(p, "organization_member_id"));
                if (m == null || !add && m.getIntValue("oid") != uid) {
                    return reply(1, "成员不存在", null);
                }
                if (str(p, "real_name").isEmpty()) {
                    return reply(1, "请输入姓名", null);
                }
                for (String k : new String[]{"real_name", "mail", "tel", "live_address"}) {
                    m.put(k, str(p, k));
                }
                if (add) {
                    m.put("mid", maxId(members, "mid") + 1);
                    m.put("oid", uid);
                    m.put("img_url", "");
                    members.add(m);
                }
                return add ? reply(25, "添加成功", null) : reply(30, "保存成功", null);
            }
            case "_organization_member_delete": {
                JSONObject m = find(members, "mid", num(p, "organization_member_id"));
                if (m == null || m.getIntValue("oid") != uid) {
                    return reply(1, "成员不存在", null);
                }
                members.remove(m);
                return reply(1, "删除成功", null);
            }
            case "_exchange_list":
                return reply(0, "", page(rows(exchanges).stream().filter(e -> e.getIntValue("uid") == uid)
                        .sorted(Comparator.comparing((JSONObject e) -> e.getString("add_time")).reversed())
                        .map(e -> pick(e, "title", "add_time", "point")).collect(Collectors.toList()), p));
            default:
                return reply(1, "没有该接口: " + method, null);
        }
    }

    private byte[] saveAct(boolean add, JSONObject me, Map<String, String> p) {
        JSONObject a = add ? new JSONObject() : find(acts, "aid", num(p, "aid"));
        if (a == null || !add && a.getIntValue("mid") != me.getIntValue("id")) {
            return reply(1, "无权编辑该活动", null);
        }
        if (str(p, "atitle").isEmpty()) {
            return reply(1, "请输入标题", null);
        }
        JSONObject v = new JSONObject();
        for (String k : ACT_FIELDS) {
            v.put(k, str(p, k));
        }
        v.put("object", str(p, "ac_object"));
        v.put("anum", num(p, "anum"));
        v.put("stid", num(p, "stid"));
        for (int i = 0; i < 4; i++) {
            long t = time(str(p, TIMES[i]));
            if (t < 0) {
                return reply(1, "时间格式不正确", null);
            }
            v.put(TIMES[i], format(t));
        }
        a.putAll(v);
        if (!add) {
            return reply(21, "保存成功", null);
        }
        a.put("aid", maxId(acts, "aid") + 1);
        a.put("mid", me.get("id"));
        a.put("did", me.getIntValue("community_id"));
        a.put("is_hot", 0);
        a.put("is_close", 0);
        a.put("click", 0);
        a.put("add_time", format(now()));
        acts.add(a);
        return reply(19, "添加成功", null);
    }

    /** _volunt_btn tells the button a volunteer sees now; _volunt_sign signs up or signs in. */
    private byte[] voluntSign(boolean sign, Map<String, String> p) {
        JSONObject a = find(acts, "aid", num(p, "activity_id"));
        int uid = num(p, "volunt_id");
        if (a == null) {
            return reply(1, "活动不存在", null);
        }
        if (find(users, "id", uid) == null) {
            return reply(1, "请先登录", null);
        }
        JSONObject s = sign(a.getIntValue("aid"), uid);
        boolean full = signNum(a) >= a.getIntValue("anum");
        switch (status(a)) {
            case 1:
                if (s != null || full) {
                    String why = s != null ? "已报名" : "名额已满";
                    return sign ? reply(1, s != null ? "您已报名该活动" : "报名人数已满", null) : reply(0, "", btn(false, why));
                }
                if (!sign) {
                    return reply(0, "", btn(true, "报名"));
                }
                s = new JSONObject();
                s.put("aid", a.get("aid"));
                s.put("uid", uid);
                s.put("signin", false);
                s.put("add_time", format(now()));
                signs.add(s);
                return reply(1, "报名成功", null);
            case 11:
                return sign ? reply(1, "招募已结束", null) : reply(0, "", btn(false, s != null ? "已报名" : "招募结束"));
            case 2:
                if (s == null || s.getBooleanValue("signin")) {
                    return sign ? reply(1, s == null ? "您未报名该活动" : "您已签到", null)
                            : reply(0, "", btn(false, s == null ? "未报名" : "已签到"));
                }
                if (!sign) {
                    return reply(0, "", btn(true, "签到"));
                }
                s.put("signin", true);
                return reply(1, "签到成功", null);
            default:
                return sign ? reply(1, "活动已结束", null) : reply(0, "", btn(false, "已结束"));
        }
    }

    // ---- records computed from the state ----

    private static JSONObject btn(boolean canclick, String text) {
        JSONObject d = new JSONObject();
        d.put("canclick", canclick);
        d.put("btn", text);
        return d;
    }

    /** 1 recruiting, 11 recruiting over, 2 running, 3 over: by the clock and the activity's times. */
    private int status(JSONObject a) {
        long t = now();
        return t < time(a.getString("recruit_end")) ? 1 : t < time(a.getString("service_start")) ? 11
                : t < time(a.getString("service_end")) ? 2 : 3;
    }

    private JSONObject sign(int aid, int uid) {
        return first(signs, s -> s.getIntValue("aid") == aid && s.getIntValue("uid") == uid);
    }

    private int signNum(JSONObject a) {
        return (int) rows(signs).stream().filter(s -> s.getIntValue("aid") == a.getIntValue("aid")).count();
    }

    private String teamName(JSONObject a) {
        JSONObject u = find(users, "id", a.getIntValue("mid"));
        return u == null ? "" : u.getString("team_name");
    }

    private List<JSONObject> actRows(Predicate<JSONObject> which, Map<String, String> p) {
        int cid = num(p, "community_id"), st = num(p, "service_type_id");
        return rows(acts).stream().filter(which).filter(a -> (cid <= 0 || a.getIntValue("did") == cid)
                        && (st <= 0 || a.getIntValue("stid") == st))
                .sorted(Comparator.comparingInt((JSONObject a) -> a.getIntValue("aid")).reversed())
                .map(this::actRow).collect(Collectors.toList());
    }

    private JSONObject actRow(JSONObject a) {
        JSONObject r = pick(a, "aid", "pic", "atitle", "service_start");
        r.put("team_name", teamName(a));
        r.put("status", status(a));
        return r;
    }

    private JSONObject detail(JSONObject a) {
        JSONObject d = (JSONObject) a.clone();
        JSONObject type = find(types, "id", a.getIntValue("stid"));
        d.put("status", status(a));
        d.put("team_name", teamName(a));
        d.put("service_type_title", type == null ? "" : type.getString("title"));
        d.put("sign_num", signNum(a));
        d.put("creattime", a.get("add_time"));
        d.put("qr_code", a.getString("aid")); // the sign-in code a volunteer scans is the activity id
        d.put("qr_code_gl", a.getString("aid"));
        return d;
    }

    private List<JSONObject> people(Predicate<JSONObject> which) {
        return rows(users).stream().filter(which).map(this::person).collect(Collectors.toList());
    }

    /** A volunteer's or organisation's whole record, with its counts from its sign-ups and sign-ins. */
    private JSONObject person(JSONObject u) {
        int uid = u.getIntValue("id"), num = 0, hours = 0, spent = 0;
        for (JSONObject s : rows(signs)) {
            JSONObject a = find(acts, "aid", s.getIntValue("aid"));
            if (s.getIntValue("uid") == uid && a != null) {
                num++;
                if (s.getBooleanValue("signin")) {
                    hours += (time(a.getString("service_end")) - time(a.getString("service_start"))) / 3600000;
                }
            }
        }
        for (JSONObject e : rows(exchanges)) {
            spent += e.getIntValue("uid") == uid ? e.getIntValue("point") : 0;
        }
        JSONObject type = find(types, "id", u.getIntValue("stid"));
        JSONObject r = pick(u, PERSON);
        r.put("zid", uid);
        r.put("service_type", type == null ? "" : type.getString("title"));
        r.put("activity_num", num);
        r.put("activity_timelong", hours);
        r.put("activity_point", hours * 10.0 - spent); // ten points an hour served, less what was exchanged
        return r;
    }

    private String page(JSONObject a) {
        if (a == null) {
            return "<html><body><p>活动不存在</p></body></html>";
        }
        a.put("click", a.getIntValue("click") + 1);
        JSONObject d = detail(a);
        String[] state = {"", "招募中", "进行中", "已结束"};
        int st = d.getIntValue("status");
        String pic = d.getString("pic") == null ? "" : d.getString("pic");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(d.getString("atitle")) + "</title></head><body>"
                + "<h2>" + esc(d.getString("atitle")) + "</h2>"
                + (pic.isEmpty() ? "" : "<img style=\"width:100%\" src=\"" + (pic.contains("http") ? "" : "http://volunteer.example/") + esc(pic) + "\">")
                + "<p>状态：" + (st == 11 ? "招募结束" : state[st]) + "</p>"
                + "<p>发起方：" + esc(d.getString("team_name")) + "</p>"
                + "<p>服务类型：" + esc(d.getString("service_type_title")) + "</p>"
                + "<p>服务对象：" + esc(d.getString("object")) + "</p>"
                + "<p>服务地点：" + esc(d.getString("service_area_province")) + esc(d.getString("service_area_city"))
                + esc(d.getString("service_area_area")) + esc(d.getString("service_area_add")) + "</p>"
                + "<p>招募人数：" + d.getIntValue("sign_num") + "/" + d.getIntValue("anum") + "</p>"
                + "<p>招募时间：" + d.getString("recruit_start") + " 至 " + d.getString("recruit_end") + "</p>"
                + "<p>服务时间：" + d.getString("service_start") + " 至 " + d.getString("service_end") + "</p>"
                + "<p>浏览：" + d.getIntValue("click") + "</p>"
                + "<h3>活动详情</h3><p>" + esc(d.getString("remark")) + "</p>"
                + "<p>签到码：" + d.getString("qr_code") + "</p></body></html>";
    }

    private byte[] upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return reply(1, "上传失败", null);
        }
        byte[] delim = ("--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delim, 0); at >= 0; ) {
            int head = at + delim.length + 2, data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = data < 0 ? -1 : indexOf(body, delim, data + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
                String url = "upload/" + (++uploads) + ext;
                files.put(url, Arrays.copyOfRange(body, data + 4, next - 2));
                JSONObject d = new JSONObject();
                d.put("url", url);
                return reply(0, "上传成功", d);
            }
            at = next;
        }
        return reply(1, "上传失败", null);
    }

    // ---- helpers ----

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = path.hashCode() & 0xffffff | 0x404040;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? color : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            r.add(a.getJSONObject(i));
        }
        return r;
    }

    private static JSONObject first(JSONArray a, Predicate<JSONObject> which) {
        return rows(a).stream().filter(which).findFirst().orElse(null);
    }

    private static JSONObject find(JSONArray a, String key, int id) {
        return first(a, x -> x.getIntValue(key) == id);
    }

    private static int maxId(JSONArray a, String key) {
        return rows(a).stream().mapToInt(x -> x.getIntValue(key)).max().orElse(0);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            r.put(k, from.get(k));
        }
        return r;
    }

    /** {"tcount": all rows, "ttable": the page}; page_index counts from 1, no page_size means all. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int size = num(p, "page_size"), index = Math.max(1, num(p, "page_index"));
        List<JSONObject> rows = size <= 0 ? all
                : all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size));
        JSONObject d = new JSONObject();
        d.put("tcount", all.size());
        d.put("ttable", new JSONArray(new ArrayList<Object>(rows)));
        return d;
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Wall-clock time read through java.util, so it holds under Robolectric's clock too. */
    private static long now() {
        return new Date().getTime();
    }

    private static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** "yyyy-MM-dd HH:mm:ss" or the app's "yyyy-MM-dd HH:mm" to milliseconds; -1 when it is neither. */
    private static long time(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (ParseException | NullPointerException e) {
                // try the next format
            }
        }
        return -1;
    }
}
