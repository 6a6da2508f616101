/*
 * Returns a fresh YouMeSdkImpl on every call, typed as the interface.
 */
@file:JvmName("IYouMeSdkKt")

package com.dalveren.calneria.core.youme

fun getIYouMeSdk(): IYouMeSdk {
    return YouMeSdkImpl()
}
