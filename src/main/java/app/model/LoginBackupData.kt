package app.model

import yc.c_2

/**
 * 登录信息备份数据
 */
data class LoginBackupData(
    @c_2("tobToken")
    private val tobToken: String? = null,
    @c_2("userId")
    val userId: Long = -1,
    @c_2("country")
    val country: String = "",
    @c_2("env")
    val env: String = "",
    @c_2("SPC_B_EC")
    private val spc_b_ec: String? = null,
) {
    /**
     * Valid only with a non-blank token, country and env and a positive userId, so the -1 default
     * fails.
     */
    fun isValid(): Boolean {
        return !tobToken.isNullOrBlank() &&
                userId > 0 &&
                country.isNotBlank() &&
                env.isNotBlank()
    }
}
