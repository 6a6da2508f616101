package app.brasarix

/**
 * 区域配置来源。
 */
interface RegionSource {
    /**
     * 是否启用。
     */
    val isEnabled: Boolean

    /**
     * 当前生效区域代码，如 "ID"。
     */
    val region: String
}
