package com.dalveren.sz.sysalia.mediautils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The SDK's Gson helpers: typed reads of a JsonObject's members (a missing or null member gives the type's
 * zero value), and to/from JSON text.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJsonDefault(Object value) {
        return GSON.toJson(value);
    }

    public static String g(Object value) {
        return toJsonDefault(value);
    }

    public static String toJsonSerializeNulls(Object value) {
        return GSON_NULLS.toJson(value);
    }

    private static JsonElement member(JsonObject object, String key) {
        if (object == null || !object.has(key)) {
            return null;
        }
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static int getInt(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    public static long getLong(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonPrimitive() ? element.getAsLong() : 0L;
    }

    public static boolean getBoolean(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    public static String getString(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    public static JsonArray getArray(JsonObject object, String key) {
        JsonElement element = member(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
