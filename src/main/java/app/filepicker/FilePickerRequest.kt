/*
 * Gson-mapped picker options: whether more than one file may be chosen, and an optional file-type
 * filter.
 */
package app.filepicker

import com.google.gson.annotations.SerializedName

data class FilePickerRequest(
    @SerializedName("multipleSelection")
    var multipleSelection: Boolean = false,
    @SerializedName("fileTypes")
    var fileTypes: List<String>? = null     // list of supported file types
) {

    /**
     * True only when fileTypes is non-null and holds at least one entry.
     */
    fun hasFileTypes(): Boolean = !fileTypes.isNullOrEmpty()

}
