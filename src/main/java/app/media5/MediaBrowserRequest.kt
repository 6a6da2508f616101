/*
 * Carries a media list, a start index and a mute flag, with checks on the list.
 */
package app.media5

import com.google.gson.annotations.SerializedName

data class MediaBrowserRequest(
    @SerializedName("mediaList")
    val mediaList: List<Media>?,
    @SerializedName("currentIndex")
    val currentIndex: Int,
    @SerializedName("isMuted")
    val isMuted: Boolean
) {
    companion object {

    }
    fun isMediaTypeValid(): Boolean {
        (mediaList ?: listOf()).forEach {
            // An item fails when an image URL is set on a video or a media URL is set on a
            // non-video. A null list passes.
            if ((it.imageUrl?.isNotEmpty() == true) && it.isVideo()) return false
            if ((it.mediaUrl?.isNotEmpty() == true) && !it.isVideo()) return false
        }
        return true
    }

    fun hasMediaList(): Boolean {
        return mediaList?.isNotEmpty() == true
    }
}
