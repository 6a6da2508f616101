/*
 * Holds three consent URL strings with no defaults or JSON annotations, so the constructor needs
 * all three.
 */
package app.config5

data class SpxCodConsentsDefaultUrls(
    val consentSpxCodContent: String,
    val spxCodIntro: String,
    val consentSpxCodTos: String
)
