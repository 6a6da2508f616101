/*
 * Reads the cloud configuration at startup and copies the enabled values into DebugLogger fields
 * and MemoryCacheConfig. Each apply step returns early when its switch is off or its value is out
 * of range, leaving the field as it was. init runs the down-sampler first, the one step that needs
 * the context to measure the screen. setupRegion is a separate entry point that initialises
 * MMSImgUrlLibrary before clearing the given region.
 */
package app.imageloader5

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import app.debug.DebugLogger
import app.memory.MemoryCacheConfig
import mms.image.MMSImgUrlLibrary
import cloudconfig.CloudConfigManager

@Suppress("DEPRECATION")
object ImageLoaderSetup {
    /**
     * Get device's screen size, or (0, 0) if it cannot be read
     */
    fun Context.getScreenSize(): Point {
        // Any failure, such as the service not being a WindowManager, yields (0, 0), which
        // applyDownSampler treats as an unknown size.
        return try {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            point
        } catch (ignore: Throwable) {
            Point(0, 0)
        }
    }

    fun setupRegion(context: Context, region: String) {
        MMSImgUrlLibrary.init(context)
        MMSImgUrlLibrary.clearImage(region)
    }

    fun init(context: Context) {
        applyDownSampler(context)
        DebugLogger.f = true
        DebugLogger.i = true
        DebugLogger.c = true
        DebugLogger.b = !CloudConfigManager.instance.config.j()

        // resize memory used by glide to 80%
        MemoryCacheConfig.b = 0.8

        applyForcibleDelay()
        applyDegradeLevel()
        applyConfigFlags()
    }

    private fun applyConfigFlags() {
        val config = CloudConfigManager.instance.config
        DebugLogger.j = config.B()
    }

    /**
     * Apply degrade level
     */
    private fun applyDegradeLevel() {
        // Only a level in 0..10 is applied, and only when the CCMS id is 1
        val cloudConfigManager = CloudConfigManager.instance
        val ccmsId = cloudConfigManager.config.k()
        val value = cloudConfigManager.config.h()
        if (ccmsId != 1 || value < 0 || value >= 11) {
            return
        }

        DebugLogger.m = value
    }

    /**
     * Compare AB with value by CCMS
     */
    private fun applyForcibleDelay() {
        val cloudConfigManager = CloudConfigManager.instance

        if (!cloudConfigManager.config.z()) {
            return
        }

        val ccmsDelay = cloudConfigManager.config.o()
        // The range is inclusive: 500 is applied, while 0 or 600 leaves l unchanged but is still
        // logged below.
        if (ccmsDelay in 1..500) {
            DebugLogger.l = ccmsDelay
        }

        DebugLogger.a("[ForcibleDelay] Setup A/B. CCMS Config Delay:${ccmsDelay}ms")
    }

    /**
     * Setup common IxdeViaLoader with AB Config by CCMS
     */
    private fun applyDownSampler(context: Context) {
        val t = System.currentTimeMillis()
        val cloudConfigManager = CloudConfigManager.instance
        if (!cloudConfigManager.config.n()) {
            return
        }

        // Dividing by 100.0 keeps the result fractional: p() of 50 gives 0.5, so a 1080x2400
        // screen yields t = 540 and u = 1200; toInt truncates, so 0.33 on 1080 gives 356.
        val factor: Double = cloudConfigManager.config.p() / 100.0
        val point = context.applicationContext.getScreenSize()
        val width = point.x
        val height = point.y
        if (factor > 0.0 && width > 0 && height > 0) {
            DebugLogger.t = (width * factor).toInt()
            DebugLogger.u = (height * factor).toInt()
        }

        // These are read back after the branch, so the log shows the earlier values when the
        // factor or screen size was not usable.
        val finalWidth = DebugLogger.t
        val finalHeight = DebugLogger.u
        DebugLogger.a("[DownSampler] factor:${factor} screenSize:$width-$height finalSize:$finalWidth-$finalHeight cost:${System.currentTimeMillis() - t}")
    }
}
