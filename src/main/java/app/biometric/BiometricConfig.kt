package app.biometric

/**
 * Biometric config given by hostapp to configure our biometrics prompt.
 */
class BiometricConfig(

    //Indicates if this bio feature is enabled or not, through config
    val enabled: Boolean = false,

    // The prompt title. This string must not be empty or else the behaviour is undefined.
    val title: String = "Title",

    // The subtitle. This string may be empty.
    val subtitle: String = "",

    // The description. This string may be empty.
    val description: String = "",

    // The text of the negative button - usually cancel. This string must not be empty
    val negativeButtonText: String = "Back",

    // Passcode offer title
    val passcodeTitle: String = "Title",

    // Passcode offer description
    val passcodeDescription: String = "",

    // This dialog will be shown to warning user that he/she is trying too many times
    val lockoutChallengeTitle: String = "",

    // This dialog will be shown to warning user that he/she is trying too many times
    val lockoutChallengeDesc: String = ""
)
