package json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Gson conversions through one shared Gson; null or empty text gives null.
 */
public class JsonUtils {

    public static final Gson gson = new Gson();
    public static final Gson GSON = gson;
    public static final JsonUtils instance = new JsonUtils();

    protected JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T fromJsonObject(JsonObject json, Class<T> cls) {
        return json == null ? null : gson.fromJson(json, cls);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static JsonElement toJsonElement(Object src) {
        return gson.toJsonTree(src);
    }
}
