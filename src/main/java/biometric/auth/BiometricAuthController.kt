/*
 * Runs biometric key submission and a two-step enrollment flow, and reports each outcome to the
 * attached BiometricPromptActivity. submitKeys hands both keys to keyRegistry and closes the
 * activity with an empty token on success. enroll stores the private key, the changed flag and the
 * scenario, then queries for a challenge. signChallenge signs a JWT with the device id and sends
 * it for verification, and the activity receives the returned biometricsToken or an error code.
 * attachView must run before any callback fires, because while activity is null every result is
 * dropped.
 */
package biometric.auth

import account.ToBAccModule
import app.biometric3.BiometricEnabler
import app.biometric3.BiometricQuery
import app.biometric3.BiometricVerifier
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import app.biometric.JwtSigner

class BiometricAuthController {
    private val keyRegistry = BiometricEnabler()
    private val enrollment = BiometricQuery()

    private val challengeService = BiometricVerifier()

    var activity: BiometricPromptActivity? = null

    var userId: Long = 0
    private var privateKey = ""
    private var biometricChanged = false
    private var scenario = 1

    fun submitKeys(
        privateKey: String,
        publicKey: String,
        entryPoint: Int,
        tocNonce: String,
        userId: Long,
        authTypeRequested: Int
    ) = keyRegistry.enable(privateKey, publicKey, entryPoint, tocNonce, userId, authTypeRequested) {
        // A failure that carries no errorCode is reported as -1.
        if (it.isSuccess) activity?.finishWithToken("")
        else activity?.finishWithError(it.errorCode ?: -1)
    }

    /**
     * These are stored before the query because signChallenge reads them later, from inside the
     * asynchronous callback.
     */
    fun enroll(privateKey: String, isBiometricChanged: Boolean, userId: Long, scenario: Int = 1) {
        this.privateKey = privateKey
        this.biometricChanged = isBiometricChanged
        this.scenario = scenario

        enrollment.query(userId, scenario) {
            // A null challengeId is passed on as is; signChallenge sends an empty string in its
            // place.
            if (it.isSuccess) signChallenge(userId, it.data?.challengeId)
            else activity?.finishWithError(it.errorCode ?: -1)
        }
    }

    private fun signChallenge(userId: Long, challengeId: String?) {
        val basicAccount = ToBAccModule.config.applicationProvider.appInfo.appDeviceId
        // privateKey and scenario come from the values enroll stored, so this only works because
        // enroll is the only caller.
        val jwt = JwtSigner.createJwt(userId, basicAccount, scenario, challengeId, privateKey)

        challengeService.verify(userId, scenario, challengeId ?: "", "RS256", jwt, biometricChanged) {
            // Success here means errorCode == 0, not isSuccess. A null errorCode falls into the
            // error branch and is reported as -1.
            if (it.errorCode == 0) activity?.finishWithToken(it.data?.biometricsToken)
            else activity?.finishWithError(it.errorCode ?: -1)
        }
    }

    fun attachView(view: BiometricPromptActivity) {
        activity = view
    }
}
