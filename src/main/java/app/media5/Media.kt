package app.media5

import xc.k
import yc.c_2

data class Media(
    @c_2("imageUrl")
    val imageUrl: String?,
    @c_2("mediaUrl")
    val mediaUrl: String?,
    @c_2("type")
    val type: Int,
    @c_2("curTime")
    val curTime: Double,
    @c_2("trackingData")
    val trackingData: k?
) {
    /**
     * Only type 1 is video; any other value counts as an image.
     */
    fun isVideo(): Boolean {
        return type == 1
    }
}
