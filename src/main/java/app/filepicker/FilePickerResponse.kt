/*
 * Gson-mapped picker reply carrying the picked files, built on BaseResponse2.
 */
package app.filepicker

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

data class FilePickerResponse(
    @SerializedName("files")
    val files: List<FileData>
) : BaseResponse2()
