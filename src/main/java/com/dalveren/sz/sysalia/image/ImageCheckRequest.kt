/*
 * Holds an immutable set of limits for checking an image: a target type, width and height bounds,
 * aspect ratio bounds and a maximum file size. The nested Builder starts every limit at a default
 * and lets callers chain only the setters they need. build then copies all eight values into the
 * data class.
 */
package com.dalveren.sz.sysalia.image

import androidx.annotation.Keep
import com.dalveren.sz.sysalia.image.bean.Ratio

@Keep
data class ImageCheckRequest(
    val targetImageType: Long,
    val minWidth: Int,
    val maxWidth: Int,
    val minHeight: Int,
    val maxHeight: Int,
    val minRatio: Ratio?,
    val maxRatio: Ratio?,
    val maxFileSize: Long
) {
    @Keep
    class Builder {
        var targetImageType = 0L
            private set
        /**
         * Int.MIN_VALUE stays in each of the four dimension bounds that the caller never sets.
         */
        var minWidth = Int.MIN_VALUE
            private set
        var maxWidth = Int.MIN_VALUE
            private set
        var minHeight = Int.MIN_VALUE
            private set
        var maxHeight = Int.MIN_VALUE
            private set
        var minRatio: Ratio? = null
            private set
        var maxRatio: Ratio? = null
            private set
        /**
         * Stays -1 when maxFileSize is never called.
         */
        var maxFileSize = -1L
            private set

        fun targetImageType(value: Long) = apply {
            targetImageType = value
        }

        /**
         * Arguments are passed by position, so their order must match the constructor's; swapping
         * two of the four Int bounds would still compile and silently exchange limits, for example
         * minWidth with maxWidth.
         */
        fun build(): ImageCheckRequest {
            return ImageCheckRequest(
                targetImageType,
                minWidth,
                maxWidth,
                minHeight,
                maxHeight,
                minRatio,
                maxRatio,
                maxFileSize
            )
        }

        fun maxFileSize(value: Long) = apply {
            maxFileSize = value
        }

        fun maxHeight(value: Int) = apply {
            maxHeight = value
        }

        /**
         * Takes a non-null Ratio, so once a bound is set the builder cannot reset it to null.
         */
        fun maxRatio(value: Ratio) = apply {
            maxRatio = value
        }

        fun maxWidth(value: Int) = apply {
            maxWidth = value
        }

        fun minHeight(value: Int) = apply {
            minHeight = value
        }

        fun minRatio(value: Ratio) = apply {
            minRatio = value
        }

        fun minWidth(value: Int) = apply {
            minWidth = value
        }
    }
}
