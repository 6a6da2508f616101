/*
 * Upload settings: off by default, mode 1, with bizID and uploadScene null until set.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep

@Keep
data class PhotoUploadConfig(
    //是否需要上传
    var needUpload: Boolean = false,
    var uploadMode: Int = 1,
    var bizID: Int? = null,
    var uploadScene: String? = null
)
