package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The media editor's library endpoints on the driver server stand-in (DriverServer), asked by the app's
 * MediaLibraryClient (a media job's music and template providers): api/driver/media/music/categories answers the
 * music categories the server holds, api/driver/media/music/list one page (page_num from 1, page_size) of a
 * category's musics in the SDK's list model (musicList, hasMore, limit, pageContext = the next page, tabId, total),
 * api/driver/media/templates the templates, api/driver/media/music/file?id= a music's audio file (the musicUrl the
 * SDK downloads). The server keeps them in {@code server.state}: "mediaMusicCategories" (category objects: id, name,
 * cover), "mediaMusic" (category id -> music objects as SSZMediaMusicModel has them), "mediaTemplates"
 * (SSZMediaTemplateModel objects) and "mediaMusicFiles" (music id -> audio bytes); tests add them with
 * {@link #addCategory}, {@link #addMusic}, {@link #addTemplate} and {@link #addMusicFile}.
 * The edit page's sticker menu asks a job's sticker config URL, api/driver/media/stickers, for the sticker list
 * ({"code":0,"data":{"list":[{id, type ("2" a GIF), url}]}}) and loads each sticker's image from the job's sticker
 * icon URL, api/driver/media/sticker, plus "/" and the sticker's url; "mediaStickers" holds the list and
 * "mediaStickerFiles" the images (url -> bytes), added with {@link #addSticker}.
 * <p>
 * The magic panel's and the transitions page's lists, for the same client (a job's magic and effects providers):
 * api/driver/media/magic/tabs the magic tabs (id, name), magic/list?tab_id= a tab's magics and magic/model?id= one
 * magic (SSZMediaMagicModel's keys: uuid, tabid, name, magicType, zip_url, zip_md5), magic/recommended the
 * recommended configs (the first magic, for the camera), api/driver/media/transitions?last_id= the transitions after
 * that one (SSZTransitionEffectModel's keys). A magic's file (magic/file/&lt;uuid&gt;.zip) is a zip the server makes
 * holding an overlay's mask video, a transition's (transition/file/&lt;effectId&gt;.zip) a zip of its animation's
 * data.json (half a second at 30 fps); the answered zip_url and md5 name them. The server starts with two tabs holding
 * three magics between them ("mediaMagicTabs", "mediaMagics") and three transitions ("mediaTransitions").
 * <p>
 * The media SDK's resource config (its "msdk." host, which the app's mock URL puts here), POST
 * api/v1/resource/file/model/list with {"types":[ids]}: of the ids asked, it answers the text editor's four fonts
 * ({"file_info":{id:{url, md5}}}); the engine's models are not served. A font's file (api/v1/resource/font/&lt;id&gt;.zip)
 * is a zip holding the font under the name the SDK opens, a copy of a DejaVu font from stubs/backend/fonts.
 */
public final class MediaRoutes {
    public static final String CATEGORIES = "mediaMusicCategories";
    public static final String MUSIC = "mediaMusic";
    public static final String TEMPLATES = "mediaTemplates";
    public static final String FILES = "mediaMusicFiles";
    public static final String STICKERS = "mediaStickers";
    public static final String STICKER_FILES = "mediaStickerFiles";
    public static final String MAGIC_TABS = "mediaMagicTabs";
    public static final String MAGICS = "mediaMagics";
    public static final String TRANSITIONS = "mediaTransitions";
    /** The SDK's font resource ids (Typewriter, Strong, Neon, Morden) and the file each zip holds. */
    private static final Map<String, String> FONTS = Map.of("1000", "ParaType - CourierTT Bold.ttf", "1002", "Roboto-BoldItalic.ttf",
            "1003", "Fenotype - CosmopolitanScript-Regular.otf", "1004", "Aveny-TPRO-Regular.ttf");

    private MediaRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(CATEGORIES, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(MUSIC, new ConcurrentHashMap<String, List<JsonObject>>());
        server.state.put(TEMPLATES, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(FILES, new ConcurrentHashMap<String, byte[]>());
        server.state.put(MAGIC_TABS, new CopyOnWriteArrayList<>(List.of(item("id", "1", "name", "Hot"), item("id", "2", "name", "Fun"))));
        server.state.put(MAGICS, new CopyOnWriteArrayList<>(List.of(magic("m1", "1", "Sparkles"), magic("m2", "1", "Bubbles"),
                magic("m3", "2", "Hearts"))));
        server.state.put(TRANSITIONS, new CopyOnWriteArrayList<>(List.of(item("effectId", "t1", "effectName", "Fade"),
                item("effectId", "t2", "effectName", "Slide"), item("effectId", "t3", "effectName", "Zoom"))));
        server.route("GET", "/api/driver/media/music/categories", (req, s) -> DriverServer.ok(array(list(s, CATEGORIES))));
        server.route("GET", "/api/driver/media/music/list", (req, s) -> {
            String category = req.query.get("category_id");
            int pageNum;
            int pageSize;
            try {
                pageNum = Integer.parseInt(req.query.get("page_num"));
                pageSize = Integer.parseInt(req.query.get("page_size"));
            } catch (NumberFormatException | NullPointerException e) {
                return DriverServer.error(400, 400, "page_num and page_size required");
            }
            if (pageNum < 1 || pageSize < 1) return DriverServer.error(400, 400, "page_num and page_size must be positive");
            List<JsonObject> all = music(s).getOrDefault(category == null ? "" : category, List.of());
            int from = Math.min((pageNum - 1) * pageSize, all.size());
            int to = Math.min(from + pageSize, all.size());
            JsonObject data = new JsonObject();
            data.add("musicList", array(all.subList(from, to)));
            data.addProperty("hasMore", to < all.size());
            data.addProperty("limit", pageSize);
            data.addProperty("pageContext", String.valueOf(pageNum + 1));
            try {
                data.addProperty("tabId", Integer.parseInt(category));
            } catch (NumberFormatException e) {
                data.addProperty("tabId", 0);
            }
            data.addProperty("total", all.size());
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/driver/media/templates", (req, s) -> DriverServer.ok(array(list(s, TEMPLATES))));
        server.route("GET", "/api/driver/media/music/file", (req, s) -> {
            byte[] audio = files(s).get(String.valueOf(req.query.get("id")));
            return audio == null ? DriverServer.error(404, 404, "no such music file") : DriverServer.Response.bytes(audio, "audio/mpeg");
        });
        server.state.put(STICKERS, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(STICKER_FILES, new ConcurrentHashMap<String, byte[]>());
        server.route("GET", "/api/driver/media/stickers", (req, s) -> {
            JsonObject data = new JsonObject();
            data.add("list", array(list(s, STICKERS)));
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/driver/media/sticker/*", (req, s) -> {
            byte[] image = stickerFiles(s).get(req.path.substring("/api/driver/media/sticker/".length()));
            return image == null ? DriverServer.error(404, 404, "no such sticker") : DriverServer.Response.bytes(image, "image/png");
        });
        server.route("GET", "/api/driver/media/magic/tabs", (req, s) -> DriverServer.ok(array(list(s, MAGIC_TABS))));
        server.route("GET", "/api/driver/media/magic/list", (req, s) -> {
            JsonArray magics = new JsonArray();
            for (JsonObject magic : list(s, MAGICS)) {
                if (magic.get("tabid").getAsString().equals(req.query.get("tab_id"))) magics.add(withFile(s, magic, "uuid", "magic"));
            }
            return DriverServer.ok(magics);
        });
        server.route("GET", "/api/driver/media/magic/model", (req, s) -> {
            JsonObject magic = find(list(s, MAGICS), "uuid", req.query.get("id"));
            return magic == null ? DriverServer.error(404, 404, "no such magic") : DriverServer.ok(withFile(s, magic, "uuid", "magic"));
        });
        server.route("GET", "/api/driver/media/magic/recommended", (req, s) -> {
            JsonObject configs = new JsonObject();
            if (!list(s, MAGICS).isEmpty()) {
                JsonObject magic = withFile(s, list(s, MAGICS).get(0), "uuid", "magic");
                JsonObject config = item("magicId", magic.get("uuid").getAsString(), "magicName", magic.get("name").getAsString());
                config.addProperty("magicTabId", magic.get("tabid").getAsInt());
                config.add("magicType", magic.get("magicType"));
                config.add("magicZipUrl", magic.get("zip_url"));
                config.add("magicZipMD5", magic.get("zip_md5"));
                configs.add("recShootMagicConfig", config);
            }
            return DriverServer.ok(configs);
        });
        server.route("GET", "/api/driver/media/magic/file/*", (req, s) -> {
            JsonObject magic = find(list(s, MAGICS), "uuid", fileId(req.path));
            return magic == null ? DriverServer.error(404, 404, "no such magic") : DriverServer.Response.bytes(file(magic, "uuid"), "application/zip");
        });
        server.route("GET", "/api/driver/media/transitions", (req, s) -> {
            List<JsonObject> all = list(s, TRANSITIONS);
            JsonObject last = find(all, "effectId", req.query.get("last_id"));
            JsonArray effects = new JsonArray();
            for (JsonObject effect : all.subList(last == null ? 0 : all.indexOf(last) + 1, all.size())) {
                effects.add(withFile(s, effect, "effectId", "transition"));
            }
            return DriverServer.ok(effects);
        });
        server.route("GET", "/api/driver/media/transition/file/*", (req, s) -> {
            JsonObject effect = find(list(s, TRANSITIONS), "effectId", fileId(req.path));
            return effect == null ? DriverServer.error(404, 404, "no such transition") : DriverServer.Response.bytes(file(effect, "effectId"), "application/zip");
        });
        server.route("POST", "/api/v1/resource/file/model/list", (req, s) -> {
            JsonObject files = new JsonObject();
            for (JsonElement type : req.json().getAsJsonArray("types")) {
                if (!FONTS.containsKey(type.getAsString())) continue;
                JsonObject font = new JsonObject();
                font.addProperty("url", s.url() + "api/v1/resource/font/" + type.getAsString() + ".zip");
                font.addProperty("md5", md5(fontZip(type.getAsString())));
                files.add(type.getAsString(), font);
            }
            JsonObject data = new JsonObject();
            data.add("file_info", files);
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/v1/resource/font/*", (req, s) -> {
            String id = fileId(req.path);
            return FONTS.containsKey(id) ? DriverServer.Response.bytes(fontZip(id), "application/zip") : DriverServer.error(404, 404, "no such font");
        });
        return server;
    }

    /** Keeps a still sticker (a PNG image) on the server, listed after the stickers added before it. */
    public static void addSticker(DriverServer server, String stickerId, byte[] png) {
        JsonObject sticker = new JsonObject();
        sticker.addProperty("id", stickerId);
        sticker.addProperty("type", "1");
        sticker.addProperty("url", stickerId + ".png");
        stickerFiles(server).put(stickerId + ".png", png);
        list(server, STICKERS).add(sticker);
    }

    private static JsonObject item(String idKey, String id, String nameKey, String name) {
        JsonObject item = new JsonObject();
        item.addProperty(idKey, id);
        item.addProperty(nameKey, name);
        return item;
    }

    /** A magic of the kind the camera shows over its picture (magicType 0: an overlay). */
    private static JsonObject magic(String uuid, String tabId, String name) {
        JsonObject magic = item("uuid", uuid, "name", name);
        magic.addProperty("tabid", tabId);
        magic.addProperty("magicType", 0);
        return magic;
    }

    private static JsonObject find(List<JsonObject> items, String idKey, String id) {
        for (JsonObject item : items) if (item.get(idKey).getAsString().equals(id)) return item;
        return null;
    }

    /** "a1" of ".../file/a1.zip". */
    private static String fileId(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }

    /** A copy of a magic or transition with its file's URL and md5 in the keys its model reads. */
    private static JsonObject withFile(DriverServer server, JsonObject item, String idKey, String kind) throws Exception {
        JsonObject copy = item.deepCopy();
        String url = server.url() + "api/driver/media/" + kind + "/file/" + item.get(idKey).getAsString() + ".zip";
        copy.addProperty(kind.equals("magic") ? "zip_url" : "effectZipUrl", url);
        copy.addProperty(kind.equals("magic") ? "zip_md5" : "effectZipMD5", md5(file(item, idKey)));
        return copy;
    }

    private static String md5(byte[] bytes) throws Exception {
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        return "0".repeat(32 - md5.length()) + md5;
    }

    /** A font's zip: its file from stubs/backend/fonts (read from the project's folder, where the server runs). */
    private static byte[] fontZip(String id) throws IOException {
        String name = FONTS.get(id);
        return zip(name, Files.readAllBytes(Path.of("stubs", "backend", "fonts", name)));
    }

    /**
     * The zip a magic or transition is downloaded as: a magic's mask video (plain bytes: nothing decodes it here), a
     * transition's animation (bodymovin JSON: 15 frames at 30 fps, no layers). Entries carry no time, so the same
     * item always gives the same bytes.
     */
    private static byte[] file(JsonObject item, String idKey) throws IOException {
        boolean magic = idKey.equals("uuid");
        String id = item.get(idKey).getAsString();
        String content = magic ? "mask video of magic " + id
                : "{\"v\":\"5.7.4\",\"nm\":\"" + id + "\",\"fr\":30,\"ip\":0,\"op\":15,\"w\":720,\"h\":1280,\"assets\":[],\"layers\":[]}";
        return zip(magic ? "maskvideo.mp4" : "data.json", content.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> list(DriverServer server, String key) {
        return (List<JsonObject>) server.state.get(key);
    }

    /** Keeps a music's audio file on the server; answers the URL it is downloaded from. */
    public static String addMusicFile(DriverServer server, String musicId, byte[] audio) {
        files(server).put(musicId, audio);
        return server.url() + "api/driver/media/music/file?id=" + musicId;
    }

    public static void addCategory(DriverServer server, JsonObject category) {
        list(server, CATEGORIES).add(category);
    }

    public static void addMusic(DriverServer server, String categoryId, JsonObject music) {
        music(server).computeIfAbsent(categoryId, id -> new CopyOnWriteArrayList<>()).add(music);
    }

    public static void addTemplate(DriverServer server, JsonObject template) {
        list(server, TEMPLATES).add(template);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item.deepCopy());
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> music(DriverServer server) {
        return (Map<String, List<JsonObject>>) server.state.get(MUSIC);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> files(DriverServer server) {
        return (Map<String, byte[]>) server.state.get(FILES);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> stickerFiles(DriverServer server) {
        return (Map<String, byte[]>) server.state.get(STICKER_FILES);
    }
}
