/*
 * Declares a kept interface that exposes a mutable Double speed.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.operation

import androidx.annotation.Keep

@Keep
interface SSZISpeed {
    var speed : Double
}
