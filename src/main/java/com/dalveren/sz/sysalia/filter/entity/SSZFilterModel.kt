/*
 * Describes one filter by id, name and icon, with a current value that starts at its default, plus
 * zip download fields.
 */
package com.dalveren.sz.sysalia.filter.entity

import androidx.annotation.Keep

@Keep
class SSZFilterModel(
    val uuid: String,
    val name: String,
    val iconUrl: String,
    val defaultValue: Int,
    var value: Int = defaultValue
) {
    var zipMd5 = ""
    var zipUrl = ""
    var tabId = ""

    /**
     * Recomputed on every read, so changing zipMd5 changes the key; uuid "a" with zipMd5 "b" gives
     * "a-b".
     */
    val primaryKey get() = "$uuid-$zipMd5"
}
