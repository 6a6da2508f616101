/*
 * A menu entry's id, resource ids, text, function name and a usable flag that defaults to true.
 */
package com.dalveren.sz.sysalia.editpage.entity

import androidx.annotation.Keep

@Keep
data class SSZMenuEntity(
    val id: Int,
    var iconResId: Int,
    var textResId: Int,
    var text: String?,
    val funcName: String,
    var usable: Boolean = true
)
