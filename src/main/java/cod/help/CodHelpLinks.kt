package cod.help

/**
 * The cash-on-delivery consent: its help pages (the defaults of ConsentConfig's COD entries) and
 * whether the consent is shown (isEnabled) and in which rollout (legacy, beta, test mode).
 */
object CodHelpLinks {

    class HelpLinks(
        val consentContent: String,
        val introContent: String,
        val termsOfService: String,
    )

    private val helpLinks = HelpLinks(
        consentContent = "https://driver.example/onboarding/cod-consent",
        introContent = "https://driver.example/onboarding/cod-intro",
        termsOfService = "https://driver.example/onboarding/cod-terms",
    )

    @Volatile
    var isLegacyEnabled: Boolean = false

    @Volatile
    var isBetaEnabled: Boolean = false

    @Volatile
    var isTestModeEnabled: Boolean = false

    fun isEnabled(): Boolean = isLegacyEnabled || isBetaEnabled || isTestModeEnabled

    fun getHelpLinks(): HelpLinks = helpLinks
}
