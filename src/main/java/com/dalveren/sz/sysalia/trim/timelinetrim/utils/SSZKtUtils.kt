/*
 * Two generic extensions: ifNullAndElse runs one of two lambdas depending on whether the receiver
 * is null, and takeAs returns the receiver cast to T with no type check at this point.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.utils

object SSZKtUtils {
    inline fun <T> T?.ifNullAndElse(nullBlock: () -> Unit, block: (T)-> Unit) {
        if (this == null) nullBlock() else block(this)
    }
    @Suppress("UNCHECKED_CAST")
    fun <T> Any?.takeAs() : T {
        return this as T
    }
}
