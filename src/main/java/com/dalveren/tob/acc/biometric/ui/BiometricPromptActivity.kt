/*
 * Drives one biometric request from start to answer inside an activity. onCreate reads the prompt
 * type, request id, user id, entry point, nonce and auth type from the intent.
 * checkAndAuthenticate then opens enrollment settings, an encrypt prompt or a decrypt prompt. The
 * encrypt path makes a key pair, encrypts its private key with the prompt's cipher, stores the
 * result per user and hands the keys to the session controller. The decrypt path recovers that
 * private key and passes it to the session's enroll. Each failure goes through finishWithError,
 * and deliverResult answers whichever static pending request carries this activity's request id,
 * then finishes.
 */
package com.dalveren.tob.acc.biometric.ui

import account.ToBAccModule
import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import app.biometric.BiometricCipherHelper
import app.biometric.BiometricHelper
import app.biometric.CipherPrefs
import app.biometric.JwtSigner
import app.bridge.module.EnableBiometricHandler
import app.bridge.module.ReLoginWithBiometricModule
import biometric.auth.BiometricAuthController
import javax.crypto.Cipher

// Runs a biometric prompt and delivers the result to the pending bridge request
// whose request id matches the one this activity was started with.
class BiometricPromptActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer so registration happens before the activity starts. Its
     * result re-runs the check with enrollment turned off, so a user who leaves settings without
     * enrolling gets an error instead of being sent back.
     */
    private val enrollLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onEnrollResult(result)
        }

    /**
     * Receives the device-credential screen opened on lockout. Only RESULT_OK retries the prompt.
     */
    private val credentialLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCredentialResult(result)
        }

    private var promptType: Int = PROMPT_ENROLL
    /**
     * A missing extra turns this into an empty string in onCreate, not this default.
     */
    private var requestId: String = "-1"
    private var userId: Long = 0
    private var entryPoint: Int = 0
    private var tocNonce: String = ""
    /**
     * The default -1 matches neither BIOMETRICS_ONLY (0) nor BIOMETRICS_PASSCODE (1).
     * getPromptTexts then returns empty texts, and the none-enrolled branch finishes with -10000.
     */
    private var authType: Int = -1
    private var session = BiometricAuthController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        promptType = intent.getIntExtra(KEY_INPUT_PROMPT_TYPE, PROMPT_ENROLL)
        requestId = intent.getStringExtra(KEY_INPUT_REQUEST_ID) ?: ""
        userId = intent.getLongExtra(KEY_INPUT_USER_ID, 0)
        // Reads the key by a literal that equals the KEY_ENTRY_POINT constant.
        entryPoint = intent.getIntExtra("KEY_ENTRY_POINT", 0)
        tocNonce = intent.getStringExtra(KEY_TOC_NONCE) ?: ""
        authType = intent.getIntExtra(KEY_AUTH_TYPE, -1)
        // The session gets the activity and user before any prompt can start.
        session.activity = this@BiometricPromptActivity
        session.userId = userId
        // Only this first check may open the enrollment screen. Later checks from the result
        // launchers pass false.
        checkAndAuthenticate(needEnrollBiometric = true)
    }

    private fun onEnrollResult(result: ActivityResult) {
        checkAndAuthenticate(needEnrollBiometric = false)
    }

    /**
     * A cancelled or failed credential screen is reported as a biometric lockout, which
     * mapBiometricError turns into -10007.
     */
    private fun onCredentialResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            checkAndAuthenticate(needEnrollBiometric = false)
        } else {
            finishWithError(mapBiometricError(BiometricPrompt.ERROR_LOCKOUT))
        }
    }

    /**
     * The two pending requests are checked separately, so each one whose id equals requestId gets
     * the result. If neither matches, nothing is delivered, but the activity still finishes. For
     * example, Failure(-10010) reaches the enable handler as errorCode 1, status -10010.
     */
    private fun deliverResult(result: BiometricResult) {
        val pendingEnableBiometric = EnableBiometricHandler.pendingRequest
        if (pendingEnableBiometric != null && this@BiometricPromptActivity.requestId == pendingEnableBiometric.requestId) {
            when (result) {
                is BiometricResult.Success -> EnableBiometricHandler.callback?.invoke(result.toStatusResult())
                is BiometricResult.Failure -> EnableBiometricHandler.callback?.invoke(result.toErrorResult(result.errorCode))
            }
        }

        val emitRequest = ReLoginWithBiometricModule.pendingRequest
        if (emitRequest != null && this@BiometricPromptActivity.requestId == emitRequest.requestId) {
            when (result) {
                is BiometricResult.Success ->
                    ReLoginWithBiometricModule.responseCallback?.invoke(
                        result.toTokenResult(result.biometricToken ?: ""))
                is BiometricResult.Failure ->
                    ReLoginWithBiometricModule.responseCallback?.invoke(
                        result.toCodeErrorResult(result.errorCode))
            }
        }

        finish()
    }

    /**
     * Picks the dialog title and description for the auth type. With no biometric config, or a
     * type other than 0 or 1, both texts are empty. Type 1 uses the passcode texts.
     */
    private fun getPromptTexts(authTypeRequested: Int): Pair<String, String> {
        val config = ToBAccModule.config.biometricConfig ?: return Pair("", "")
        return when (authTypeRequested) {
            BIOMETRICS_ONLY -> Pair(config.title, config.description)
            BIOMETRICS_PASSCODE -> Pair(config.passcodeTitle, config.passcodeDescription)
            else -> Pair("", "")
        }
    }

    /**
     * Runs on create and again after the enrollment or credential screen returns.
     * needEnrollBiometric decides whether a missing enrollment opens settings or ends the request.
     */
    private fun checkAndAuthenticate(needEnrollBiometric: Boolean) {
        val status = BiometricHelper.canAuthenticate2(this, authType)
        when (status) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                // The prompt paths are marked @RequiresApi(M), so older devices end with -10000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A promptType other than 1 or 2 starts nothing and delivers no result.
                    when (promptType) {
                        PROMPT_ENROLL -> startEncrypt()
                        PROMPT_DECRYPT -> startDecrypt()
                    }
                } else {
                    finishWithError(-10000)
                }
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // The error code depends on the requested type: BIOMETRICS_ONLY gives -1 and
                // BIOMETRICS_PASSCODE gives -6. Any other type finishes with -10000 and returns
                // before the log line.
                val code = when (authType) {
                    BIOMETRICS_ONLY -> -1
                    BIOMETRICS_PASSCODE -> -6
                    else -> {
                        finishWithError(-10000)
                        return
                    }
                }
                ToBAccModule.getAccountOrNull()
                    ?.log(message = "no biometrics type $authType enrolled - creating intent")
                if (needEnrollBiometric) {
                    // The enrollment screen only exists from API 30 on.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                            // authType becomes authenticator flags, so settings enrolls the kind
                            // of credential the prompt will accept.
                            putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, with(BiometricHelper) { authType.toAuthenticatorFlags() })
                        }
                    } else null

                    if (intent != null) {
                        try {
                            enrollLauncher.launch(intent)
                        } catch (e: ActivityNotFoundException) {
                            finishWithError(code)
                        }
                    } else {
                        finishWithError(code)
                    }
                } else {
                    // Reached on a re-check after enrollment returned and still nothing is
                    // enrolled.
                    finishWithError(code)
                }
            }
            else -> {
                // Any other capability status is logged and reported as -10000.
                ToBAccModule.getAccountOrNull()
                    ?.log(message = "unknown canAuthenticate failure in activity - $status")
                finishWithError(-10000)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun isKeyInvalidated(): Boolean {
        if (authType == BIOMETRICS_PASSCODE) return false
        return runCatching {
            BiometricCipherHelper.initEncryptCipherForUser(this.userId, authType)
        }.exceptionOrNull() is KeyPermanentlyInvalidatedException
    }

    // On lockout, falls back to the device credential screen; returns whether it was launched.
    private fun launchCredentialFallback(biometricError: Int): Boolean {
        // Errors other than the two lockout codes return false, so the caller reports the mapped
        // error.
        if (BiometricPrompt.ERROR_LOCKOUT == biometricError || BiometricPrompt.ERROR_LOCKOUT_PERMANENT == biometricError) {
            ToBAccModule.getAccountOrNull()?.log(message = "biometrics locked out - creating intent for passcode fallback")
            // createConfirmDeviceCredentialIntent returns null when the device has no secure lock
            // screen. A null manager or null intent makes this return false.
            val km = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
            val intent = km?.let {
                val config = ToBAccModule.config.biometricConfig
                val title = config?.lockoutChallengeTitle ?: ""
                val description = config?.lockoutChallengeDesc ?: ""
                @Suppress("DEPRECATION")
                it.createConfirmDeviceCredentialIntent(title, description)
            }

            return if (intent != null) {
                // Returning true tells the caller not to finish. The activity stays open until
                // onCredentialResult runs.
                credentialLauncher.launch(intent)
                true
            } else {
                false
            }
        }
        return false
    }

    private fun showPrompt(promptInfo: BiometricPrompt.PromptInfo, cipher: Cipher?, callback: BiometricPrompt.AuthenticationCallback) {
        // Catching Throwable makes sure the pending request still gets an answer (-10000) if the
        // prompt cannot start.
        try {
            BiometricHelper.authenticateWithCipher(
                activity = this,
                promptInfo = promptInfo,
                cipher = cipher,
                authenticationCallback = callback
            )
        } catch (e: Throwable) {
            finishWithError(-10000)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun startDecrypt() {
        // With no stored ciphertext for this user, the request ends with -3 before any prompt.
        val privateCiphertextWrapper = BiometricCipherHelper.getStoredCiphertext(this.userId)
        ToBAccModule.getAccountOrNull()?.log(message = "starting biometric decrypt with privateCiphertextWrapper null ${privateCiphertextWrapper == null}")
        if (privateCiphertextWrapper == null) {
            finishWithError(-3)
            return
        }
        // The cipher is set up with the stored IV so it can reverse the earlier encryption. If
        // setup fails, the result is -10002.
        val cipher =
            BiometricCipherHelper.initDecryptCipher(privateCiphertextWrapper.initializationVector)
        if (cipher == null) {
            ToBAccModule.getAccountOrNull()?.log(message = "biometric decrypt - cipher null ${cipher == null}")
            finishWithError(-10002)
            return
        }
        val (title, description) = getPromptTexts(this@BiometricPromptActivity.authType)
        val subtitle = ToBAccModule.config.biometricConfig?.subtitle ?: ""
        val negativeButtonText = ToBAccModule.config.biometricConfig?.negativeButtonText ?: ""
        val promptInfo = BiometricHelper.buildPromptInfo(title, subtitle, description, false, negativeButtonText, authType)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                when (errorCode) {
                    // Cancel and the negative button skip the credential fallback. For example,
                    // the negative button is reported as -10013.
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                        finishWithError(mapBiometricError(errorCode))
                    }
                    else -> {
                        // Other errors try the lockout fallback first and only finish when it was
                        // not launched.
                        if (!launchCredentialFallback(errorCode)) {
                            finishWithError(mapBiometricError(errorCode))
                        }
                    }
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // The check only confirms that the result carries a cipher. Decryption uses the
                // captured cipher.
                if (result.cryptoObject?.cipher != null) {
                    val pki = BiometricCipherHelper.decrypt(
                        privateCiphertextWrapper.ciphertext,
                        cipher
                    )
                    // A null or empty decrypted key is reported as -10002.
                    if (pki.isNullOrEmpty()) {
                        finishWithError(-10002)
                        return
                    }
                    // Invalidation is checked after a successful decrypt and passed to enroll with
                    // the key.
                    val isKeyInvalidated: Boolean = isKeyInvalidated()
                    // No result is delivered in this branch. The outcome is left to the session
                    // controller.
                    this@BiometricPromptActivity.session.enroll(
                        pki,
                        isKeyInvalidated,
                        this@BiometricPromptActivity.userId
                    )
                } else {
                    finishWithError(-10000)
                }
            }
        }
        showPrompt(promptInfo = promptInfo,callback = callback, cipher = cipher)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun startEncrypt() {
        // If no encrypt cipher can be made, the request ends with -10001 before the prompt.
        val cipher = BiometricCipherHelper.initEncryptCipher()
        ToBAccModule.getAccountOrNull()?.log(message = "starting biometric encrypt with cipher null ${cipher == null}")
        if (cipher == null) {
            finishWithError(-10001)
            return
        }

        val (title, description) = getPromptTexts(this@BiometricPromptActivity.authType)
        val subtitle = ToBAccModule.config.biometricConfig?.subtitle ?: ""
        val negativeButtonText = ToBAccModule.config.biometricConfig?.negativeButtonText ?: ""
        val promptInfo = BiometricHelper.buildPromptInfo(title, subtitle, description, false, negativeButtonText, this@BiometricPromptActivity.authType)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                when (errorCode) {
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                        finishWithError(mapBiometricError(errorCode))
                    }
                    else -> {
                        if (!launchCredentialFallback(errorCode)) {
                            finishWithError(mapBiometricError(errorCode))
                        }
                    }
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                if (result.cryptoObject?.cipher != null) {
                    // The key pair is generated only after authentication succeeds. A null pair is
                    // logged and reported as -10000.
                    val keyPair = JwtSigner.generateKeyPair()
                    if (keyPair != null) {
                        val publicKey = JwtSigner.encodePublicKey(keyPair)
                        val privateKey = JwtSigner.encodePrivateKey(keyPair)

                        // If encryption fails, the request returns -10001 before anything is
                        // stored.
                        val ciphertextWrapper = BiometricCipherHelper.encrypt(
                            privateKey,
                            cipher
                        )
                        if (ciphertextWrapper == null) {
                            finishWithError(-10001)
                            return
                        }
                        // The public key and the ciphertext are saved before the optional key
                        // check and before submitKeys. A later failure leaves them stored.
                        CipherPrefs.savePublicKey(this@BiometricPromptActivity.userId, publicKey)
                        BiometricCipherHelper.storeCiphertext(this@BiometricPromptActivity.userId, ciphertextWrapper)
                        // Only BIOMETRICS_ONLY makes the per-user key. If that fails, it reports
                        // -10000 and skips submitKeys.
                        if (authType == BIOMETRICS_ONLY) {
                            runCatching {
                                BiometricCipherHelper.initEncryptCipherForUser(this@BiometricPromptActivity.userId, this@BiometricPromptActivity.authType)// dummy function call before submit the keys to trigger detect changes for biometric
                            }.onFailure { e ->
                                ToBAccModule.getAccountOrNull()?.log(message = "detect changes secret key creation failed - ${e.stackTraceToString()}")
                                finishWithError(-10000)
                                return
                            }
                        }
                        // The public key is sent in PEM form and the private key in its encoded
                        // form. As with decrypt, this path delivers no result itself.
                        session.submitKeys(
                            privateKey = privateKey,
                            publicKey = JwtSigner.toPemPublicKey(publicKey),
                            entryPoint = this@BiometricPromptActivity.entryPoint,
                            tocNonce = this@BiometricPromptActivity.tocNonce,
                            userId = this@BiometricPromptActivity.userId,
                            authTypeRequested = this@BiometricPromptActivity.authType,
                        )
                    } else {
                        ToBAccModule.getAccountOrNull()?.log(message = "keypair in encrypt is null")
                        finishWithError(-10000)
                    }
                } else {
                    ToBAccModule.getAccountOrNull()?.log(message = "cryptoobject or cipher null in encrypt success callback")
                    finishWithError(-10000)
                }
            }
        }
        showPrompt(promptInfo = promptInfo,callback = callback, cipher = cipher)
    }

    /**
     * Public entry point that wraps the code in a Failure and routes it through deliverResult.
     */
    fun finishWithError(errorCode: Int) = deliverResult(BiometricResult.Failure(errorCode = errorCode))

    /**
     * Wraps a possibly null token in a Success and routes it the same way.
     */
    fun finishWithToken(biometricToken: String?) = deliverResult(BiometricResult.Success(biometricToken = biometricToken))

    /**
     * Maps prompt error codes to the codes returned to callers. ERROR_CANCELED and
     * ERROR_USER_CANCELED both become -10010. Any code not listed, such as ERROR_TIMEOUT, becomes
     * -10000.
     */
    private fun mapBiometricError(biometricError: Int): Int {
        return when (biometricError) {
            BiometricPrompt.ERROR_LOCKOUT -> -10007
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> -10013
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> -10009
            BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_CANCELED -> -10010
            else -> -10000
        }
    }

    /**
     * status is 0 for Success and the error code for Failure. The converters build the two bridge
     * response types, with errorCode 0 for success and 1 for failure.
     */
    sealed class BiometricResult(val status: Int) {

        class Success(
            val biometricToken: String?
        ) : BiometricResult(status = 0)

        class Failure(
            val errorCode: Int
        ) : BiometricResult(status = errorCode)

        /**
         * On a Success this gives errorCode 0 and status 0.
         */
        fun toStatusResult() = EnableBiometricHandler.EnableBiometricResponse(
            errorCode = 0,
            status = this.status
        )

        fun toTokenResult(token: String) = ReLoginWithBiometricModule.Response2(
            errorCode = 0,
            biometricsToken = token,
            status = this.status
        )

        /**
         * The failure code is passed in explicitly and placed in status.
         */
        fun toErrorResult(errorCode: Int) = EnableBiometricHandler.EnableBiometricResponse(
            errorCode = 1,
            status = errorCode
        )

        fun toCodeErrorResult(errorCode: Int) = ReLoginWithBiometricModule.Response2(
            errorCode = 1,
            status = errorCode
        )
    }

    /**
     * The intent extra keys read in onCreate, together with the prompt-type and auth-type values
     * that the fields are compared against.
     */
    companion object {
        const val KEY_INPUT_PROMPT_TYPE = "KEY_INPUT_PROMPT_TYPE"
        const val KEY_INPUT_REQUEST_ID = "KEY_INPUT_REQUEST_ID"
        const val KEY_TOC_NONCE = "KEY_TOC_NONCE"
        const val PROMPT_ENROLL = 1
        const val PROMPT_DECRYPT = 2

        /**
         * The auth type values are compared with authType and turned into authenticator flags for
         * enrollment.
         */
        const val BIOMETRICS_PASSCODE = 1

        const val BIOMETRICS_ONLY = 0

        const val KEY_AUTH_TYPE = "KEY_AUTH_TYPE"

        const val KEY_INPUT_USER_ID = "KEY_INPUT_USER_ID"


        const val KEY_ENTRY_POINT = "KEY_ENTRY_POINT"
    }
}
