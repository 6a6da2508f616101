/*
 * Ranks camera output sizes against a requested width and height. Sizes are copied, sorted by area
 * and bucketed by aspect ratio, where near-ratio sizes aligned to 16 pixels also count toward a
 * bucket. The request is flipped to match the orientation of the largest size, the buckets are
 * ordered by AspectRatioComparator, and each bucket is reordered so sizes covering the request
 * come first, closest first, followed by smaller ones. The buckets are then concatenated and
 * deduplicated, and findPreferSize takes the head of that list.
 */
package app.camera.capture

import android.util.Rational
import android.util.Size
import app.log.LoggerFacade
import crop.ratio.AspectRatioComparator
import kotlin.contracts.ExperimentalContracts

object ResolutionSelector2 {

    /**
     * DEFAULT_SIZE sets an area threshold of 307200 pixels; below it a size joins a ratio bucket
     * only on an exact ratio match. The two ratios below always seed the bucket keys.
     */
    val DEFAULT_SIZE = Size(640, 480)
    val RATIO_4_3 = Rational(4, 3)
    val RATIO_16_9 = Rational(16, 9)

    /**
     * Returns the supported size that best fits the requested width and height,
     * or null if the input does not pass the pre-check.
     *
     * @param sizes supported sizes to choose from.
     * @param width requested width, eg. 1920
     * @param height requested height, eg. 1080
     */
    fun findPreferSize(
        sizes: List<Size>?,
        width: Int,
        height: Int
    ): Size? {
        // Null when preCheck fails; otherwise preCheck has already rejected empty input, and
        // firstOrNull yields the head of the ranked list.
        val preferSize = findPreferSizes(sizes, width, height)?.firstOrNull()
        LoggerFacade.info("ResolutionSelector") {
            "findPreferSize() >>> $preferSize"
        }
        return preferSize
    }

    fun findPreferSizes(
        sizes: List<Size>?,
        width: Int,
        height: Int
    ): List<Size>? {
        if (!preCheck(sizes, width, height)) {
            return null
        }

        // Copies each Size so the in-place reordering later on never touches the caller's list.
        val originSizes = ArrayList<Size>(sizes?.size ?: 0).apply {
            if (sizes != null) {
                for (size in sizes) {
                    add(Size(size.width, size.height))
                }
            }
        }
        LoggerFacade.info("ResolutionSelector") {
            "findPreferSize() >>> origin sizes: $originSizes"
        }
        val sortedSizeByAreaDescending = originSizes.sortedByDescending { size ->
            area(size)
        }
        LoggerFacade.info("ResolutionSelector") {
            "findPreferSize() >>> sortedByAreaDescending: $sortedSizeByAreaDescending"
        }
        val sortedAspectRatioSizeListMap: Map<Rational, MutableList<Size>> =
            groupSizesByAspectRatio(sortedSizeByAreaDescending)

        // the max supported size maybe same as max fovRatio.
        val maxFovRatio = sortedSizeByAreaDescending.first()
        LoggerFacade.info("ResolutionSelector") {
            "findPreferSize() >>> maxFovRatio is $maxFovRatio"
        }
        val preferredSize = Size(width, height).apply {
            LoggerFacade.info("ResolutionSelector") {
                "findPreferSize() >>> preferredSize: original: $this, ratio: ${toAspectRatio()}"
            }
        }
        // For example, a portrait request of 1080x1920 against a largest size of 4000x3000 becomes
        // 1920x1080 with ratio 16:9.
        val preferredSizeSwapped = preferredSize.adjustBySensorLandscape(maxFovRatio)
        val preferredRatio = preferredSizeSwapped.toAspectRatio()
        LoggerFacade.debug("ResolutionSelector") {
            "findPreferSize() >>> preferredSize: $preferredSizeSwapped, ratio: $preferredRatio"
        }
        val sortedAspectRatioSizesMap: Map<Rational, MutableList<Size>> =
            sortedAspectRatioSizeListMap.toSortedMap(
                AspectRatioComparator(
                    preferredRatio,
                    maxFovRatio.toAspectRatio()
                )
            )
        LoggerFacade.info("ResolutionSelector") {
            "groupSizesByAspectRatio() >>> sortedAspectRatioSizeListMap: $sortedAspectRatioSizesMap"
        }
        // Each bucket list is reordered in place, so the map's entries carry the new order into
        // the concatenation below.
        for (sizesWithSameAspectRatio: Map.Entry<Rational, MutableList<Size>> in sortedAspectRatioSizesMap) {
            val sizes =
                sizesWithSameAspectRatio.value
            sortSupportedSizesByFallbackRuleClosestHigherThenLower(
                sizes,
                preferredSizeSwapped
            )
        }

        val finalSortedSizes = ArrayList<Size>()
        for (sizes: Map.Entry<Rational, MutableList<Size>> in sortedAspectRatioSizesMap) {
            finalSortedSizes.addAll(
                sizes.value
            )
        }
        // A size can sit in several buckets, so distinct keeps only its first, highest-ranked
        // occurrence.
        finalSortedSizes.distinct().let {
            LoggerFacade.info("ResolutionSelector") {
                "sortedAspectRatioSizeListMap() >>> $it"
            }
            return it
        }
    }

