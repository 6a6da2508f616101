package app.navmode

import android.annotation.SuppressLint
import android.os.Build

internal object SystemPropertiesHelper {

    /**
     * Get [Int] value of system property
     *
     * @param key      key of property
     * @param defValue default value
     * @return value of property, or 0 if it can't be read
     */
    @JvmStatic
    fun getIntProperty(key: String, defValue: Int): Int {
        return try {
            // SystemProperties is a hidden platform class, reached by reflection. Any failure,
            // including a blocked lookup or a bad cast, lands in the catch.
            @SuppressLint("PrivateApi")
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("getInt", String::class.java, Integer.TYPE)
            // The method is static, so the receiver passed to invoke is ignored.
            method.invoke(clazz, key, defValue) as Int
        } catch (e: Throwable) {
            0
        }
    }


    /**
     * Get [String] value of system property
     *
     * @param key key of property
     * @return value of property
     */
    @JvmStatic
    fun getStringProperty(key: String): String {
        return try {
            @SuppressLint("PrivateApi")
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java, String::class.java)
            // The default of "" means a missing key and a failed lookup both yield "".
            method.invoke(clazz, key, "") as String
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Lowercasing first makes "HUAWEI" and "Huawei" both match.
     */
    val isHuawei: Boolean
        get() = Build.MANUFACTURER.lowercase().contains("huawei")

    val isOppo: Boolean
        get() = Build.MANUFACTURER.lowercase().contains("oppo")

    val isVivo: Boolean
        get() = Build.MANUFACTURER.lowercase().contains("vivo")

    val isMiui: Boolean
        get() = getStringProperty("ro.miui.ui.version.name").isNotBlank()
}
