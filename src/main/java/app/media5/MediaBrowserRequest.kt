package app.media5

import yc.c_2

data class MediaBrowserRequest(
    @c_2("mediaList")
    val mediaList: List<Media>?,
    @c_2("currentIndex")
    val currentIndex: Int,
    @c_2("isMuted")
    val isMuted: Boolean
) {
    companion object {

    }
    /**
     * Videos must not carry imageUrl and images must not carry mediaUrl; a null or empty list
     * passes.
     */
    fun isMediaTypeValid(): Boolean {
        (mediaList ?: listOf()).forEach {
            if ((it.imageUrl?.isNotEmpty() == true) && it.isVideo()) return false
            if ((it.mediaUrl?.isNotEmpty() == true) && !it.isVideo()) return false
        }
        return true
    }

    fun hasMediaList(): Boolean {
        return mediaList?.isNotEmpty() == true
    }
}
