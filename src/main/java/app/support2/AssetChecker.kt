package app.support2

import app.AppContextHolder

class AssetChecker {
    /**
     * Any Throwable from openFd yields false, so assets that cannot be opened as descriptors
     * report missing.
     */
    fun isAssetExists(assetFileName: String): Boolean {
        var exists = false
        try {
            val descriptor = AppContextHolder.accessor.getContext().assets.openFd(assetFileName)
            // The asset counts as found once openFd succeeds, even if closing fails.
            exists = true
            descriptor?.close()
        } catch (e: Throwable) {
        }
        return exists
    }
}
