/*
 * Puts the load flags and timestamps of an ImageInfo2 back to fixed starting states, one per cache
 * outcome. Unset start and end times become -1.0 and durations become 0.0.
 */
package image.cache

import image.monitor.ImageInfo2 as ImageInfo

object ImageInfoResetter {

    /**
     * Marks a disk hit and clears memory and download timing.
     */
    fun resetDefaults(info: ImageInfo) {
        info.isHitDiskCache = true
        info.isHitMemoryCache = false

        info.memoryLoadStartTime = -1.0
        info.memoryLoadEndTime = -1.0

        info.downloadStartTime = -1.0
        info.downloadEndTime = -1.0
        info.downloadTime = 0.0
    }

    /**
     * Marks no cache hit and clears memory and disk timing.
     */
    fun resetPartial(info: ImageInfo) {
        info.isHitMemoryCache = false
        info.isHitDiskCache = false

        info.memoryLoadStartTime = -1.0
        info.memoryLoadEndTime = -1.0

        info.diskLoadStartTime = -1.0
        info.diskLoadEndTime = -1.0
        info.diskLoadDuration = 0.0
    }

    /**
     * Marks a memory hit, clears decode completion and resets disk, download and decode timing.
     */
    fun resetAlternate(info: ImageInfo) {
        info.isHitMemoryCache = true
        info.isHitDiskCache = false

        info.isDecodeFinished = false

        info.diskLoadStartTime = -1.0
        info.diskLoadEndTime = -1.0
        info.diskLoadDuration = 0.0

        info.downloadStartTime = -1.0
        info.downloadEndTime = -1.0
        info.downloadTime = 0.0

        info.decodeStartTime = -1.0
        info.decodeEndTime = -1.0
    }
}
