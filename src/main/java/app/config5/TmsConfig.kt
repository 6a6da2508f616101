/*
 * Parsed by Gson; when network_captcha_enable is absent, the flag stays true.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class TmsConfig(
    @SerializedName("network_captcha_enable")
    val networkCaptchaEnable: Boolean = true
)
