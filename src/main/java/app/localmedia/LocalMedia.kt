/*
 * Describes one picked media file as a Gson-serializable value. The Uri and the derived flags are
 * transient, so after a JSON round trip the Uri is rebuilt lazily from uriPath, and
 * MediaTypeChecker classifies the file by its mimeType.
 */
package app.localmedia

import android.net.Uri
import app.hybrid.util.DateUtils as DateUtils2
import com.google.gson.annotations.SerializedName

data class LocalMedia(
    @SerializedName("path")
    val path: String = "",
    @SerializedName("duration")
    val duration: Long = 0,
    @SerializedName("position")
    val position: Int = 0,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("mimeType")
    val mimeType: String = "image/jpeg",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @Transient
    private val uriArg: Uri? = null,
) {
    /**
     * Computed once from uriArg and kept as a string, because it is the only form of the Uri that
     * serialization keeps.
     */
    @SerializedName("uriPath")
    val uriPath = uriArg?.toString()

    // Falls back to the serialized uriPath, then to an empty Uri
    @delegate:Transient
    val uri by lazy { uriArg ?: uriPath?.let { Uri.parse(it) } ?: Uri.EMPTY }

    /** The same Uri, under the name the pickers read. */
    val parsedUri: Uri get() = uri

    /**
     * Matches on path alone, ignoring mimeType, size and Uri.
     */
    fun isSamePath(localMedia: LocalMedia) = localMedia.path == path

    @delegate:Transient
    val isImage by lazy { MediaTypeChecker.isImage(mimeType) }

    @delegate:Transient
    val isVideo by lazy { MediaTypeChecker.isVideo(mimeType) }

    @delegate:Transient
    val isGif by lazy { MediaTypeChecker.isGif(mimeType) }

    @delegate:Transient
    val isLongImage by lazy { MediaTypeChecker.isLongImage(this) }

    @delegate:Transient
    val durationText by lazy { DateUtils2.formatDuration(duration) }

    /**
     * Lists only the constructor values, leaving out uriPath and the lazy flags.
     */
    override fun toString() =
        "LocalMedia(path=$path, duration=$duration, position=$position, type=$type, mimeType=$mimeType, width=$width, height=$height, uriArg=$uriArg)"
}
