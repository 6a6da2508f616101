package util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small SharedPreferences helpers for values kept across launches. */
public final class SpUtils {

    private static final String SP_NAME = "sp_utils";

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
