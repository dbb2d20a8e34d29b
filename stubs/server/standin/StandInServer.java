// Stand-in for the photo service's API/storage server (not the real one): HTTP routing and the API answers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Answers the app's API calls and the OSS-style uploads from one port on 127.0.0.1. */
public class StandInServer {

    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";

    /** An answer: HTTP status, content type and body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply(200, JSON, Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, TEXT, s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, JSON, Json.write(Json.map("status", 404, "msg", "not found"))
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Oss oss;

    private StandInServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.oss = new Oss(store);
    }

    public static StandInServer start(int port, File dataFile, File storeDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Store store = new Store(dataFile, storeDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // A pool, not one thread: the OSS POST calls back into this same server.
        ExecutorService pool = Executors.newCachedThreadPool();
        final StandInServer server = new StandInServer(http, pool, store);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = 0;
        File data = new File("stubs/server/data.json");
        File storeDir = new File("/tmp/standin-store");
        for (int k = 0; k + 1 < args.length; k += 2) {
            if (args[k].equals("--port")) {
                port = Integer.parseInt(args[k + 1]);
            } else if (args[k].equals("--data")) {
                data = new File(args[k + 1]);
            } else if (args[k].equals("--store")) {
                storeDir = new File(args[k + 1]);
            }
        }
        try {
            StandInServer s = start(port, data, storeDir);
            System.out.println("stand-in server listening on " + s.getBaseUrl());
        } catch (IOException e) {
            System.err.println("stand-in server failed to start: " + e);
            System.exit(1);
        }
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = "";
        try {
            URI u = ex.getRequestURI();
            path = u.getRawPath() == null ? "" : u.getRawPath();
            // "//yundong/x" parses as authority "yundong": put it back, then fold leading slashes.
            if (u.getScheme() == null && u.getRawAuthority() != null) {
                path = "/" + u.getRawAuthority() + path;
            }
            path = path.replaceFirst("^/+", "/");
            Map<String, String> params = new LinkedHashMap<String, String>();
            decode(u.getRawQuery(), false, params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), true, params);
            }
            reply = route(ex.getRequestMethod(), path, params, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, Json.write(Json.map("status", 500, "msg", String.valueOf(e)))
                    .getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        String q = ex.getRequestURI().getRawQuery();
        System.out.println(time() + " " + ex.getRequestMethod() + " " + path + (q == null ? "" : "?" + q)
                + " -> " + reply.status + " (" + reply.body.length + " bytes)");
    }

    /** Splits a=b&c=d; in a GET query "+" stays "+" (the app builds it by hand), in a form it is a space. */
    static void decode(String raw, boolean form, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(unescape(k, form), unescape(v, form));
        }
    }

    static String unescape(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String time() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private String base() {
        return getBaseUrl();
    }

    private static long num(Map<String, String> p, String k, long def) {
        try {
            return Long.parseLong(p.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static Reply status(int status, String msg) {
        return Reply.json(Json.map("status", status, "msg", msg));
    }

    private Reply route(String method, String path, Map<String, String> p, String type, byte[] body)
            throws IOException {
        switch (path) {
            case "/yundong/tool/getPatchca.json": return getPatchca(p);
            case "/yundong/smsVerificationCode/getCode.json": return getCode(p);
            case "/yundong/yd_user/loginByCode.json": return loginByCode(p);
            case "/yundong/yd_photog/user_login": return userLogin(p);
            case "/yundong/yd_photog/match_list": return matchList(p);
            case "/yundong/yd_user/getOverplusStorageSpace.json": return storageSpace(p);
            case "/yundong/tool/getPhotographerUpdateHelper.json": return updateHelper();
            case "/yundong/yd_user/getUserUploadPhotoList.json": return photoList(p);
            case "/yundong/yd_user/getUserPhotoListByType.json": return photoList(p);
            case "/yundong/yd/upload/checkMd5.json": return checkMd5(p, false);
            case "/yundong/yd/upload/checkVideoMd5V2.json": return checkMd5(p, true);
            case "/standin/oss": return "POST".equals(method) ? oss.post(type, body) : Reply.notFound();
            case "/standin/callback": return callback(p);
            case "/standin/uploads": return uploads(p);
            case "/standin/sms": return hook(store.sms(str(p, "tel")));
            case "/standin/patchca": return hook(store.captcha(p.get("uuid")));
            case "/standin/app.apk":
                return new Reply(200, "application/vnd.android.package-archive",
                        Pictures.apk(Json.str(store.appVersion(), "versionName", "")));
            default: break;
        }
        if (path.startsWith("/standin/patchca/") && path.endsWith(".png")) {
            String code = store.captcha(unescape(path.substring(17, path.length() - 4), false));
            return code == null ? Reply.notFound() : new Reply(200, "image/png", Pictures.captcha(code));
        }
        if (path.startsWith("/standin/poster/") && path.endsWith(".png")) {
            Map<String, Object> e = store.event(idIn(path, 16, 4));
            return e == null ? Reply.notFound() : new Reply(200, "image/png",
                    Pictures.poster(Json.num(e, "id", 0), Json.str(e, "title", "")));
        }
        if (path.startsWith("/standin/thumb/") && path.endsWith(".jpg")) {
            return thumb(idIn(path, 15, 4));
        }
        if (path.startsWith("/standin/file/")) {
            return file(unescape(path.substring(14), false));
        }
        return Reply.notFound();
    }

    private static long idIn(String path, int from, int tail) {
        try {
            return Long.parseLong(path.substring(from, path.length() - tail));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Reply hook(String value) {
        return value == null ? Reply.text(404, "none\n") : Reply.text(200, value);
    }

    // ---- login ----

    private Reply getPatchca(Map<String, String> p) {
        String uuid = str(p, "uuid");
        if (uuid.isEmpty()) {
            return status(1, "缺少uuid");
        }
        store.newCaptcha(uuid);
        String url = base() + "standin/patchca/" + Oss.enc(uuid) + ".png?t=" + System.currentTimeMillis();
        return Reply.json(Json.map("status", 0, "msg", "ok", "result", Json.map("url", url)));
    }

    private Reply getCode(Map<String, String> p) {
        String tel = str(p, "tel");
        String uuid = str(p, "uuid");
        String expected = store.captcha(uuid);
        if (expected == null || !expected.equalsIgnoreCase(str(p, "patchca").trim())) {
            return status(1, "图形验证码错误");
        }
        String ts = str(p, "timestamp");
        if (tel.length() < 11 || !md5(("iyd" + tel.substring(3, 11) + ts)).equals(str(p, "sign"))) {
            return status(2, "签名错误");
        }
        String code = store.newSms(tel);
        store.dropCaptcha(uuid);
        System.out.println("SMS to " + tel + ": " + code);
        return status(0, "发送成功");
    }

    private Reply loginByCode(Map<String, String> p) {
        String tel = str(p, "tel");
        String code = store.sms(tel);
        if (code == null || !code.equals(str(p, "code").trim())) {
            return status(1, "验证码错误");
        }
        Map<String, Object> u = store.userByTel(tel);
        if (u == null) {
            return status(3, "您还不是注册摄影师");
        }
        return loggedIn(u);
    }

    /** Debug-only login by phone alone: mark 1 for a photographer, 2 otherwise. */
    private Reply userLogin(Map<String, String> p) {
        Map<String, Object> u = store.userByTel(str(p, "tel"));
        if (u == null) {
            return Reply.json(Json.map("status", 0, "msg", "您还不是注册摄影师", "mark", 2));
        }
        return loggedIn(u);
    }

    private static Reply loggedIn(Map<String, Object> u) {
        return Reply.json(Json.map("status", 0, "msg", "登录成功", "mark", 1,
                "result", Json.map("uid", Json.num(u, "uid", 0), "name", Json.str(u, "name", ""))));
    }

    // ---- events, storage, update ----

    private Reply matchList(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> e : store.eventsFor(num(p, "uid", -1), num(p, "album_type", 0))) {
            long id = Json.num(e, "id", 0);
            String poster = base() + "standin/poster/" + id + ".png";
            List<Object> gps = new ArrayList<Object>();
            for (Map<String, Object> g : Json.list(e, "gps_list")) {
                gps.add(Json.map("id", Json.num(g, "id", 0), "location", Json.str(g, "location", ""),
                        "gps_latitude", Json.str(g, "gps_latitude", "0.0"),
                        "gps_longitude", Json.str(g, "gps_longitude", "0.0")));
            }
            out.add(Json.map("id", id, "album_type", Json.num(e, "album_type", 0),
                    "title", Json.str(e, "title", ""), "poster", poster, "portal_pic", poster,
                    "city", Json.str(e, "city", ""), "field", Json.str(e, "field", ""),
                    "start_time", Json.num(e, "start_time", 0), "end_time", Json.num(e, "end_time", 0),
                    "start_upload_time", Json.num(e, "start_upload_time", 0),
                    "end_upload_time", Json.num(e, "end_upload_time", 0),
                    "upload_type", Json.num(e, "upload_type", 0),
                    "upload_max_width", Json.num(e, "upload_max_width", 1920), "gps_list", gps));
        }
        return Reply.json(Json.map("status", 0, "msg", "ok", "result", out));
    }

    private Reply storageSpace(Map<String, String> p) {
        long uid = num(p, "uid", -1);
        Map<String, Object> u = store.userByUid(uid);
        if (u == null) {
            return status(1, "用户不存在");
        }
        long quota = Json.num(u, "quota", 0);
        long used = store.usedBytes(uid);
        int percent = quota <= 0 ? 100 : (int) Math.min(100, used * 100 / quota);
        boolean attention = percent >= 90;
        return Reply.json(Json.map("status", 0, "msg", "ok", "result", Json.map(
                "storage_space", human(used) + "/" + human(quota),
                "storage_persent", percent,
                "is_attention", attention ? 1 : 0,
                "attention", attention ? "存储空间已用" + percent + "%，请及时联系客服扩容" : "",
                "is_canUpload", used >= quota ? 0 : 1,
                "is_creater", Json.num(u, "is_creater", 0),
                "conn_tel", Json.str(u, "conn_tel", ""),
                "membership_grade", Json.num(u, "membership_grade", 0),
                "membership_name", Json.str(u, "membership_name", ""))));
    }

    /** 1234567 -> "1.2M". */
    static String human(long bytes) {
        String[] units = {"G", "M", "K"};
        long[] sizes = {1L << 30, 1L << 20, 1L << 10};
        for (int k = 0; k < units.length; k++) {
            if (bytes >= sizes[k]) {
                return String.format(Locale.ROOT, "%.1f%s", bytes / (double) sizes[k], units[k]);
            }
        }
        return bytes + "B";
    }

    private Reply updateHelper() {
        Map<String, Object> v = store.appVersion();
        return Reply.json(Json.map("appName", Json.str(v, "appName", ""),
                "versionCode", Json.str(v, "versionCode", ""), "versionName", Json.str(v, "versionName", ""),
                "apkUrl", base() + "standin/app.apk", "changeLog", Json.str(v, "changeLog", ""),
                "updateTips", Json.str(v, "updateTips", "")));
    }

    // ---- uploaded / tagged lists ----

    /** media_type 0 photos, 1 videos, 2 tagged photos, 3 tagged videos; one row per md5, newest first. */
    private Reply photoList(Map<String, String> p) {
        long uid = num(p, "uid", -1);
        long aid = num(p, "activity_id", -1);
        long mediaType = num(p, "media_type", 0);
        long kind = mediaType % 2;
        boolean taggedOnly = mediaType >= 2;
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> m : store.items()) {
            if (Json.num(m, "uid", -1) != uid || Json.num(m, "activity_id", -1) != aid
                    || Json.num(m, "media_type", 0) != kind) {
                continue;
            }
            if (taggedOnly && !Boolean.TRUE.equals(m.get("tagged"))) {
                continue;
            }
            String md5 = Json.str(m, "md5", "").toLowerCase();
            String group = md5.isEmpty() ? "#" + m.get("id") : md5;
            if (!groups.containsKey(group)) {
                groups.put(group, new ArrayList<Map<String, Object>>());
            }
            groups.get(group).add(m);
        }
        List<List<Map<String, Object>>> rows = new ArrayList<List<Map<String, Object>>>(groups.values());
        long index = Math.max(0, num(p, "index", 0));
        long size = Math.max(0, num(p, "size", 20));
        List<Object> page = new ArrayList<Object>();
        for (long k = index; k < rows.size() && k < index + size; k++) {
            page.add(photo(rows.get((int) k)));
        }
        return Reply.json(Json.map("status", 0, "msg", "ok",
                "result", Json.map("photoList", page, "photoSum", String.valueOf(rows.size()))));
    }

    /** One model.Photo row from the held copies of one md5 (newest first). */
    private Map<String, Object> photo(List<Map<String, Object>> copies) {
        Map<String, Object> main = copies.get(0);
        long id = Json.num(main, "id", 0);
        String thumb = base() + "standin/thumb/" + id + ".jpg";
        String hq = null;
        String origin = null;
        for (Map<String, Object> c : copies) {
            String url = c.get("key") == null ? thumb : base() + "standin/file/" + c.get("key");
            if (Json.num(c, "is_origin", 0) == 1) {
                origin = origin == null ? url : origin;
            } else {
                hq = hq == null ? url : hq;
            }
        }
        long w = 0;
        long h = 0;
        for (Map<String, Object> c : copies) {
            if (w <= 0 || h <= 0) {
                w = Json.num(c, "width", 0);
                h = Json.num(c, "height", 0);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Map<String, Object> out = Json.map("id", id, "uid", Json.num(main, "uid", 0),
                "activity_id", Json.num(main, "activity_id", 0), "url", thumb,
                "url_hq", hq != null ? hq : origin, "url_origin", origin,
                "creat_time", f.format(new Date(Json.num(main, "time", 0))),
                "media_type", Json.num(main, "media_type", 0));
        // Unknown sizes are left out: the app then keeps its own defaults.
        if (w > 0 && h > 0) {
            out.put("image_width", w);
            out.put("image_height", h);
            if (Json.num(main, "media_type", 0) == 1) {
                out.put("videowidth", w);
                out.put("videoheight", h);
            }
            out.put("meta_info", Json.write(Json.map("ImageWidth", w + " pixels", "ImageHeight", h + " pixels",
                    "Orientation", "1")));
        }
        return out;
    }

    private Reply thumb(long id) throws IOException {
        Map<String, Object> m = store.item(id);
        if (m == null) {
            return Reply.notFound();
        }
        // The item's own file, else another held copy of the same md5 (e.g. the HQ of a RAW).
        List<Map<String, Object>> copies = new ArrayList<Map<String, Object>>();
        copies.add(m);
        for (Map<String, Object> c : store.items()) {
            if (c != m && Json.num(c, "activity_id", -1) == Json.num(m, "activity_id", -2)
                    && Json.str(c, "md5", "").equalsIgnoreCase(Json.str(m, "md5", "?"))) {
                copies.add(c);
            }
        }
        for (Map<String, Object> c : copies) {
            if (c.get("key") != null && Json.num(c, "media_type", 0) == 0) {
                byte[] jpg = Pictures.thumbnail(store.fileOf(Json.str(c, "key", "")));
                if (jpg != null) {
                    return new Reply(200, "image/jpeg", jpg);
                }
            }
        }
        return new Reply(200, "image/jpeg", Pictures.placeholder(id, Json.num(m, "width", 0),
                Json.num(m, "height", 0), Json.num(m, "media_type", 0) == 1));
    }

    private Reply file(String key) throws IOException {
        File f = store.fileOf(key);
        if (f == null || !f.isFile()) {
            return Reply.notFound();
        }
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- upload check and callback ----

    /** checkMd5.json (images) and checkVideoMd5V2.json (videos). */
    private Reply checkMd5(Map<String, String> p, boolean video) throws IOException {
        String aidText = str(p, "activity_id");
        String uidText = str(p, "uid");
        String md5 = str(p, "md5");
        String expected = md5("1" + aidText + "2" + uidText + "3" + md5 + "405" + str(p, "time_stamp"));
        if (!expected.equalsIgnoreCase(str(p, "retoken"))) {
            return status(1, "retoken错误");
        }
        long uid = num(p, "uid", -1);
        long aid = num(p, "activity_id", -1);
        Map<String, Object> u = store.userByUid(uid);
        if (u == null) {
            return status(1, "用户不存在");
        }
        if (store.event(aid) == null) {
            return status(1, "活动不存在");
        }
        if (store.usedBytes(uid) >= Json.num(u, "quota", 0)) {
            return status(-120, "存储空间已满");
        }
        int isOrigin = video ? 1 : (int) num(p, "is_origin", 0);
        int picStatus = store.picStatus(aid, md5, video ? 1 : 0);
        Map<String, Object> out = Json.map("status", 0, "msg", "ok", "picStatus", picStatus);
        if (picStatus == 0 || (picStatus == 1 && isOrigin == 1)) {
            String common = "uid=" + uid + "&activity_id=" + aid + "&md5=" + Oss.enc(md5)
                    + "&is_origin=" + isOrigin + "&origin_filename=" + Oss.enc(str(p, "origin_filename"))
                    + "&file_size=" + num(p, "file_size", 0) + "&gps_point=" + Oss.enc(str(p, "gps_point"));
            String dir;
            String body;
            if (video) {
                dir = "video/" + aid + "/" + uid + "/" + System.currentTimeMillis() + "_"
                        + Integer.toHexString(Store.RANDOM.nextInt()) + ".mp4";
                // The app writes into width=${imageInfo.width}, height=..., md5_simple= and md5_hq=.
                body = common + "&media_type=1&object=${object}&size=${size}&mimeType=${mimeType}"
                        + "&width=${imageInfo.width}&height=${imageInfo.height}&md5_simple=&md5_hq=";
            } else {
                dir = "photo/" + aid + "/" + uid + "/" + (isOrigin == 1 ? "origin" : "hq");
                body = common + "&md5_hq=" + Oss.enc(str(p, "md5_hq")) + "&media_type=0"
                        + "&object=${object}&size=${size}&mimeType=${mimeType}"
                        + "&width=${imageInfo.width}&height=${imageInfo.height}";
            }
            out.putAll(oss.uploadForm(base(), dir, body));
        }
        if (video) {
            // Rotation the app applies to landscape (h) / portrait (s) videos: none.
            out.put("orientation_h", "0");
            out.put("orientation_s", "0");
        }
        return Reply.json(out);
    }

    /** POST /standin/callback from the OSS side: records the upload in the index. */
    private Reply callback(Map<String, String> p) throws IOException {
        String key = str(p, "object");
        long uid = num(p, "uid", -1);
        long aid = num(p, "activity_id", -1);
        if (key.isEmpty() || uid < 0 || aid < 0) {
            return new Reply(400, JSON, Json.write(Json.map("status", 1, "msg", "缺少参数"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        File f = store.fileOf(key);
        long size = f != null && f.isFile() ? f.length() : num(p, "size", 0);
        long mediaType = num(p, "media_type", 0);
        Map<String, Object> item = Json.map("uid", uid, "activity_id", aid, "md5", str(p, "md5"),
                "md5_hq", str(p, "md5_hq"), "is_origin", num(p, "is_origin", 0), "media_type", mediaType,
                "tagged", false, "key", key, "size", size,
                "width", Math.max(0, num(p, "width", 0)), "height", Math.max(0, num(p, "height", 0)),
                "mime", str(p, "mimeType"), "origin_filename", str(p, "origin_filename"),
                "gps_point", str(p, "gps_point"));
        if (mediaType == 1) {
            item.put("md5_simple", str(p, "md5_simple"));
            item.put("orientation", str(p, "orientation"));
            item.put("duration", str(p, "duration"));
            item.put("bitrate", str(p, "bitrate"));
        }
        store.addUpload(item);
        StringBuilder log = new StringBuilder("CALLBACK");
        for (Map.Entry<String, Object> e : item.entrySet()) {
            log.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        System.out.println(log);
        return status(0, "ok");
    }

    /** GET /standin/uploads?activity_id= (runs and tests): what the callbacks recorded for an event. */
    private Reply uploads(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : store.items()) {
            if (m.get("key") != null && Json.num(m, "activity_id", -1) == num(p, "activity_id", -2)) {
                out.add(m);
            }
        }
        return Reply.json(Json.map("uploads", out));
    }

    static String md5(String s) {
        return Oss.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }
}
