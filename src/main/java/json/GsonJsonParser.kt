/*
 * Converts JSON strings into typed objects for ConfigConvertor callers, using one Gson instance
 * with default settings.
 */
package json

import com.google.gson.GsonBuilder
import config.ConfigConvertor

/**
 * Gson相关工具类
 */
internal class GsonJsonParser : ConfigConvertor {

    private val gson = GsonBuilder().create()

    override fun <T> fromJson(dataStr: String?, classOfT: Class<T>): T? {
        return gson.fromJson(dataStr, classOfT)
    }
}
