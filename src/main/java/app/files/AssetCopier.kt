package app.files

import app.context.ContextHolder
import java.io.File

/** Copies a file bundled in the app's assets to a path on the device. */
object AssetCopier {
    @JvmStatic
    fun copyAsset(assetPath: String, destPath: String) {
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        ContextHolder.getContext().assets.open(assetPath).use { input ->
            dest.outputStream().use { output -> input.copyTo(output) }
        }
    }
}
