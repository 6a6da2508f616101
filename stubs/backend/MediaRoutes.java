package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
 */
public final class MediaRoutes {
    public static final String CATEGORIES = "mediaMusicCategories";
    public static final String MUSIC = "mediaMusic";
    public static final String TEMPLATES = "mediaTemplates";
    public static final String FILES = "mediaMusicFiles";
    public static final String STICKERS = "mediaStickers";
    public static final String STICKER_FILES = "mediaStickerFiles";

    private MediaRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(CATEGORIES, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(MUSIC, new ConcurrentHashMap<String, List<JsonObject>>());
        server.state.put(TEMPLATES, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(FILES, new ConcurrentHashMap<String, byte[]>());
        server.route("GET", "/api/driver/media/music/categories", (req, s) -> DriverServer.ok(array(categories(s))));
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
        server.route("GET", "/api/driver/media/templates", (req, s) -> DriverServer.ok(array(templates(s))));
        server.route("GET", "/api/driver/media/music/file", (req, s) -> {
            byte[] audio = files(s).get(String.valueOf(req.query.get("id")));
            return audio == null ? DriverServer.error(404, 404, "no such music file") : DriverServer.Response.bytes(audio, "audio/mpeg");
        });
        server.state.put(STICKERS, new CopyOnWriteArrayList<JsonObject>());
        server.state.put(STICKER_FILES, new ConcurrentHashMap<String, byte[]>());
        server.route("GET", "/api/driver/media/stickers", (req, s) -> {
            JsonObject data = new JsonObject();
            data.add("list", array(stickers(s)));
            return DriverServer.ok(data);
        });
        server.route("GET", "/api/driver/media/sticker/*", (req, s) -> {
            byte[] image = stickerFiles(s).get(req.path.substring("/api/driver/media/sticker/".length()));
            return image == null ? DriverServer.error(404, 404, "no such sticker") : DriverServer.Response.bytes(image, "image/png");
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
        stickers(server).add(sticker);
    }

    /** Keeps a music's audio file on the server; answers the URL it is downloaded from. */
    public static String addMusicFile(DriverServer server, String musicId, byte[] audio) {
        files(server).put(musicId, audio);
        return server.url() + "api/driver/media/music/file?id=" + musicId;
    }

    public static void addCategory(DriverServer server, JsonObject category) {
        categories(server).add(category);
    }

    public static void addMusic(DriverServer server, String categoryId, JsonObject music) {
        music(server).computeIfAbsent(categoryId, id -> new CopyOnWriteArrayList<>()).add(music);
    }

    public static void addTemplate(DriverServer server, JsonObject template) {
        templates(server).add(template);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item.deepCopy());
        return array;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> categories(DriverServer server) {
        return (List<JsonObject>) server.state.get(CATEGORIES);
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
    private static List<JsonObject> templates(DriverServer server) {
        return (List<JsonObject>) server.state.get(TEMPLATES);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> stickers(DriverServer server) {
        return (List<JsonObject>) server.state.get(STICKERS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> stickerFiles(DriverServer server) {
        return (Map<String, byte[]>) server.state.get(STICKER_FILES);
    }
}
