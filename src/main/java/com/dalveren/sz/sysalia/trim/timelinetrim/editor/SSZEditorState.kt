package com.dalveren.sz.sysalia.trim.timelinetrim.editor

import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset
import disposable.Disposable

/** The trim project as edited: its assets in track order, the selected segment (-1: none) and the state's own subscription. */
class SSZEditorState {
    val assets: MutableList<SSZAsset> = mutableListOf()
    var selectedSegmentId: Long = -1L
    var disposable: Disposable? = null
}
