/*
 * Shorthand test for whether a readiness check result is Failed.
 */
@file:JvmName("YouMeSDKCheckResultKt")

package com.dalveren.calneria.core.youme

fun YouMeSDKCheckResult.isFailed() : Boolean {
    return this is YouMeSDKCheckResult.Failed
}
