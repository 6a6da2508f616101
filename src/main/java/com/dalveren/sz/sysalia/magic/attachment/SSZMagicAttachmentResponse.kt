/*
 * Carries the outcome of a magic attachment lookup: an error code, the request it answers, and
 * nullable local paths to the game-info and user-info files. The init block copies the constructor
 * arguments into the mutable properties after their defaults are set, and validity depends only on
 * the error code.
 */
package com.dalveren.sz.sysalia.magic.attachment

import androidx.annotation.Keep

@Keep
open class SSZMagicAttachmentResponse(errorCode: Int, attachmentRequest: SSZMagicAttachmentRequest, attachmentGameInfoPath: String?, attachmentUserInfoPath: String?) {
    /**
     * 错误码，0表示无错误
     */
    var errorCode = 0

    /**
     * 对应的请求参数
     */
    var attachmentRequest: SSZMagicAttachmentRequest

    /**
     * AttachmentGameInfo 在本地的文件路径
     */
    var attachmentGameInfoPath: String? = null

    /**
     * AttachmentUserInfo 在本地的文件路径
     */
    var attachmentUserInfoPath: String? = null

    /**
     * 是否数据完整有效
     */
    fun isVaild(): Boolean {
        // The paths are not checked, so a response with code 0 and null paths still counts as
        // valid.
        return errorCode == 0
    }

    override fun toString(): String {
        return "SSZMagicAttachmentResponse(errorCode=$errorCode, attachmentRequest=$attachmentRequest, attachmentGameInfoPath=$attachmentGameInfoPath, attachmentUserInfoPath=$attachmentUserInfoPath)"
    }

    init {
        this.errorCode = errorCode
        this.attachmentRequest = attachmentRequest
        this.attachmentGameInfoPath = attachmentGameInfoPath
        this.attachmentUserInfoPath = attachmentUserInfoPath
    }
}
