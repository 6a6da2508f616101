package com.dalveren.sz.sysalia.trim.timelinetrim.project.asset

import com.dalveren.sz.sysalia.trim.timelinetrim.project.SSZAssetType

/** A clip of the main track: the clips play one after another in list order. */
class SSZMainTrackAsset(id: Long, path: String, type: SSZAssetType, sourceDuration: Double) :
    SSZAsset(id, path, type, sourceDuration)
