package app.bridge.module

import com.dalveren.tob.acc.bridge.module.biometric.SourceType

/**
 * 记录生物识别的请求
 */
class PendingBiometricRequest(val requestId: String, val SourceType: SourceType)
