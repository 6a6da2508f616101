/*
 * Carries terms and privacy link strings that Gson reads from the snake_case keys in each
 * annotation; every parameter has a default, so Kotlin emits a no-arg constructor and any absent
 * key keeps its default.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class TermsConfig(
    @SerializedName("terms_url")
    val termsUrl: String = "https://terms.example/docs/7033",
    @SerializedName("privacy_policy_url")
    val privatePolicyUrl: String = "",
    @SerializedName("terms_hub_url")
    val termsHubUrl: String = "",
    @SerializedName("terms_shopee_food_kjn")
    val termsShopeeFoodKJN: String = "",
    @SerializedName("privacy_policy_shopee_food_kjn")
    val privatePolicyKJN: String = ""
)
