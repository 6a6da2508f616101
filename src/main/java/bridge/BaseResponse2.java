package bridge;

import com.google.gson.Gson;

/**
 * Base of the JSON objects that pass between the app and a JS page (React Native or web bridge):
 * requests parsed from the JS argument and responses written back to it.
 */
public class BaseResponse2 {
    public static final Gson GSON = new Gson();

    public String toJson() {
        return GSON.toJson(this);
    }

    /** Parses the JSON a JS caller passed; a null or empty string gives null. */
    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parse(json, clazz);
    }
}
