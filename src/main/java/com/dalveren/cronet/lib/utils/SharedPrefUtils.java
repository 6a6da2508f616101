/*
 * Wraps one preferences file behind static getters and setters that fall back to defaults instead
 * of failing. init must run first: until it has, every getter returns the supplied default and
 * every put or remove does nothing. A single Editor created in init is shared by every write, and
 * each write commits synchronously. Getters also return the default for a null or empty key and on
 * any exception, which is logged through LogUtils.d.
 */
package com.dalveren.cronet.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

public class SharedPrefUtils {

    private static final String PREF_NAME = "network_cronet_pref";
    /**
     * Null until init succeeds; only init assigns it, so the preferences obtained on the first
     * successful call stay in use for the life of the process.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Shared by all writers: putBoolean, putString and removeKey stage a change on it and commit
     * at once.
     */
    private static SharedPreferences.Editor mSharedPreferencesEditor;


    /**
     * For example, getBoolean("", true) returns true without reading the file, because the empty
     * key leaves z2 false.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        boolean z;
        boolean z2 = false;
        try {
            SharedPreferences sharedPreferences = mSharedPreferences;
            z = defValue;
            if (sharedPreferences != null) {
                if (!TextUtils.isEmpty(key)) {
                    z2 = true;
                }
                if (z2) {
                    z = sharedPreferences.getBoolean(key, defValue);
                }
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp getBoolean exception " + e.getMessage());
            e.printStackTrace();
            z = defValue;
        }
        // The boxed result is never null, since it always wraps a primitive.
        return Boolean.valueOf(z);
    }

    public static Integer getInt(String key, int defValue) {
        int i;
        boolean z = false;
        try {
            SharedPreferences sharedPreferences = mSharedPreferences;
            i = defValue;
            if (sharedPreferences != null) {
                if (!TextUtils.isEmpty(key)) {
                    z = true;
                }
                if (z) {
                    i = sharedPreferences.getInt(key, defValue);
                }
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp getInt exception " + e.getMessage());
            e.printStackTrace();
            i = defValue;
        }
        return Integer.valueOf(i);
    }

    /**
     * The read overwrites defValue in place, so if an exception occurs before that assignment the
     * caller's original default is what comes back.
     */
    public static Long getLong(String key, long defValue) {
        boolean z = false;
        try {
            SharedPreferences sharedPreferences = mSharedPreferences;
            if (sharedPreferences != null) {
                if (!TextUtils.isEmpty(key)) {
                    z = true;
                }
                if (z) {
                    defValue = sharedPreferences.getLong(key, defValue);
                }
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp getLong exception " + e.getMessage());
            e.printStackTrace();
        }
        return Long.valueOf(defValue);
    }

    /**
     * Returns null when defValue is null and the key is missing or empty.
     */
    public static String getString(String key, String defValue) {
        String defValue2 = defValue;
        try {
            SharedPreferences sharedPreferences = mSharedPreferences;
            if (sharedPreferences != null) {
                if (!TextUtils.isEmpty(key)) {
                    defValue2 = sharedPreferences.getString(key, defValue);
                } else {
                    defValue2 = defValue;
                }
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp getString exception " + e.getMessage());
            e.printStackTrace();
        }
        return defValue2;
    }

    /**
     * The context only gates the call and is not passed on; the preferences come from
     * SafelySpManager by file name. Repeat calls change nothing once both fields are set, because
     * each is assigned only while null.
     */
    public static void init(Context context) {
        if (context != null) {
            if (mSharedPreferences == null) {
                mSharedPreferences = SafelySpManager.getSafelySp(PREF_NAME, 0);
            }
            if (mSharedPreferencesEditor == null) {
                mSharedPreferencesEditor = mSharedPreferences.edit();
            }
        }
    }

    /**
     * Exceptions are logged and swallowed, so a failed write is not reported to the caller.
     */
    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = mSharedPreferencesEditor;
            if (editor != null) {
                editor.putBoolean(key, value);
                mSharedPreferencesEditor.commit();
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp putBoolean exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = mSharedPreferencesEditor;
            if (editor != null) {
                editor.putString(key, value);
                mSharedPreferencesEditor.commit();
            }
        } catch (Exception e) {
            LogUtils.d("cronet sp putString exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the put methods, this one has no try block, so exceptions from remove or commit reach
     * the caller.
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = mSharedPreferencesEditor;
        if (editor != null) {
            editor.remove(key);
            mSharedPreferencesEditor.commit();
        }
    }

    /**
     * Null before init; changes staged through the returned Editor are written by the next put or
     * remove here, or by the caller's own commit.
     */
    public static SharedPreferences.Editor getEditor() {
        return mSharedPreferencesEditor;
    }

    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

}
