/*
 * Pairs an optional url with an optional js string, mapped by Gson.
 */
package api.model

import com.google.gson.annotations.SerializedName

class ScriptInjectionRequest(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("js")
    val js: String? = null
) {

}
