/*
 * Envelope for a sticker list reply, holding a status code, a message, a tab id and optional data.
 */
package com.dalveren.sz.sysalia.sticker.model

import androidx.annotation.Keep

@Keep
class SSZStickerListResponse {
    var code: Int = -1
    var msg: String = ""
    var tabId: String = ""
    var data: SSZStickerListData? = null
}
