/*
 * Holds the parameters of a magic attachment lookup: the magic id, its tab id, an effect type that
 * defaults to 1, and whether only the local cache may be used.
 */
package com.dalveren.sz.sysalia.magic.attachment

import androidx.annotation.Keep

@Keep
open class SSZMagicAttachmentRequest {
    /**
     * 魔法表情ID
     */
    var magicId: String = ""

    /**
     * 魔法表情分页ID
     */
    var magicTabId: String = ""

    /**
     * 魔法表情类型
     */
    var magicEffectType: Int = 1

    /**
     * 是否仅从本地获取
     */
    var fromLocalCache: Boolean = false

    override fun toString(): String {
        return "SSZMagicAttachmentRequest(magicId='$magicId', magicTabId='$magicTabId', magicEffectType=$magicEffectType, fromLocalCache=$fromLocalCache)"
    }
}
