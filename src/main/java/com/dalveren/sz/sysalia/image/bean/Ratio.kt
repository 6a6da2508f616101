/*
 * Holds a width-to-height ratio; value() gives e.g. 16/9 ≈ 1.78, or 0 when either factor isn't
 * positive.
 */
package com.dalveren.sz.sysalia.image.bean

import androidx.annotation.Keep

@Keep
data class Ratio(val widthFactor: Int, val heightFactor: Int) {
    fun value(): Float = if (isValid()) {
        widthFactor.toFloat() / heightFactor
    } else 0f

    fun isValid(): Boolean = widthFactor > 0 && heightFactor > 0
}
