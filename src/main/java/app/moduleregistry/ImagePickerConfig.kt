package app.moduleregistry

import yc.c_2

/**
 * The defaults pass validateConfig: maxCount 1, an 800x800 image at quality 80, minimums of 0 and
 * a 1:1 crop.
 */
class ImagePickerConfig {
    @c_2("title")
    var title: String = ""

    @c_2("maxCount")
    var maxCount: Int = 1

    @c_2("selectFromInstagram")
    var selectFromInstagram: Boolean = false

    @c_2("showRightButton")
    var showRightButton: Boolean = false

    @c_2("showHintBox")
    var showHintBox: Boolean = false

    @c_2("hintText")
    var hintText: String = ""

    /**
     * validateConfig never checks hintBoxRatio.
     */
    @c_2("hintBoxRatio")
    var hintBoxRatio: Double = 1.0

    @c_2("rightButtonEldaNor")
    var rightButtonEldaNor: String = ""

    @c_2("allowEdit")
    var allowEdit: Boolean = false

    @c_2("allowCrop")
    var allowCrop: Boolean = false

    @c_2("allowPreview")
    var allowPreview: Boolean = false

    @c_2("sourcePage")
    var sourcePage: String = ""

    @c_2("imageOption")
    var imageOption: ImageOption = ImageOption()

    @c_2("cropRatio")
    var cropRatio: CropRatio = CropRatio()

    class ImageOption {
        @c_2("width")
        var width: Int = 800

        @c_2("height")
        var height: Int = 800

        @c_2("quality")
        var quality: Int = 80

        @c_2("minWidth")
        var minWidth: Int = 0

        @c_2("minHeight")
        var minHeight: Int = 0

        // validateConfig never checks the tn* fields, so zero or negative values get through.
        @c_2("tnWidth")
        var tnWidth: Int = 200

        @c_2("tnHeight")
        var tnHeight: Int = 200

        @c_2("tnQuality")
        var tnQuality: Int = 80

        @c_2("disableResizing")
        var disableResizing: Boolean = false

        companion object
    }

    class CropRatio {
        @c_2("width")
        var width: Int = 1

        @c_2("height")
        var height: Int = 1
    }
}
