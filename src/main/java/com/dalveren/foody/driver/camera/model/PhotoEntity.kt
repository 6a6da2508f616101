/*
 * One photo: a required originPhoto string and nullable mmsId and s3Name.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep

@Keep
data class PhotoEntity (
    val originPhoto: String,
    val mmsId: String?,
    val s3Name: String?
)
