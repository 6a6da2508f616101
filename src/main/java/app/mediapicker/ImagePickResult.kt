/*
 * Describes one picked media item as a Gson-serialisable record. The Uri argument itself is
 * transient, but its string form is kept in uriPath so the Uri can be rebuilt after a round trip.
 */
package app.mediapicker

import android.net.Uri
import androidx.core.net.toUri
import app.common.LazyFactory
import app.hybrid.util.DateUtils as DateUtils2
import app.localmedia.MediaTypeChecker
import com.google.gson.annotations.SerializedName

data class ImagePickResult(
    @SerializedName("path") private val path: String = "",
    @SerializedName("duration") val duration: Long = 0,//视频/音频时长
    @SerializedName("position") private val position: Int = 0,//从媒体库中选择，记录原始位置
    @SerializedName("type") private val type: Int = 0,//相机昵图/从媒体库中选择
    @SerializedName("mimeType") val mimeType: String = "image/jpeg",
    @SerializedName("width") private val width: Int = 0,//宽
    @SerializedName("height") private val height: Int = 0,//高
    @SerializedName("mmsID") private val mmsID: String? = null,
    @Transient private val uriArg: Uri? = null
) {
    @SerializedName("uriPath")
    val uriPath: String? = uriArg?.toString()

    @delegate:Transient
    val resolvedUri: Uri by LazyFactory.lazy {
        // Prefers the live Uri, falls back to parsing uriPath, and gives Uri.EMPTY when neither is
        // present.
        uriArg ?: uriPath?.toUri() ?: Uri.EMPTY
    }

    @delegate:Transient
    val isImage: Boolean by LazyFactory.lazy {
        MediaTypeChecker.isImage(mimeType)
    }

    @delegate:Transient
    val isVideo: Boolean by LazyFactory.lazy {
        MediaTypeChecker.isVideo(mimeType)
    }

    @delegate:Transient
    val isAudio: Boolean by LazyFactory.lazy {
        // Matches by prefix and ignores case, so "AUDIO/mp3" also counts as audio.
        mimeType.startsWith("audio/", ignoreCase = true)
    }

    @delegate:Transient
    val formattedDuration: String by LazyFactory.lazy {
        DateUtils2.formatDuration(duration)
    }
}
