package api.model

import yc.c_2

/**
 * Both url and js may be null, and the getters return them unchanged.
 */
class ScriptInjectionRequest(
    @c_2("url")
    private val url: String? = null,
    @c_2("js")
    private val js: String? = null
) {
    fun getJs(): String? {
        return js
    }

    fun getUrl(): String? {
        return url
    }
}
