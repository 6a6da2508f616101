/*
 * Persists key/value pairs in one named SharedPreferences file obtained through SafelySpManager,
 * fronted by an in-memory map held through a SoftReference, which the garbage collector may clear.
 * The outer static methods take the context from RiskTokenManager2, print any failure, and
 * delegate to SpPreferences. Reads go through getCachedString, which returns the value as text and
 * queries the file only on a cache miss. Writes skip the commit when the cache already holds an
 * equal value. The encrypted variants build an AES key with SpsCrypto.padKey from the first
 * install time, a fixed seed and length 32, then Base64-encode it before encrypting or decrypting.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.shpssdk.codec.XorHexCodec;

import java.lang.ref.SoftReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SpsStorage {
    /**
     * All of its state is static, and its synchronized methods lock on the SpPreferences class, so
     * reads through the cache and writes are serialized.
     */
    public static class SpPreferences {

        /**
         * Maps each key to the value last read or written. The reference is null before the first
         * cache write, and the map may be cleared by the collector at any time, so every use
         * checks both. Values lost this way are read again from the file.
         */
        private static SoftReference<Map<String, Object>> softCache;

        /**
         * Wipes the whole file with a synchronous commit and then empties the cache, so later
         * reads don't return removed values.
         */
        private static void clearPreferences(Context ctx) {
            SharedPreferences.Editor editor = getPrefs(ctx).edit();
            editor.clear();
            editor.commit();
            clearCache();
        }

        /**
         * The context is only checked for null. The file is chosen by a fixed name and mode 0
         * handed to SafelySpManager.
         */
        private static SharedPreferences getPrefs(Context context) {
            return context == null ? null : SafelySpManager.getSafelySp(XorHexCodec.decodeXor("24273F121A071304280407281A171E18", "wwwwvwvvw"), 0);
        }

        /**
         * Type names compared case-insensitively in getTyped to pick the SharedPreferences getter.
         * stringType and stringAltType both read a String.
         */
        public static final String stringType = XorHexCodec.decodeXor("0501071E1812", "vuuwvuuwu");
        public static final String stringAltType = XorHexCodec.decodeXor("0502071C181028051202", "vvuuvwwvw");
        public static final String intType = XorHexCodec.decodeXor("1E1802", "wvvuuvwuv");
        public static final String longType = XorHexCodec.decodeXor("1B191812", "wvvuuwuvu");
        public static final String floatType = XorHexCodec.decodeXor("131A181701", "uvwvuvwvv");
        public static final String booleanType = XorHexCodec.decodeXor("1719191B10141B", "uvvwuuuvu");

        private static boolean contains(Context context, String key) {
            SharedPreferences prefs = getPrefs(context);
            return prefs != null && prefs.contains(key);
        }

        private static Map<String, ?> getAll(Context ctx) {
            return getPrefs(ctx).getAll();
        }

        /**
         * Returns null when the key is absent or the type matches no constant, so a missing key is
         * not confused with a stored default. For example, a key holding int 5 read with intType
         * yields Integer 5. Reading with a type other than the stored one makes SharedPreferences
         * throw ClassCastException, which the outer callers catch.
         */
        private static Object getTyped(Context ctx, String key, String type) {
            Object value = null;
            if (contains(ctx, key)) {
                if (type.equalsIgnoreCase(stringType))
                    value = getString(ctx, key, null);
                else if (type.equalsIgnoreCase(booleanType))
                    value = Boolean.valueOf(getBoolean(ctx, key, false));
                else if (type.equalsIgnoreCase(intType))
                    value = Integer.valueOf(getInt(ctx, key, 0));
                else if (type.equalsIgnoreCase(longType))
                    value = Long.valueOf(getLong(ctx, key, 0L));
                else if (type.equalsIgnoreCase(floatType))
                    value = Float.valueOf(getFloat(ctx, key, 0.0F));
                else if (type.equalsIgnoreCase(stringAltType)) {
                    value = getString(ctx, key, null);
                }
            }
            return value;
        }

        private static boolean getBoolean(Context prefs, String key, boolean defaultValue) {
            SharedPreferences settings = getPrefs(prefs);
            // Each typed getter returns defaultValue when no preferences object is available.
            return settings == null ? defaultValue : settings.getBoolean(key, defaultValue);
        }

        private static int getInt(Context prefs, String key, int defaultValue) {
            SharedPreferences settings = getPrefs(prefs);
            return settings == null ? defaultValue : settings.getInt(key, defaultValue);
        }

        private static long getLong(Context prefs, String key, long defaultValue) {
            SharedPreferences settings = getPrefs(prefs);
            return settings == null ? defaultValue : settings.getLong(key, defaultValue);
        }

        private static float getFloat(Context prefs, String key, float defaultValue) {
            SharedPreferences settings = getPrefs(prefs);
            return settings == null ? defaultValue : settings.getFloat(key, defaultValue);
        }

        private static String getString(Context prefs, String key, String defaultValue) {
            SharedPreferences settings = getPrefs(prefs);
            return settings == null ? defaultValue : settings.getString(key, defaultValue);
        }

        private static void clearCache() {
            if (softCache != null) {
                Map<String, Object> map = softCache.get();
                if (map != null) {
                    map.clear();
                }
            }
        }

        /**
         * Returns null when the map was never created, has been collected, lacks the key, or holds
         * null for it.
         */
        private static Object getCached(String key) {
            Object ret = null;
            if (softCache != null) {
                Map<String, Object> map = softCache.get();
                if (map != null) {
                    ret = map.get(key);
                }
            }
            return ret;
        }

        private static void evictCache(String key) {
            if (softCache != null && !TextUtils.isEmpty(key)) {
                Map<String, Object> map = softCache.get();
                if (map != null && map.containsKey(key)) {
                    map.remove(key);
                }
            }
        }

        /**
         * Recreates the map when it was never created or has been collected, so each put lands in
         * a live map. Null values are stored too, such as getTyped's result for a missing key.
         */
        private static void cacheValue(String key, Object value) {
            Map map;
            if (softCache == null) {
                map = new HashMap();
                softCache = new SoftReference(map);
            } else {
                map = (Map)softCache.get();
                if (map == null) {
                    map = new HashMap();
                    softCache = new SoftReference(map);
                }
            }

            map.put(key, value);
        }

        /**
         * A cached null counts as a miss, so absent keys are looked up in the file on every call.
         * Concatenating with an empty string turns null into the text "null" and numbers into
         * decimal text; for example, Long 42 becomes "42".
         */
        private static synchronized String getCachedValue(Context prefs, String key, String type) {
            Object ret = getCached(key);
            if (ret == null) {
                ret = getTyped(prefs, key, type);
                cacheValue(key, ret);
            }
            return "" + ret;
        }

        public static String getCachedString(Context prefs, String key, String type) {
            return getCachedValue(prefs, key, type);
        }

        /**
         * defValue must be non-null because equals is called on it. The check is only against the
         * cache, so once the map is collected an unchanged value is written again. A value of any
         * type other than the five handled adds nothing to the editor, but the commit still runs
         * and the value is still cached.
         */
        private static synchronized <T> void putValue(Context c, String key, T defValue) {
            SharedPreferences settings = getPrefs(c);
            if (settings == null) return;
            T v = (T)getCached(key);
            if (defValue.equals(v))
                return;  //this value has not changed since last time so dont write to prefs.

            SharedPreferences.Editor editor = settings.edit();
            if (defValue instanceof Boolean)
                editor.putBoolean(key, ((Boolean)defValue).booleanValue());
            if (defValue instanceof String)
                editor.putString(key, (String)defValue);
            if (defValue instanceof Integer)
                editor.putInt(key, ((Integer)defValue).intValue());
            if (defValue instanceof Long)
                editor.putLong(key, ((Long)defValue).longValue());
            if (defValue instanceof Float) {
                editor.putFloat(key, ((Float)defValue).floatValue());
            }
            // commit writes synchronously, and the cache is updated only after the commit returns.
            editor.commit();
            cacheValue(key, defValue);
        }

        public static void remove(Context c, String key) {
            removeValue(c, key);
        }

        private static void removeValue(Context c, String key) {
            SharedPreferences settings = getPrefs(c);
            if (settings == null) return;
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
            // Evicted after the commit, so the next read goes to the file and finds the key gone.
            evictCache(key);
        }

        public static void put(Context c, String key, Object prefValue) {
            putValue(c, key, prefValue);
        }
    }

    /**
     * Combined with the first install time to build the AES key. Both the write and read paths use
     * it, so changing it would leave stored encrypted values unreadable.
     */
    private static final String aesKeySeed = XorHexCodec.decodeXor("45474544414243424D4C", "uvwwuwuuu");

    public static synchronized void putEncryptedString(String key, String value) {
        String seed = DeviceInfo.getFirstInstallTime(RiskTokenManager2.getInstance().getContext());
        // Without a first install time nothing is stored, and the caller is not told.
        if (!TextUtils.isEmpty(seed)) {
            try {
                // An encryption exception is printed and nothing is written. An empty ciphertext
                // is not stored either.
                String encryptValue = SpsCrypto.aesEncrypt(value, SpsCrypto.base64Encode(SpsCrypto.padKey(seed, aesKeySeed, 32)));
                if (!TextUtils.isEmpty(encryptValue)) {
                    putString(key, encryptValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void putLong(String key, Long value) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (ctx == null) {
            return;
        }

        try {
            // A null value makes putValue's equals call throw; that is caught here, and nothing is
            // written.
            SpPreferences.put(ctx, key, value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static long getLong(String key, long defalutValue) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (ctx == null) {
            return defalutValue;
        }
        long result = defalutValue;
        try {
            // Reads through the cache as text and parses it. A fixed sentinel text maps to the
            // default. Any type or parse failure is printed, and result keeps the default.
            String strValue = SpPreferences.getCachedString(ctx, key, XorHexCodec.decodeXor("1B1A1812", "wuvuuuwuv"));
            result = strValue.equals(XorHexCodec.decodeXor("19021A1B", "wwvwwvwww")) ? defalutValue : Long.parseLong(strValue);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static synchronized void putString(String key, String value) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        // An empty key is ignored. A null value throws inside putValue and is caught below, so
        // nothing is written.
        if (ctx != null && !TextUtils.isEmpty(key)) {
            try {
                SpPreferences.put(ctx, key, value);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static String getString(String key, String defaultValue) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (ctx != null && !TextUtils.isEmpty(key)) {
            String value;
            try {
                value = SpPreferences.getCachedString(ctx, key, XorHexCodec.decodeXor("0501071C1811", "vuuuvvwww"));
                // A stored value equal to a fixed sentinel text is replaced by defaultValue; any
                // other text is returned unchanged.
                value = value.equals(XorHexCodec.decodeXor("1B031A1B", "uvvwwuuuu")) ? defaultValue : value;
            } catch (Throwable t) {
                t.printStackTrace();
                value = defaultValue;
            }

            return value;
        }
        return defaultValue;
    }

    public static void remove(String key) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (ctx == null) {
            return;
        }
        try {
            // Unlike putString, there is no empty-key check here. A failure is printed rather than
            // thrown.
            SpPreferences.remove(ctx, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static String getEncryptedString(String key, String defaultValue) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The text comes through getString, so when the key is absent, defaultValue itself is what
        // gets decrypted.
        String encryptString = getString(key, defaultValue);
        String decrypted = "";
        if (!TextUtils.isEmpty(encryptString)) {
            // The key must be built exactly as in putEncryptedString. Empty stored text or a
            // missing install time returns an empty string. Decryption exceptions propagate to the
            // caller instead of being caught.
            String seed = DeviceInfo.getFirstInstallTime(RiskTokenManager2.getInstance().getContext());
            if (!TextUtils.isEmpty(seed))
                decrypted = SpsCrypto.aesDecrypt(encryptString, SpsCrypto.base64Encode(SpsCrypto.padKey(seed, aesKeySeed, 32)));
        }
        return decrypted;
    }
}
