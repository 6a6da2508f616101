package com.dalveren.sz.sysalia.trim.timelinetrim.project.asset

import com.dalveren.sz.sysalia.trim.timelinetrim.project.SSZAssetType

/**
 * One clip of the trim project. Times are in seconds: the source lasts sourceDuration, the kept part runs
 * from clipStart to clipEnd of the source, and duration is that kept length.
 */
abstract class SSZAsset(
    val id: Long,
    val path: String,
    val type: SSZAssetType,
    val sourceDuration: Double,
) {
    var clipStart: Double = 0.0
    var clipEnd: Double = sourceDuration

    val duration: Double
        get() = clipEnd - clipStart

    override fun toString(): String = "SSZAsset(id=$id, [$clipStart, $clipEnd] of $sourceDuration, $type)"
}
