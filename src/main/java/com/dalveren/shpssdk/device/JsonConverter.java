package com.dalveren.shpssdk.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.annotation.RenamedMember;
import com.dalveren.shpssdk.codec.XorHexCodec;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts objects to JSON text. Null or unconvertible input yields "" from toJsonString, or a
 * decoded fallback from toJsonStringOrDefault.
 */
public class JsonConverter {

    public static String toJsonString(Object o) {
        try {
            Object json = toJsonValue(o);
            if (json != null) {
                return json.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    public static String toJsonStringOrDefault(Object o) {
        try {
            Object json = toJsonValue(o);
            if (json != null) {
                return json.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return XorHexCodec.decodeXor("0E08", "uuwuvvvuu");
    }

    private static Object toJsonValue(Object o) {

        if (o == null) {
            return null;
        }

        // The check order matters: existing JSON values pass through unchanged, and containers are
        // handled before the reflective object conversion.
        if (o instanceof JSONArray ||
            o instanceof JSONObject) {
            return o;
        }

        try {
            if (o instanceof Collection) {
                return collectionToJson((Collection<?>) o);
            }

            if (o.getClass().isArray()) {
                return arrayToJson(o);
            }

            if (o instanceof Map) {
                return mapToJson((Map) o);
            }

            // Boxed primitives and String are returned as is, since org.json stores them directly.
            if (o instanceof Boolean ||
                o instanceof Byte ||
                o instanceof Character ||
                o instanceof Double ||
                o instanceof Float ||
                o instanceof Integer ||
                o instanceof Long ||
                o instanceof Short ||
                o instanceof String) {
                return o;
            }

            // Classes from the two package prefixes are emitted as their toString text instead of
            // being reflected field by field.
            Package packageObj = o.getClass().getPackage();
            if (packageObj != null) {
                String packageName = packageObj.getName();
                if (!TextUtils.isEmpty(packageName)
                    && (packageName.startsWith(XorHexCodec.decodeXor("1F14031459", "uuuuwvvuw"))
                        || packageName.startsWith(XorHexCodec.decodeXor("16191104191E1358", "wwuvvwwvu"))
                        )) {
                    return o.toString();
                }
            }

            return objectToJson(o);
        } catch (Throwable t) {
            // ignore
        }

        // Any failure while converting yields null. JSONObject.put drops a key whose value is
        // null, so such entries vanish from the enclosing object.
        return null;
    }

    public static String arrayToJsonString(String[] arr) {
        if (arr != null && arr.length > 0) {
            return toJsonStringOrDefault(arr);
        }

        // A null or empty array gives this fixed decoded string instead of a converted empty
        // array.
        return XorHexCodec.decodeXor("2C28", "wuuwvuwuv");
    }

    private static JSONObject mapToJson(Map<?, ?> map) {
        if (map == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        Set<? extends Map.Entry<?, ?>> entries = map.entrySet();
        for (Map.Entry entry : entries) {
            String key = entry.getKey() != null ? String.valueOf(entry.getKey()) : null;
            // Null keys are skipped. A JSONException on one entry is logged, and the remaining
            // entries are still written.
            if (key != null) {
                try {
                    object.put(key, toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static String charSequenceToString(CharSequence cs) {
        if (cs == null) {
            return "";
        } else {
            return cs.toString();
        }
    }

    private static <T> JSONArray collectionToJson(Collection<T> objects) {
        if (objects == null) {
            return null;
        }

        Iterator<T> iterator = objects.iterator();
        JSONArray array = new JSONArray();
        while (iterator.hasNext()) {
            array.put(toJsonValue(iterator.next()));
        }
        return array;
    }

    private static JSONArray arrayToJson(Object object) {
        if (object != null &&
            object.getClass().isArray()) {
            int len = Array.getLength(object);
            JSONArray array = new JSONArray();
            for (int i = 0; i < len; i++) {
                array.put(toJsonValue(Array.get(object, i)));
            }
            return array;
        }
        return null;
    }

    private static JSONObject objectToJson(Object object) {
        // Only fields declared on the object's own class are read, not inherited ones. A class
        // with no declared fields converts to null.
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields.length <= 0) {
            return null;
        }
        JSONObject obj = new JSONObject();
        for (Field field : fields) {
            try {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                RenamedMember renamedMember = field.getAnnotation(RenamedMember.class);
                // Only fields carrying RenamedMember are written. An empty annotation name falls
                // back to the Java field name.
                if (renamedMember != null) {
                    String name = renamedMember.name();
                    if (TextUtils.isEmpty(name)) {
                        name = field.getName();
                    }
                    if (name != null) {
                        obj.put(name, toJsonValue(field.get(object)));
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        return obj;
    }
}
