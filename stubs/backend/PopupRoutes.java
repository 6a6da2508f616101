package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen's announcements on the driver server stand-in (DriverServer): GET api/driver/popups
 * answers a page (page_num from 1, page_size) of the content cards the server keeps under "popups"
 * in {@code server.state}, in the order they were added, as {content_cards, has_more}.
 */
public final class PopupRoutes {
    public static final String POPUPS = "popups";

    private PopupRoutes() {
    }

    public static DriverServer install(DriverServer server) {
        server.state.put(POPUPS, new CopyOnWriteArrayList<JsonObject>());
        server.route("GET", "/api/driver/popups", (req, s) -> {
            int num = Math.max(1, Integer.parseInt(req.query.getOrDefault("page_num", "1")));
            int size = Integer.parseInt(req.query.getOrDefault("page_size", "10"));
            List<JsonObject> cards = cards(s);
            JsonArray page = new JsonArray();
            for (int i = (num - 1) * size; i < Math.min(cards.size(), num * size); i++) {
                page.add(cards.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("content_cards", page);
            data.addProperty("has_more", cards.size() > num * size);
            return DriverServer.ok(data);
        });
        return server;
    }

    /** Adds a card (an announcement); link may be null (a plain "got it" card). */
    public static JsonObject add(DriverServer server, long id, String title, String description, String link) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("title", title);
        card.addProperty("description", description);
        card.addProperty("link", link);
        card.addProperty("create_time", server.now() / 1000);
        cards(server).add(card);
        return card;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> cards(DriverServer server) {
        return (List<JsonObject>) server.state.get(POPUPS);
    }
}
