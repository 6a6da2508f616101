/*
 * Holds one Gson-mapped flag, allowCache, false by default, with a Java-style getter.
 */
package api.model

import com.google.gson.annotations.SerializedName

class ImageCacheOption(
    @SerializedName("allowCache")
    val allowCache: Boolean = false
) {
    fun isAllowCache(): Boolean {
        return allowCache
    }
}
