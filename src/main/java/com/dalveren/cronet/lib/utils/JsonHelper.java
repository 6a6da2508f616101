/*
 * Converts between JSON text and Java objects with one shared Gson instance, returning null or an
 * empty list instead of throwing when input is missing or malformed.
 */
package com.dalveren.cronet.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonHelper {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T toBean(String json, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(json) && clazz != null) {
            try {
                t = gson.fromJson(json, clazz);
            } catch (Exception e) {
            }
        }
        return t;
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return gson.toJson(object);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static <T> ArrayList<T> toList(String json, Class<T> cls) {
        ArrayList<T> array = new ArrayList<>();
        try {
            // Input that is not a JSON array gives an empty list; if a failure happens partway,
            // the elements converted before it stay in the returned list.
            Iterator<JsonElement> it = new JsonParser().parse(json).getAsJsonArray().iterator();
            while (it.hasNext()) {
                array.add(gson.fromJson(it.next(), cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

}
