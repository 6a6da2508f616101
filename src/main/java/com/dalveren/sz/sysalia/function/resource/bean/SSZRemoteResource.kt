/*
 * Gson-mapped record of one downloadable file: its download address and the MD5 checksum for
 * verifying it.
 */
package com.dalveren.sz.sysalia.function.resource.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SSZRemoteResource {

    @SerializedName("url")
    var url: String? = null //下载地址

    @SerializedName("md5")
    var md5: String? = null //文件校验 md5
}
