package app.config4

import android.app.ActivityManager
import android.content.Context
import app.AppContextHolder
import app.common.lazyFactory
import app.log.LoggerFacade
import kotlin.math.min

/**
 * Image memory budget in MB, derived from the app's memory class on first access.
 */
class ImageConfigManager {
    /**
     * Maximum memory allowed for image
     *
     * This value is calculated based on the app's memory class, or -1 if it can't be determined
     *
     * Value is measured in MB
     */
    val imageMemoryLimit by lazyFactory {
        calculateImageMemoryAllowedMB()
    }

    /**
     * Calculates the maximum memory allowed for image operations
     * 在Android应用开发中，imageMemoryLimitMB（图像内存限制）的限制策略如下：
     * 内存限制规则：
     * 当总内存 < 32MB 时：限制为硬编码的4MB（IMAGE_MEMORY_LIMIT_LOW）
     * 当总内存在 32MB-64MB 之间时：限制为硬编码的8MB（IMAGE_MEMORY_MEDIUM_MB）
     * 当总内存 >= 64MB 时：限制为总内存的1/4（IMAGE_MEMORY_LIMIT_HIGH_FACTOR = 4）
     *
     * It estimates the memory for images from the memory class reported by ActivityManager.
     * @return maximum allowed memory in MB, or -1 if ActivityManager is unavailable
     */
    private fun calculateImageMemoryAllowedMB(): Int {
        val context = AppContextHolder.appContext
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // Default value in case we can't determine the actual memory
        val defaultValue = -1

        // Callers must treat -1 as "unknown" rather than as a budget.
        if (activityManager == null) {
            return defaultValue
        }

        // Get memory class (in MB)
        // 获取应用可用的最大内存
        val maxMemory = min(activityManager.memoryClass, Int.MAX_VALUE)

        // Tiers by memory class: 24 gives 4, exactly 32 gives 8, 48 gives 8, exactly 64 gives 16,
        // 256 gives 64.
        val maxThumbnailMemory = when{
            maxMemory < IMAGE_MEMORY_LIMIT_MEDIUM -> IMAGE_MEMORY_LIMIT_LOW
            maxMemory < IMAGE_MEMORY_LIMIT_HIGH -> IMAGE_MEMORY_MEDIUM_MB
            else -> maxMemory / IMAGE_MEMORY_LIMIT_HIGH_FACTOR
        }

        LoggerFacade.info(TAG){
            "calculateImageMemoryAllowedMB() >>> maxMemory[$maxMemory]MB imageMax[$maxThumbnailMemory]"
        }
        return maxThumbnailMemory
    }

    private companion object {
        const val TAG = "ImageConfigManager"

        const val IMAGE_MEMORY_LIMIT_HIGH = 64     // MB
        const val IMAGE_MEMORY_LIMIT_HIGH_FACTOR = 4 // divisor

        // Constants for memory allocation
        const val IMAGE_MEMORY_LIMIT_LOW = 4     // MB
        /**
         * LOW applies below this threshold and MEDIUM_MB applies from here up to
         * IMAGE_MEMORY_LIMIT_HIGH.
         */
        const val IMAGE_MEMORY_LIMIT_MEDIUM = 32 // MB
        const val IMAGE_MEMORY_MEDIUM_MB = 8 // MB
    }
}
