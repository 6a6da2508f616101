/*
 * Holds an immutable description of an output image: size targets and bounds, aspect ratio,
 * orientation, position, color, destination path, image type, file size, quality and whether
 * decoding is needed. The Builder keeps a default for each of the sixteen fields. Each setter
 * returns the same builder for chaining, and build passes the fields to the constructor by
 * position. newBuilder goes the other way, seeding a fresh Builder with every value of an existing
 * request so a caller can change a few fields and build a modified copy.
 */
package com.dalveren.sz.sysalia.image

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.dalveren.sz.sysalia.image.bean.Ratio

@Keep
data class ImageOutRequest(
    val targetWidth: Int,
    val targetHeight: Int,
    val targetRatio: Ratio?,
    val maxWidth: Int,
    val maxHeight: Int,
    val minWidth: Int,
    val minHeight: Int,
    val orientation: Int,
    val positionX: Int,
    val positionY: Int,
    @ColorInt val color: Int,
    val targetPath: String?,
    val imageType: Long,
    val fileSize: Long,
    val quality: Int,
    val isNeedDecode: Boolean
) {

    @Keep
    class Builder {

        /**
         * Starts as an empty path, but the setter accepts null because newBuilder must copy a
         * request whose path is null.
         */
        var targetPath: String? = ""
            private set
        var imageType: Long = 0
            private set
        var fileSize: Long = -1
            private set
        /**
         * Defaults to DEFAULT_QUALITY, which is 100.
         */
        var quality: Int = DEFAULT_QUALITY
            private set
        /**
         * Decoding stays on unless the caller turns it off.
         */
        var isNeedDecode: Boolean = true
            private set
        /**
         * Int.MIN_VALUE stays in every size and position field the caller never sets.
         */
        var targetWidth: Int = Int.MIN_VALUE
            private set
        var targetHeight: Int = Int.MIN_VALUE
            private set
        var targetRatio: Ratio? = null
            private set
        var maxWidth: Int = Int.MIN_VALUE
            private set
        var maxHeight: Int = Int.MIN_VALUE
            private set
        var minWidth: Int = Int.MIN_VALUE
            private set
        var minHeight: Int = Int.MIN_VALUE
            private set
        var orientation: Int = 0x24
            private set
        var positionX: Int = Int.MIN_VALUE
            private set
        var positionY: Int = Int.MIN_VALUE
            private set

        /**
         * -0x1 is 0xFFFFFFFF as an ARGB color int, which is opaque white, and it applies unless
         * color is called.
         */
        @ColorInt
        var color: Int = -0x1
            private set

        fun isNeedDecode(value: Boolean) = apply {
            isNeedDecode = value
        }

        fun color(@ColorInt value: Int) = apply {
            color = value
        }

        /**
         * The constructor order must be kept here. Twelve of the arguments are Int, so a misplaced
         * one still compiles and silently swaps values, for example positionX with positionY.
         */
        fun build(): ImageOutRequest {
            return ImageOutRequest(
                targetWidth,
                targetHeight,
                targetRatio,
                maxWidth,
                maxHeight,
                minWidth,
                minHeight,
                orientation,
                positionX,
                positionY,
                color,
                targetPath,
                imageType,
                fileSize,
                quality,
                isNeedDecode
            )
        }

        fun fileSize(value: Long) = apply {
            fileSize = value
        }

        fun imageType(value: Long) = apply {
            imageType = value
        }

        fun maxHeight(value: Int) = apply {
            maxHeight = value
        }

        fun maxWidth(value: Int) = apply {
            maxWidth = value
        }

        fun minHeight(value: Int) = apply {
            minHeight = value
        }

        fun minWidth(value: Int) = apply {
            minWidth = value
        }

        fun orientation(value: Int) = apply {
            orientation = value
        }

        fun positionX(value: Int) = apply {
            positionX = value
        }

        fun positionY(value: Int) = apply {
            positionY = value
        }

        /**
         * No range check is done, so any Int is stored as given.
         */
        fun quality(value: Int) = apply {
            quality = value
        }

        fun targetHeight(value: Int) = apply {
            targetHeight = value
        }

        fun targetPath(value: String?) = apply {
            targetPath = value
        }

        /**
         * Accepts null, unlike the ratio setters of the check request, so a missing ratio survives
         * a newBuilder copy.
         */
        fun targetRatio(value: Ratio?) = apply {
            targetRatio = value
        }

        fun targetWidth(value: Int) = apply {
            targetWidth = value
        }
    }

    /**
     * Copies all sixteen fields, so calling build on the result right away gives a request equal
     * to this one under data-class equality. A constructor field added without a matching line
     * here would fall back to the Builder default in every copy.
     */
    fun newBuilder(): Builder {
        return Builder()
                .targetPath(targetPath)
                .imageType(imageType)
                .fileSize(fileSize)
                .quality(quality)
                .isNeedDecode(isNeedDecode)
                .targetWidth(targetWidth)
                .targetHeight(targetHeight)
                .targetRatio(targetRatio)
                .maxWidth(maxWidth)
                .maxHeight(maxHeight)
                .minWidth(minWidth)
                .minHeight(minHeight)
                .orientation(orientation)
                .positionX(positionX)
                .positionY(positionY)
                .color(color)
    }


    companion object {
        private const val DEFAULT_QUALITY = 100
    }
}
