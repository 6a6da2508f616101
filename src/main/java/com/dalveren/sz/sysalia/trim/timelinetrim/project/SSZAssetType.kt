package com.dalveren.sz.sysalia.trim.timelinetrim.project

/** What an asset of the trim project is. */
enum class SSZAssetType {
    Video,
    Image,
    Text
}
