package com.dalveren.sz.sysalia.sticker.model

import androidx.annotation.Keep

/** The data of a sticker list response: one tab's stickers. */
@Keep
class SSZStickerListData {
    var list: List<SSZStickerModel>? = null
}
