package driver.dto

/**
 * 在 profileConfigs 列表中查找 tierId 匹配的配置，返回其 id；未命中或列表为空时返回 null。
 */
fun ProfileKycStatus.findTierId(tierId: Int): Int? {
    // Only the first config with a matching tierId is used.
    return profileConfigs?.firstOrNull { it.tierId == tierId }?.id
}

/** The same lookup in the call form the profile page uses. */
object TierLookup {
    fun findTierId(status: ProfileKycStatus?, tierId: Int): Int? = status?.findTierId(tierId)
}
