/*
 * Two constants for telling biometric call sources apart: ENABLE_BIOMETRIC and RELOGIN_BIOMETRIC.
 */
package com.dalveren.tob.acc.bridge.module.biometric

enum class SourceType {
    ENABLE_BIOMETRIC,
    RELOGIN_BIOMETRIC
}