    private fun groupSizesByAspectRatio(sortedSizeByAreaDescending: List<Size>): Map<Rational, MutableList<Size>> {
        // A HashMap suffices because the caller re-sorts the keys. Each size is added to every
        // bucket it matches, not just the first.
        val aspectRatioSizeListMap = HashMap<Rational, MutableList<Size>>()
        val aspectRatioKeys: MutableList<Rational> =
            collectAspectRatios(sortedSizeByAreaDescending)
        LoggerFacade.info("ResolutionSelector") {
            "groupSizesByAspectRatio() >>> aspectRatioKeys: $aspectRatioKeys"
        }
        // initial aspectRatioSizeList, key: aspectRatio, value: sizeList.
        for (aspectRatio: Rational in aspectRatioKeys) {
            aspectRatioSizeListMap[aspectRatio] = arrayListOf()
        }
        for (size: Size in sortedSizeByAreaDescending) {
            for (aspectRatio: Rational in aspectRatioSizeListMap.keys) {
                if (size.matchesAspectRatio(aspectRatio)) {
                    aspectRatioSizeListMap[aspectRatio]?.add(size)
                }
            }
        }
        LoggerFacade.info("ResolutionSelector") {
            "groupSizesByAspectRatio() >>> aspectRatioKeys: $aspectRatioSizeListMap"
        }
        return aspectRatioSizeListMap
    }

    /**
     * Seeds 4:3 and 16:9, then walks the sizes largest first. A size's own ratio is added only
     * when it neither equals nor loosely matches a key already present, so earlier keys absorb
     * near-ratio sizes.
     */
    private fun collectAspectRatios(
        sortedSizeByAreaDescending: List<Size>
    ): MutableList<Rational> {
        val ratios = mutableListOf<Rational>()
        ratios.add(RATIO_4_3)
        ratios.add(RATIO_16_9)
        for (size in sortedSizeByAreaDescending) {
            val currentRatio = Rational(size.width, size.height)
            if (currentRatio !in ratios) {
                var found: Boolean = false
                for (ratio: Rational in ratios) {
                    if (size.matchesAspectRatio(ratio)) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    ratios += currentRatio
                }
            }
        }
        return ratios
    }

    private fun area(size: Size) = size.width * size.height

    /**
     * Exact ratio equality always matches. Otherwise, sizes below DEFAULT_SIZE's area never match,
     * and larger ones go through the 16-pixel tolerance test.
     */
    private fun Size.matchesAspectRatio(ratio: Rational?): Boolean {
        ratio ?: return false

        return when {
            ratio == Rational(width, height) -> true
            area(this) < area(DEFAULT_SIZE) -> false
            else -> isSizeAlignedTo16(this, ratio)
        }
    }

