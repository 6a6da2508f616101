package app.config5

import cod.help.CodHelpLinks
import yc.c_2

/**
 * Flags default off except taxpayerConsentsClosable. The key consent_cod_content feeds
 * consentSpxCodContent, and taxpayerConsentsClosable is camelCase unlike the other keys. Each COD
 * default calls CodHelpLinks.getHelpLinks() on its own.
 */
data class ConsentConfig(
    @c_2("consent_spx_enable")
    val consentSpxEnable: Boolean = false,
    @c_2("consent_food")
    val consentFood: String = "https://driver.example/onboarding/food-terms",
    @c_2("consent_privacy_policy")
    val consentPrivacyPolicy: String = "https://driver.example/onboarding/privacy-policy",
    @c_2("consent_spx")
    val consentSpx: String = "https://driver.example/onboarding/instant-terms",
    @c_2("consent_cod_content")
    val consentSpxCodContent: String = CodHelpLinks.getHelpLinks().consentContent,
    @c_2("spx_cod_intro_content")
    val spxCodIntro: String = CodHelpLinks.getHelpLinks().introContent,
    @c_2("consent_cod_tos")
    val consentSpxCodTos: String = CodHelpLinks.getHelpLinks().termsOfService,
    @c_2("consent_same_day_required")
    val consentSameDayRequired: Boolean = false,
    @c_2("consent_same_day")
    val consentSameDay: String = "https://store.example/m/driver-sameday-TOS?__mobile__=1&hidebar=1",
    @c_2("consent_shopee_tos_enable")
    val consentShopeeTosEnable: Boolean = false,
    @c_2("taxpayerConsentsClosable")
    val taxpayerConsentsClosable: Boolean = true
)
