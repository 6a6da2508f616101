/*
 * Lazily creates and caches two shared Gson instances on first access: one with default settings,
 * and one that writes characters such as < and & without HTML escaping.
 */
package app.json3

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {

    private var plainGsonOrNull: Gson? = null

    @JvmStatic
    val plainGson: Gson
        get() = plainGsonOrNull ?: Gson().also { plainGsonOrNull = it }

    private var defaultGsonOrNull: Gson? = null

    @JvmStatic
    val defaultGson: Gson
        get() = defaultGsonOrNull ?: GsonBuilder().disableHtmlEscaping().create().also {
            defaultGsonOrNull = it
        }
}
