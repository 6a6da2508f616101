package app.biometric

/** The auth types a page asks for ("type"): the device's biometrics, or its PIN/passcode. */
object BiometricAuthType {
    const val GENERIC = 0
    const val PIN = 1
}
