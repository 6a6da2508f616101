package face.config

/**
 * What the selfie liveness check (SLC) needs to know of the app and the driver: its product line,
 * environment, keys, the two stage timeouts and the allowed failures per trigger type.
 */
interface TrackerConfig {
    fun getProductLine(): String
    fun getStageTwoTimeout(): Int
    fun getStageOneTimeout(): Int
    fun getFailureCounts(): Map<Int, Int>
    fun getEnv(): String
    fun getVersion(): String
    fun getAccessKey(): String
    fun getRegion(): String
    fun getDeviceId(): String
    fun getSecretKey(): String
    fun getUserId(): String
}
