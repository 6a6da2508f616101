/*
 * Result of a readiness check: Success, or Failed carrying an EndReason.
 */
package com.dalveren.calneria.core.youme

import com.dalveren.calneria.model.EndReason

sealed class YouMeSDKCheckResult {
    class Failed(val reason: EndReason) : YouMeSDKCheckResult()
    object Success : YouMeSDKCheckResult()
}
