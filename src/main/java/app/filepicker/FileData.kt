/*
 * Gson-mapped record of one picked file, holding its URI string and size.
 */
package app.filepicker

import com.google.gson.annotations.SerializedName

 data class FileData(
    @SerializedName("uri")
    val uri: String,
    @SerializedName("size")
    val size: Long,


)
