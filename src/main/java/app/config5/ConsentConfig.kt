/*
 * Gson-mapped consent settings: boolean flags that switch individual consents on or off, plus the
 * URL or text shown for food terms, privacy policy, instant and same-day terms and
 * cash-on-delivery content.
 */
package app.config5

import cod.help.CodHelpLinks
import com.google.gson.annotations.SerializedName

/**
 * Defaults fill any missing key; the three cash-on-delivery strings each call
 * CodHelpLinks.getHelpLinks() when the object is built, and taxpayerConsentsClosable is the only
 * flag defaulting to true and the only camelCase key.
 */
data class ConsentConfig(
    @SerializedName("consent_spx_enable")
    val consentSpxEnable: Boolean = false,
    @SerializedName("consent_food")
    val consentFood: String = "https://driver.example/onboarding/food-terms",
    @SerializedName("consent_privacy_policy")
    val consentPrivacyPolicy: String = "https://driver.example/onboarding/privacy-policy",
    @SerializedName("consent_spx")
    val consentSpx: String = "https://driver.example/onboarding/instant-terms",
    @SerializedName("consent_cod_content")
    val consentSpxCodContent: String = CodHelpLinks.getHelpLinks().consentContent,
    @SerializedName("spx_cod_intro_content")
    val spxCodIntro: String = CodHelpLinks.getHelpLinks().introContent,
    @SerializedName("consent_cod_tos")
    val consentSpxCodTos: String = CodHelpLinks.getHelpLinks().termsOfService,
    @SerializedName("consent_same_day_required")
    val consentSameDayRequired: Boolean = false,
    @SerializedName("consent_same_day")
    val consentSameDay: String = "https://store.example/m/driver-sameday-TOS?__mobile__=1&hidebar=1",
    @SerializedName("consent_shopee_tos_enable")
    val consentShopeeTosEnable: Boolean = false,
    @SerializedName("taxpayerConsentsClosable")
    val taxpayerConsentsClosable: Boolean = true
)