    /**
     * When both sides are multiples of 16, one side is lowered by 16 before being projected
     * through the ratio. For example, 1920x1088 against 16:9 gives 1072 * 16 / 9 ≈ 1905.8, which
     * lies inside (1904, 1936), so it matches. With one side a multiple of 16, the other side is
     * projected unchanged; with neither, the size never matches.
     */
    private fun isSizeAlignedTo16(size: Size, targetRatio: Rational): Boolean {
        val w = size.width
        val h = size.height
        val invertRatio = Rational(targetRatio.denominator, targetRatio.numerator)
        return when {
            // Both width and height are divisible by 16.
            w % 16 == 0 && h % 16 == 0 -> {
                val ifAdjustHeightUpThenPass =
                    isWithinRatioTolerance(
                        maxOf(0, (h - 16)), w, targetRatio
                    )
                val ifAdjustWidthUpThenPass =
                    isWithinRatioTolerance(
                        maxOf(0, (w - 16)), h, invertRatio
                    )
                return ifAdjustHeightUpThenPass || ifAdjustWidthUpThenPass
            }

            // Only width is divisible by 16.
            w % 16 == 0 -> {
                val ifAdjustHeightUpThenPass = isWithinRatioTolerance(h, w, targetRatio)
                ifAdjustHeightUpThenPass
            }
            // Only height is divisible by 16.
            h % 16 == 0 -> {
                val ifAdjustWidthUpThenPass = isWithinRatioTolerance(w, h, invertRatio)
                ifAdjustWidthUpThenPass
            }
            // Neither width nor height is divisible by 16.
            else -> {
                false // Cannot adjust either value to match the ratio.
            }
        }
    }

    // h x (w/h) or w x (h/w)
    private fun isWithinRatioTolerance(
        h: Int,
        w: Int,
        targetRatio: Rational
    ): Boolean {
        val adjustedDimension =
            (h * targetRatio.numerator).toDouble() / targetRatio.denominator
        return (adjustedDimension > maxOf(0, (w - 16))
                && adjustedDimension < (w + 16))
    }

    /**
     * Passes only when both requested sides are positive and the list is non-null and non-empty;
     * otherwise it logs the reason.
     */
    @OptIn(ExperimentalContracts::class)
    private fun preCheck(
        supportedSizes: List<Size>?,
        width: Int,
        height: Int
    ): Boolean {
        val width0 = width > 0
        val height0 = height > 0
        if (width0 && height0) {
            if (supportedSizes.isNullOrEmpty()) {
                LoggerFacade.error("ResolutionSelector") {
                    "preCheckFailed() >>> size list is null"
                }
                return false
            }
        } else {
            LoggerFacade.error("ResolutionSelector") {
                "preCheckFailed() >>> width:$width height:$height"
            }
            return false
        }
        return true
    }

    private fun Size.toAspectRatio() = Rational(width, height)

    /**
     * A square counts as landscape, so width and height are swapped only on a true orientation
     * mismatch.
     */
    private fun Size.adjustBySensorLandscape(
        otherWithCorrectPostureRatio: Size
    ): Size {
        val sensorLandscape = otherWithCorrectPostureRatio.isLandscape()
        val invertOriginPreferredSize = this.isLandscape()
        return if (sensorLandscape != invertOriginPreferredSize) {
            this.inverted().apply {
                LoggerFacade.info("ResolutionSelector") {
                    "adjustBySensorLandscapeResolution() >>> invert origin preferredSize, $this, ratio: ${this.toAspectRatio()}"
                }
            }
        } else {
            this
        }
    }

    private fun Size.inverted() = Size(this.height, this.width)

    private fun Size.isLandscape() = this.width >= this.height

    /**
     * Expects the list largest area first. Scans from the smallest end, collecting sizes that fail
     * to cover the request on both sides, until it reaches the first size that covers it. It
     * removes the collected sizes, reverses the rest so covering sizes run smallest first, then
     * appends the collected ones in their original descending order. For example, [4000x2250,
     * 1920x1080, 1280x720] for 1920x1080 becomes [1920x1080, 4000x2250, 1280x720]. Non-covering
     * sizes above the first covering one stay in the reversed part.
     */
    private fun sortSupportedSizesByFallbackRuleClosestHigherThenLower(
        supportedSizes: MutableList<Size>,
        preferredSize: Size
    ) {
        // Higher-resolution values first, then lower-resolution values.
        // Among the same higher-resolution values, the one closest to the target
        // resolution is first.
        val sortedLowSizeList = ArrayList<Size>()
        var i: Int = supportedSizes.size - 1
        while (i >= 0) {
            val size: Size = supportedSizes[i--]
            if (size.width >= preferredSize.width && size.height >= preferredSize.height) {
                break
            } else {
                sortedLowSizeList.add(0, size)
            }
        }
        // removeAll drops every element equal to a collected size, which matters only if the list
        // holds duplicates.
        supportedSizes.removeAll(sortedLowSizeList)
        supportedSizes.reverse()
        supportedSizes += sortedLowSizeList
        LoggerFacade.debug("ResolutionSelector") {
            "sortSupportedSizesByFallbackRuleClosestHigherThenLower() >>> result: $supportedSizes"
        }
    }

}
