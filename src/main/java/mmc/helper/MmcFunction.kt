package mmc.helper

import app.aldato.AldaTo
import app.aldato.Listener
import app.context.ContextHolder
import java.io.File

/**
 * The CAMERA_MMC function: the MMC beauty engine's models under [getRootPath]. The MMC engine is
 * native and not loaded on this build and its model resource is not served, so the models are
 * never ready: a listener that asks for them hears -3 (the resource functions' "download failed").
 */
class MmcFunction : AldaTo() {

    override fun addListener(listener: Listener?) {
        super.addListener(listener)
        if (isRunning) {
            return
        }
        isRunning = true
        notifyCompleted(-3)
    }

    override fun canUseLocal(): Boolean = isModelReady()

    /** Whether the engine's models are on the device. */
    fun isModelReady(): Boolean = false

    /** Where the engine's models and effects are kept ("mmc_effect_sdk" below it). */
    fun getRootPath(): String = File(ContextHolder.getContext().filesDir, "mmc").path
}
