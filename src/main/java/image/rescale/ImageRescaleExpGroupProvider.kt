/*
 * Reads the A/B experiment assignment once, on first access, and logs it. It then maps the raw
 * group string to an ImageRescaleExpGroup and caches the result for the life of the process.
 */
package image.rescale

import app.imageloader5.MmsLogger
import abtest.AbTestManager
import com.dalveren.sz.mmsimageloader.imagerescale.ImageRescaleExpGroup

internal object ImageRescaleExpGroupProvider {
    private val groupLazy: ImageRescaleExpGroup by lazy {
        val abTestGroup =
            AbTestManager.getExperiment("imageloader_url_generation_foody_android")
        MmsLogger.logDebug("ImageRescaleExpGroup", "abTestingGroup = $abTestGroup")
        // Any value other than the three known group strings maps to DEFAULT.
        when (abTestGroup) {
            "group_a" -> ImageRescaleExpGroup.GROUP_A
            "group_b" -> ImageRescaleExpGroup.GROUP_B
            "group_c" -> ImageRescaleExpGroup.GROUP_C
            else -> ImageRescaleExpGroup.DEFAULT
        }
    }

    @JvmStatic
    val expGroup: ImageRescaleExpGroup get() = groupLazy
}
