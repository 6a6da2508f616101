/*
 * Pairs an integer bizId with an UploadSignatureInfo token, annotated @Keep.
 */
package com.dalveren.livechat.calretia.upload

import androidx.annotation.Keep

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo

@Keep
data class PreUploadEntity(val bizId: Int, val token: UploadSignatureInfo)
