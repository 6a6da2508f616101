/*
 * Converts picked media into a MediaPickResult and checks an ImagePickerConfig, throwing
 * IllegalArgumentException for the first value out of range.
 */
package app.moduleregistry

import app.localmedia.LocalMedia

// width, height and quality are accepted but not applied to the result.
fun List<LocalMedia>.toPickerResult(width: Int, height: Int, quality: Int): MediaPickResult {
    // Each item's parsedUri is turned into a string, keeping the list order.
    val paths = this.map { it.parsedUri.toString() }

    return MediaPickResult().apply {
        this.paths = paths
        json = toJson()
        type = 1
    }
}

/**
 * Checks run top to bottom, so quality 0 together with width -1 fails on quality, the earlier
 * check, and the message names only that field.
 */
fun ImagePickerConfig.validateConfig() {
    require(maxCount >= 0) { "maxCount must be >= 0" }
    require(imageOption.quality in 1..100) { "imageOption.quality must be 1..100" }
    require(imageOption.width > 0 && imageOption.height > 0) {
        "imageOption.width and imageOption.height must be > 0"
    }
    require(imageOption.minWidth >= 0 && imageOption.minHeight >= 0) {
        "imageOption.minWidth and imageOption.minHeight must be >= 0"
    }
    require(cropRatio.width > 0 && cropRatio.height > 0) {
        "cropRatio.width and cropRatio.height must be > 0"
    }
}
