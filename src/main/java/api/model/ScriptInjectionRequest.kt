package api.model

import yc.c_2

/**
 * Both url and js may be null, and the getters return them unchanged.
 */
class ScriptInjectionRequest(
    @c_2("url")
    val url: String? = null,
    @c_2("js")
    val js: String? = null
) {

}
