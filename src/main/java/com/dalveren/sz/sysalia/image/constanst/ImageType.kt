/*
 * Numeric format codes for unknown, PNG and JPEG, plus a check that a code is one of them.
 */
package com.dalveren.sz.sysalia.image.constanst

import androidx.annotation.Keep

@Keep
object ImageType {

    const val UNKNOWN = 0L
    const val PNG = 1L
    const val JPEG = 2L

    fun validType(type: Long): Boolean {
        return type == UNKNOWN || type == PNG || type == JPEG
    }
}
