/*
 * Gives image size and quality options mapped by Gson: by default a main image of 1080 by 1440 at
 * quality 80, a thumbnail of 200 by 200 at quality 80, and a minimum width and height of 0. Only
 * height and width can be read from outside; equality and the hash cover all eight fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class ImageOptionParams(

    @SerializedName("width")
    private val width: Int = 1080,

    @SerializedName("height")
    private val height: Int = 1440,

    @SerializedName("quality")
    private val quality: Int = 80,

    @SerializedName("tnWidth")
    private val tnWidth: Int = 200,

    @SerializedName("tnHeight")
    private val tnHeight: Int = 200,

    @SerializedName("tnQuality")
    private val tnQuality: Int = 80,

    @SerializedName("minWidth")
    private val minWidth: Int = 0,

    @SerializedName("minHeight")
    private val minHeight: Int = 0
) {
    fun getHeight(): Int {
        return height
    }

    fun getWidth(): Int {
        return width
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageOptionParams) return false

        if (width != other.width) return false
        if (height != other.height) return false
        if (quality != other.quality) return false
        if (tnWidth != other.tnWidth) return false
        if (tnHeight != other.tnHeight) return false
        if (tnQuality != other.tnQuality) return false
        if (minWidth != other.minWidth) return false
        if (minHeight != other.minHeight) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order, multiplying by 31 before each addition; Int
        // overflow wraps, which is harmless for a hash. For example, width 1 and height 2 give 31
        // * 1 + 2 = 33 after two steps.
        var result = width
        result = 31 * result + height
        result = 31 * result + quality
        result = 31 * result + tnWidth
        result = 31 * result + tnHeight
        result = 31 * result + tnQuality
        result = 31 * result + minWidth
        result = 31 * result + minHeight
        return result
    }

    override fun toString(): String {
        return "ImageOptionParams(width=$width, height=$height, quality=$quality, tnWidth=$tnWidth, " +
                "tnHeight=$tnHeight, tnQuality=$tnQuality, minWidth=$minWidth, minHeight=$minHeight)"
    }
}
