/*
 * Holds a backed-up login session as Gson-mapped fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * 登录信息备份数据
 */
data class LoginBackupData(
    @SerializedName("tobToken")
    private val tobToken: String? = null,
    @SerializedName("userId")
    val userId: Long = -1,
    @SerializedName("country")
    val country: String = "",
    @SerializedName("env")
    val env: String = "",
    @SerializedName("SPC_B_EC")
    private val spc_b_ec: String? = null,
) {
    /**
     * Accepts the backup only with a non-blank token, a positive userId and a non-blank country
     * and env; the defaults fail, since userId starts at -1.
     */
    fun isValid(): Boolean {
        return !tobToken.isNullOrBlank() &&
                userId > 0 &&
                country.isNotBlank() &&
                env.isNotBlank()
    }
}
