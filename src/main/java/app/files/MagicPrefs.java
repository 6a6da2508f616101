package app.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The media SDK's small preferences: beauty levels, panel states, the last magic shown and which tips were shown.
 */
public class MagicPrefs {
    private static final String PREFS_NAME = "sysalia_media_prefs";
    private static final String KEY_MAGIC_ID = "last_magic_id";
    private static final String KEY_MAGIC_POP_CONTENT = "last_magic_pop_content";
    private static final String KEY_TEXT_TIP = "text_tip_shown_";
    private static final String KEY_STICKER_TIP = "sticker_tip_shown_";
    private static final String KEY_TEXT_STICKER_TIP = "text_sticker_tip_shown_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getLastMagicId(Context context) {
        return prefs(context).getString(KEY_MAGIC_ID, "");
    }

    public static void setLastMagicId(Context context, String magicId) {
        prefs(context).edit().putString(KEY_MAGIC_ID, magicId).apply();
    }

    public static void saveMagicId(Context context, String magicId) {
        setLastMagicId(context, magicId);
    }

    public static String getLastMagicPopContent(Context context) {
        return prefs(context).getString(KEY_MAGIC_POP_CONTENT, "");
    }

    public static void setLastMagicPopContent(Context context, String content) {
        prefs(context).edit().putString(KEY_MAGIC_POP_CONTENT, content).apply();
    }

    public static void savePopContent(Context context, String content) {
        setLastMagicPopContent(context, content);
    }

    public static boolean hasShownTextTip(Context context, String businessId) {
        return getBoolean(context, KEY_TEXT_TIP + businessId);
    }

    public static void setTextTipShown(Context context, boolean shown, String businessId) {
        putBoolean(context, shown, KEY_TEXT_TIP + businessId);
    }

    public static boolean hasShownStickerTip(Context context, String businessId) {
        return getBoolean(context, KEY_STICKER_TIP + businessId);
    }

    public static boolean isStickerTipShown(Context context, String id) {
        return hasShownStickerTip(context, id);
    }

    public static void setStickerTipShown(Context context, boolean shown, String id) {
        putBoolean(context, shown, KEY_STICKER_TIP + id);
    }

    public static boolean isTextStickerTipShown(Context context, String id) {
        return getBoolean(context, KEY_TEXT_STICKER_TIP + id);
    }

    public static void setTextStickerTipShown(Context context, boolean shown, String id) {
        putBoolean(context, shown, KEY_TEXT_STICKER_TIP + id);
    }
}
