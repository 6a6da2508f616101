package app.biometric2

import com.dalveren.tob.acc.utils.CommonConst

/**
 * Pairs a region with an environment. Equality compares both fields.
 */
data class NetworkConfig(
    val region: String,
    val env: CommonConst.Environment
)
