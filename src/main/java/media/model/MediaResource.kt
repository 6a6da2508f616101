/*
 * Value describing one media item: type, path, index, a stamp defaulting to 0, and a finish flag
 * defaulting to true.
 */
package media.model

data class MediaResource(
    val mediaType: Int,
    val mediaPath: String,
    val index: Int,
    val stamp: Int = 0,
    val isFinish: Boolean = true
) {

    companion object {}

    /**
     * Lists all five fields under the label "SSZMediaResource".
     */
    override fun toString(): String {
        return "SSZMediaResource(mediaType=$mediaType, mediaPath=$mediaPath, index=$index, stamp=$stamp, isFinish=$isFinish)"
    }

}
