package com.dalveren.shopeetracker.data

import android.content.Context
import android.content.SharedPreferences
import com.dalveren.shopeetracker.ShopeeTracker

/**
 * The tracker's own preferences file ("shopee_tracker").
 */
object SharedPreferencesUtils {
    private val prefs: SharedPreferences
        get() = ShopeeTracker.getInstance().context.getSharedPreferences("shopee_tracker", Context.MODE_PRIVATE)

    fun containKey(key: String): Boolean = prefs.contains(key)
    fun deleteKey(key: String) = prefs.edit().remove(key).apply()
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getLong(key: String): Long = prefs.getLong(key, 0L)
    fun setLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun setString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
