package com.dalveren.foody.driver.consent.data

/**
 * The consents the driver is asked for; consentId is the id the consent API knows it by
 * (ConsentStatusData.consentId, ConsentRepository).
 */
enum class ConsentType(val consentId: String) {
    TERM_OF_SERVICE("term_of_service"),
    PRIVACY_POLICY("privacy_policy"),
    DATA_SHARING_AFFILIATES("data_sharing_affiliates"),
    MARKETING_COMMUNICATION("marketing_communication"),
    SHOPEE_TOS_CONSENTS("shopee_tos_consents"),
    SHOPEEFOOD_KJN_TOS("shopeefood_kjn_tos"),
    TAXPAYER_CONSENT("taxpayer_consent"),
    SPX_TERM_OF_SERVICE("spx_term_of_service"),
    SPX_SAME_DAY_TERM_OF_SERVICE("spx_same_day_term_of_service"),
    TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE("term_of_cod_for_spx_instant_shopee"),
}
