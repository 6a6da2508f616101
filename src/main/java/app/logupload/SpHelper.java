/*
 * Thin wrapper over SharedPreferences obtained from SafelySpManager in private mode, named either
 * after the package name plus "_preference" or after a given name. Both static factories build a
 * new wrapper on each call and store it in the shared instance field, replacing the previous one.
 * Writes use apply, so the in-memory value changes at once and the disk write happens
 * asynchronously.
 */
package app.logupload;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

public class SpHelper {
    public SharedPreferences prefs;
    public static SpHelper instance;

    /**
     * 默认的SharedPreferences(包名 + "_preference")
     */
    public SpHelper(@NonNull Context context) {
        prefs = SafelySpManager.getSafelySp(context.getPackageName() + "_preference", Context.MODE_PRIVATE);
    }

    /**
     * 指定文件名
     */
    public SpHelper(@NonNull Context context, @NonNull String spName) {
        prefs = SafelySpManager.getSafelySp(spName, Context.MODE_PRIVATE);
    }

    public static SpHelper getDefault(@NonNull Context context) {
        instance = new SpHelper(context);
        return instance;
    }

    public static SpHelper getNamed(@NonNull Context context, @NonNull String spName) {
        instance = new SpHelper(context, spName);
        return instance;
    }

    /**
     * Returns defValue when the key is missing.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
