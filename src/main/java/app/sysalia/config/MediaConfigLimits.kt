package app.sysalia.config

/**
 * Holds the allowed values, ranges and defaults that BridgeConfigFilter checks against; where a
 * set has no separate default, its first element is the fallback, so cameraTypes and mediaTypes
 * fall back to 3.
 */
object MediaConfigLimits {

    val itemDetectType = 0

    /**
     * GeneralConfig
     */

    val integrationTypes = arrayOf(0, 1, 2)

    val trackTypes = arrayOf(1, 2, 3)

    /**
     * CameraConfig
     */

    val cameraTypes = arrayOf(3, 1, 2)

    val cameraSelectedModes = arrayOf(0, 1)

    val videoModes = arrayOf(0, 1)

    val cameraFacings = arrayOf(0, 1)

    /**
     * Durations are in seconds; the default bounds of 3 and 60 lie inside this range.
     */
    val durationRange = 1..600 // 秒
    val minDuration = 3 // 秒
    val maxDuration = 60 // 秒

    val leftToolTypes = arrayOf(0, 2, 5)
    val leftToolSupportModes = arrayOf(0, 1, 2, 3)

    val toolArrays = arrayOf(2, 4, 5, 6, 7)
    val toolsSupportModes = arrayOf(1, 2, 3)

    /**
     * AlbumConfig
     */

    val mediaTypes = arrayOf(3, 1, 2)

    val maxCountRange = 1..15
    val maxCount = 6

    /**
     * EditConfig
     */

    val videoMenus = arrayOf(1, 2, 6, 8, 10)


    val postButtonTexts = arrayOf("post", "upload", "done", "go")

    /**
     * MusicConfig
     */

    val minLocalMusicDuration = 3 //秒
    val maxLocalMusicDuration = 60 * 60


}
