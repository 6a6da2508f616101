/*
 * Names one filter tab by a display name and an id, both starting empty.
 */
package com.dalveren.sz.sysalia.filter.entity

import androidx.annotation.Keep

@Keep
class SSZFilterTabModel {
    var name = ""
    var id = ""
}
