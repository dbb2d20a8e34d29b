// Stand-in for the photo service's API/storage server (not the real one): data file, upload index, issued codes.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Everything the server knows: the read-only data file plus what it received and issued. */
public class Store {

    /**
     * Holds the server's state: a JSON data file read once at construction, received uploads kept
     * in memory and saved to index.json in the store directory, and captcha and SMS codes kept
     * only in memory maps. Lookups scan the data file's lists one entry at a time. items() merges
     * data photos with uploads, newest first by time and then by id, and item, usedBytes and
     * picStatus each scan that merged list. addUpload takes ids from next_id, which starts at
     * 100001, and rewrites the index by writing a temp file and then moving it into place.
     */
    static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Object> data;
    final File storeDir;
    private final File indexFile;
    private final List<Map<String, Object>> uploads;
    private long nextId;

    private final Map<String, String> captchas = new HashMap<String, String>();
    private String lastCaptchaUuid;
    private final Map<String, String> smsCodes = new HashMap<String, String>();

    public Store(File dataFile, File storeDir) throws IOException {
        this.data = Json.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.storeDir = storeDir;
        storeDir.mkdirs();
        this.indexFile = new File(storeDir, "index.json");
        if (indexFile.exists()) {
            Map<String, Object> idx = Json.parseObject(
                    new String(Files.readAllBytes(indexFile.toPath()), StandardCharsets.UTF_8));
            uploads = Json.list(idx, "uploads");
            nextId = Json.num(idx, "next_id", 100001);
        } else {
            uploads = new ArrayList<Map<String, Object>>();
            nextId = 100001;
        }
    }

    // ---- data file ----

    public Map<String, Object> oss() {
        return Json.obj(data, "oss");
    }

    public Map<String, Object> appVersion() {
        return Json.obj(data, "app_version");
    }

    public Map<String, Object> userByTel(String tel) {
        for (Map<String, Object> p : Json.list(data, "photographers")) {
            if (Json.str(p, "phone", "").equals(tel)) {
                return p;
            }
        }
        return null;
    }

    public Map<String, Object> userByUid(long uid) {
        for (Map<String, Object> p : Json.list(data, "photographers")) {
            if (Json.num(p, "uid", -1) == uid) {
                return p;
            }
        }
        return null;
    }

    public Map<String, Object> event(long id) {
        for (Map<String, Object> e : Json.list(data, "events")) {
            if (Json.num(e, "id", -1) == id) {
                return e;
            }
        }
        return null;
    }

    /** Events of one album type that a uid may see ("uids": "all" or a list of uids). */
    public List<Map<String, Object>> eventsFor(long uid, long albumType) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (userByUid(uid) == null) {
            return out;
        }
        for (Map<String, Object> e : Json.list(data, "events")) {
            if (Json.num(e, "album_type", 0) != albumType) {
                continue;
            }
            Object uids = e.get("uids");
            boolean visible = "all".equals(uids);
            if (uids instanceof List) {
                for (Object u : (List<?>) uids) {
                    if (u instanceof Number && ((Number) u).longValue() == uid) {
                        visible = true;
                    }
                }
            }
            if (visible) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- held items: data photos plus received uploads ----

    /** All held items, newest first. Uploads carry "key"; data photos do not. */
    public synchronized List<Map<String, Object>> items() {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(Json.list(data, "photos"));
        all.addAll(uploads);
        Collections.sort(all, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(Json.num(b, "time", 0), Json.num(a, "time", 0));
                return c != 0 ? c : Long.compare(Json.num(b, "id", 0), Json.num(a, "id", 0));
            }
        });
        return all;
    }

    public Map<String, Object> item(long id) {
        for (Map<String, Object> m : items()) {
            if (Json.num(m, "id", -1) == id) {
                return m;
            }
        }
        return null;
    }

    public long usedBytes(long uid) {
        long used = 0;
        for (Map<String, Object> m : items()) {
            if (Json.num(m, "uid", -1) == uid) {
                used += Json.num(m, "size", 0);
            }
        }
        return used;
    }

    /** 2 = an original is held for (activity, md5), 1 = only an HQ copy, 0 = none. */
    public int picStatus(long activityId, String md5, int mediaType) {
        int status = 0;
        for (Map<String, Object> m : items()) {
            if (Json.num(m, "activity_id", -1) == activityId && md5.equalsIgnoreCase(Json.str(m, "md5", ""))
                    && Json.num(m, "media_type", 0) == mediaType) {
                status = Math.max(status, Json.num(m, "is_origin", 0) == 1 ? 2 : 1);
            }
        }
        return status;
    }

    /** Records an upload (from the OSS callback) and rewrites store/index.json. */
    public synchronized Map<String, Object> addUpload(Map<String, Object> item) throws IOException {
        item.put("id", nextId++);
        item.put("time", System.currentTimeMillis());
        uploads.add(item);
        Map<String, Object> idx = Json.map("next_id", nextId, "uploads", uploads);
        File tmp = new File(storeDir, "index.json.tmp");
        Files.write(tmp.toPath(), Json.writePretty(idx).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), indexFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return item;
    }

    /** The stored file of a key, or null when the key leaves the store dir. */
    public File fileOf(String key) {
        if (key == null || key.isEmpty() || key.contains("..") || key.startsWith("/") || key.contains("\\")) {
            return null;
        }
        return new File(storeDir, key);
    }

    // ---- captcha and SMS codes ----

    public synchronized String newCaptcha(String uuid) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            b.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(uuid, b.toString());
        lastCaptchaUuid = uuid;
        return b.toString();
    }

    public synchronized String captcha(String uuid) {
        return captchas.get(uuid == null ? lastCaptchaUuid : uuid);
    }

    public synchronized void dropCaptcha(String uuid) {
        captchas.remove(uuid);
    }

    public synchronized String newSms(String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(tel, code);
        return code;
    }

    public synchronized String sms(String tel) {
        return smsCodes.get(tel);
    }
}
