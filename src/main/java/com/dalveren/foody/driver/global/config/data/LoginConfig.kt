/*
 * Holds login settings that Gson reads from JSON: a prefix for login page URLs, help-article links
 * for each logged-out, banned or deleted case, a registration switch and a token expiry in days.
 * Every property has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON keep these values.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginConfig(
    @SerializedName("login_page_url_prefix")
    val login_page_url_prefix: String = "food-driver.business.accounts.",
    @SerializedName("help_url_credential_changed")
    val help_url_credential_changed: String = "https://help.example/s/article/why-account-logged-out-automatically",
    @SerializedName("help_url_login_expire")
    val help_url_login_expire: String = "https://help.example/s/article/why-account-logged-out-automatically",
    @SerializedName("help_url_multiple_login")
    val help_url_multiple_login: String = "https://help.example/s/article/why-account-logged-out-automatically",
    @SerializedName("help_url_logged_in_account_banned")
    val help_url_logged_in_account_banned: String = "https://help.example/s/article/why-account-logged-out-automatically",
    @SerializedName("help_url_account_banned")
    val help_url_account_banned: String = "https://help.example/s/article/why-unable-to-log-in",
    @SerializedName("help_url_account_deleted")
    val help_url_account_deleted: String = "https://help.example/s/article/why-account-logged-out-automatically",
    @SerializedName("enable_registration")
    val enable_registration: Boolean = true,
    @SerializedName("tob_token_expire_days")
    val tob_token_expire_days: Long = 60L,
)
