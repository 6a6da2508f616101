package com.dalveren.sz.sysalia.trim.timelinetrim.editor

import com.dalveren.sz.sysalia.trim.timelinetrim.const_.SSZTrimConstants
import com.dalveren.sz.sysalia.trim.timelinetrim.project.ActionType
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset

/**
 * Owns the trim project: loads the assets, answers for them, and applies trims within the limits of
 * SSZTrimConstants (a clip keeps at least SINGLE_MIN_DURATION, the project stays between
 * TOTAL_MIN_DURATION and TOTAL_MAX_DURATION seconds).
 */
class SSZEditorGovernor {

    private var updater: SSZEditorUpdater? = null

    val assets: List<SSZAsset>
        get() = updater?.state?.assets ?: emptyList()

    fun loadProject(updater: SSZEditorUpdater, assetList: List<SSZAsset>) {
        this.updater = updater
        updater.load(assetList)
    }

    fun getAsset(id: Long): SSZAsset? = assets.firstOrNull { it.id == id }

    /** The project's kept length in seconds. */
    fun getProjectDuration(): Double = assets.sumOf { it.duration }

    /** The start (s) of the asset on the timeline: the kept lengths of the assets before it. */
    fun getTimelineStart(id: Long): Double {
        var start = 0.0
        for (asset in assets) {
            if (asset.id == id) return start
            start += asset.duration
        }
        return start
    }

    /**
     * Moves one edge of the asset's kept part by delta seconds (the left edge moves clipStart, the right
     * edge clipEnd), as far as the limits allow; returns the delta applied.
     */
    fun trim(id: Long, isLeft: Boolean, delta: Double): Double {
        val asset = getAsset(id) ?: return 0.0
        val total = getProjectDuration()
        var applied = delta
        if (isLeft) {
            applied = applied.coerceIn(-asset.clipStart, asset.duration - SSZTrimConstants.SINGLE_MIN_DURATION)
        } else {
            applied = applied.coerceIn(SSZTrimConstants.SINGLE_MIN_DURATION - asset.duration, asset.sourceDuration - asset.clipEnd)
        }
        // A shorter clip (left edge right, right edge left) shrinks the project, a longer one grows it.
        val growth = if (isLeft) -applied else applied
        if (total + growth < SSZTrimConstants.TOTAL_MIN_DURATION) {
            applied = if (isLeft) total - SSZTrimConstants.TOTAL_MIN_DURATION else SSZTrimConstants.TOTAL_MIN_DURATION - total
        } else if (total + growth > SSZTrimConstants.TOTAL_MAX_DURATION) {
            applied = if (isLeft) total - SSZTrimConstants.TOTAL_MAX_DURATION else SSZTrimConstants.TOTAL_MAX_DURATION - total
        }
        if (applied == 0.0) return 0.0
        if (isLeft) asset.clipStart += applied else asset.clipEnd += applied
        updater?.modify(id, if (isLeft) ActionType.ModifyLeft else ActionType.ModifyRight)
        return applied
    }
}
