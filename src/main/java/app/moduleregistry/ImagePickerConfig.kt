/*
 * Holds image picker options that Gson fills from JSON, each property keeping its Kotlin default
 * when its key is absent, because the class has a no-arg constructor that runs the initializers.
 * ImageOption and CropRatio group the size and crop settings, and validateConfig checks their
 * ranges.
 */
package app.moduleregistry

import com.google.gson.annotations.SerializedName

class ImagePickerConfig {
    @SerializedName("title")
    var title: String = ""

    /**
     * Default of one; validateConfig accepts zero but rejects negative values.
     */
    @SerializedName("maxCount")
    var maxCount: Int = 1

    @SerializedName("selectFromInstagram")
    var selectFromInstagram: Boolean = false

    @SerializedName("showRightButton")
    var showRightButton: Boolean = false

    @SerializedName("showHintBox")
    var showHintBox: Boolean = false

    @SerializedName("hintText")
    var hintText: String = ""

    @SerializedName("hintBoxRatio")
    var hintBoxRatio: Double = 1.0

    @SerializedName("rightButtonEldaNor")
    var rightButtonEldaNor: String = ""

    @SerializedName("allowEdit")
    var allowEdit: Boolean = false

    @SerializedName("allowCrop")
    var allowCrop: Boolean = false

    @SerializedName("allowPreview")
    var allowPreview: Boolean = false

    @SerializedName("sourcePage")
    var sourcePage: String = ""

    /**
     * A missing imageOption key keeps this fresh instance, and a partial object gets defaults for
     * its missing keys, since the nested classes also have no-arg constructors.
     */
    @SerializedName("imageOption")
    var imageOption: ImageOption = ImageOption()

    @SerializedName("cropRatio")
    var cropRatio: CropRatio = CropRatio()

    class ImageOption {
        @SerializedName("width")
        var width: Int = 800

        @SerializedName("height")
        var height: Int = 800

        // validateConfig requires 1..100; the default of 80 passes.
        @SerializedName("quality")
        var quality: Int = 80

        @SerializedName("minWidth")
        var minWidth: Int = 0

        @SerializedName("minHeight")
        var minHeight: Int = 0

        @SerializedName("tnWidth")
        var tnWidth: Int = 200

        @SerializedName("tnHeight")
        var tnHeight: Int = 200

        @SerializedName("tnQuality")
        var tnQuality: Int = 80

        @SerializedName("disableResizing")
        var disableResizing: Boolean = false

        companion object
    }

    /**
     * Crop proportions, 1:1 by default; validateConfig requires both parts to be above zero.
     */
    class CropRatio {
        @SerializedName("width")
        var width: Int = 1

        @SerializedName("height")
        var height: Int = 1
    }
}
