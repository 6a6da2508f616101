/*
 * Builds aspect-ratio strings of the form "V,a:b" or "H,a:b", picks the preset ratio key nearest
 * to a width and height, and deletes a VideoInfo's output files. The two Quality extensions read
 * only their quality argument, never the receiver.
 */
package media.output

import androidx.camera.video.Quality
import app.capture.VideoInfo
import app.device5.deleteFile
import java.io.File
import kotlin.math.abs

fun Quality.qualityRatioFlag(quality: Quality) =
    if (arrayOf(Quality.UHD, Quality.FHD, Quality.HD).contains(quality) || quality != Quality.SD) {
        1
    } else {
        0
    }

fun Quality.ratioString(quality: Quality, isPortrait: Boolean): String {
    val mRatioArr = when {
        arrayOf(Quality.UHD, Quality.FHD, Quality.HD).contains(quality) -> Pair(16, 9)
        quality == Quality.SD -> Pair(4, 3)
        else -> Pair(16, 9)
    }
    // Portrait puts the short side first; for example, FHD gives "V,9:16" in portrait and "H,16:9"
    // in landscape.
    return if (isPortrait) {
        "V," + mRatioArr.second + ":" + mRatioArr.first
    } else {
        "H," + mRatioArr.first + ":" + mRatioArr.second
    }
}

fun portraitRatioString(mSelectedRatioType: Int): String {
    // Any type outside 1 to 3 falls back to 9:16.
    val mRatioArr = when (mSelectedRatioType) {
        1 -> Pair(3, 4) // 3:4
        2 -> Pair(9, 16) // 9:16
        3 -> Pair(1, 1) // 1:1
        else -> Pair(9, 16)
    }
    return "V," + mRatioArr.first + ":" + mRatioArr.second
}

// Picks the ratio type whose long/short side ratio is closest to the given size.
fun nearestRatioKey(width: Int, height: Int): Int {
    // Long side over short side keeps the ratio at 1 or more for either orientation.
    val (w, h) = if (width > height) {
        Pair(width.toFloat(), height.toFloat())
    } else {
        Pair(height.toFloat(), width.toFloat())
    }

    val ratio = w / h

    val ratioMap = mapOf(
        1 to 1.3333334f,
        2 to 1.7777778f,
        3 to 1.0f,
    )

    // For example, 1920x1080 gives 1.778, nearest to key 2, and 1000x1000 gives 1.0, which is key
    // 3.
    return ratioMap.minByOrNull { abs(it.value - ratio) }?.key
        ?: 1
}

/**
 * Each path is optional, and a null one is simply skipped.
 */
fun VideoInfo.deleteOutputFiles() {
    videoFilePath?.also { File(it).deleteFile() }
    coverFilePath?.also { File(it).deleteFile() }
}
