package com.dalveren.sz.sysalia.sticker.model

import androidx.annotation.Keep

/** The data of a sticker tab response: the tabs. */
@Keep
class SSZStickerTabData {
    var list: List<SSZStickerTabModel>? = null
}
