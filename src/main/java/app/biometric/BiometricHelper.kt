package app.biometric

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import account.ToBAccModule
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import ralmevik.SdkLogger
import javax.crypto.Cipher

object BiometricHelper {
    /** This object, for callers that reach it as `BiometricHelper.instance`. */
    val instance: BiometricHelper get() = this


    /**
     * Returns the [BiometricManager.canAuthenticate] result for the requested auth type.
     */

    fun canAuthenticate2(context: Context, authTypeRequested: Int): Int {
        return BiometricManager.from(context).canAuthenticate(authTypeRequested.toAuthenticatorFlags())
    }

    fun isBiometricEnabledConfig(): Result<Boolean> {

        // The returns inside fold are non-local and leave isBiometricEnabledConfig directly. A
        // thrown config read becomes a failure with the original exception as its cause.
        return runCatching {
            ToBAccModule.instance.config.biometricConfig?.enabled
        }.fold(
            onSuccess = {
                when {
                    //Biometric config missing
                    it == null -> {
                        return Result.failure(Exception("Biometric config is null"))
                    }

                    //If not enabled, we return now
                    !it -> {
                        return Result.failure(Exception("Biometric feature is disabled by hostapp"))
                    }

                    //Biometric enabled, we continue for other checks
                    else -> {
                        return Result.success(it)
                    }
                }
            },
            onFailure = {

                //Reading the config failed
                return Result.failure(Exception("Config object null or not initialised", it))
            }
        )

    }

    /**
     * Builds a [BiometricPrompt.PromptInfo] for creating a [BiometricPrompt]
     */
    fun buildPromptInfo(
        title: String,
        subtitle: String?,
        description: String?,
        isConfirmationRequired: Boolean,
        negativeButtonText: String,
        requestedAuthType: Int
    ): BiometricPrompt.PromptInfo {

        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(title)
            setSubtitle(subtitle)
            setDescription(description)
            setConfirmationRequired(isConfirmationRequired)
            setAllowedAuthenticators(requestedAuthType.toAuthenticatorFlags())
        }

        // androidx rejects a negative button when DEVICE_CREDENTIAL is allowed and requires one
        // otherwise. build() throws on either mismatch.
        if (requestedAuthType != BiometricAuthType.PIN) {
            promptInfoBuilder.setNegativeButtonText(negativeButtonText)
        }

        return promptInfoBuilder.build()
    }


    /**
     * Extension of biometric auth type self enum class to androidx biometricmanager flags
     */
    fun Int.toAuthenticatorFlags(): Int {

        return when (this) {

            BiometricAuthType.GENERIC -> BiometricManager.Authenticators.BIOMETRIC_STRONG

            BiometricAuthType.PIN -> BiometricManager.Authenticators.DEVICE_CREDENTIAL

            else -> {
                // Unknown auth types give -1 rather than throwing.
                return -1
            }
        }
    }

    /**
     * Returns the status mapped for the given auth type, treating it as available
     */
    fun checkAuthTypeAvailable(authType: Int): Int {
        // Passes true, so only the auth type decides the status.
        return authType.mapAuthTypeToStatus(true)
    }

    /**
     * Mapping our own int enum Auth types to stats
     */
    fun Int.mapAuthTypeToStatus(
        isAvailable: Boolean
    ): Int {

        // Unavailable and unknown types both map to -1. GENERIC maps to 2 and PIN to 4.
        if (!isAvailable) return -1

        return when (this) {

            BiometricAuthType.GENERIC -> {
                //Pixel 4 devices get the same status as the others
                when {
                    isPixel4Device() -> 2
                    else -> 2
                }
            }

            BiometricAuthType.PIN -> {
                4
            }

            else -> -1
        }
    }

    /**
     * Whether the device is a Pixel 4 or Pixel 4 XL
     */
    fun isPixel4Device(): Boolean {
        return Build.MODEL == "Pixel 4" || Build.MODEL == "Pixel 4 XL"
    }

    fun getBiometricAvailability(context: Context, authTypeRequested: Int): Int {
        // Both checks run here for the log and again below, so each is queried twice.
        SdkLogger.logDebug("isBiometricAvailable; isHardwareAvailable: ${isHardwareAvailable(
            context,
            authTypeRequested
        )}; Error: ${canAuthenticate2(context, authTypeRequested)}")

        val isHardwareAvailable = isHardwareAvailable(context, authTypeRequested)
        val canAuthenticate = canAuthenticate2(context, authTypeRequested)

        ToBAccModule.instance.getAccountOrNull()?.log(
            message = "isHardwareAvailable - $isHardwareAvailable; canAuthenticate - $canAuthenticate"
        )

        // 0 is BIOMETRIC_SUCCESS. With hardware present, having nothing enrolled still counts as
        // OK. Without hardware, canAuthenticate is returned as is, so a 0 from it still gives 0.
        return if (isHardwareAvailable && (canAuthenticate == 0 || canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)) {
            0 //Means OK
        } else {
            canAuthenticate //Corresponding error
        }

    }

    /**
     * Tells us if the hardware or system feature needed for the requested auth type is present on the phone
     */
    @SuppressLint("ObsoleteSdkInt")
    fun isHardwareAvailable(context: Context, requestedAuthType: Int): Boolean {

        if (requestedAuthType == BiometricAuthType.GENERIC) {

            // Only the fingerprint feature decides GENERIC, and other biometric sensors are not
            // checked. Below API 23 this is always false.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
            } else {
                false
            }

        } else if (requestedAuthType == BiometricAuthType.PIN) {

            // FEATURE_SECURE_LOCK_SCREEN exists from API 30, so PIN reports unavailable on older
            // releases.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN)
            } else {
                false
            }

        } else {

            //We have only these 2 supported
            return false
        }

    }

    /**
     * Shows a [BiometricPrompt] bound to the given cipher
     */
    fun authenticateWithCipher(
        activity: AppCompatActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        cipher: Cipher?,
        authenticationCallback: BiometricPrompt.AuthenticationCallback
    ) {

        // Authentication callbacks run on the main thread.
        val executor = ContextCompat.getMainExecutor(activity.applicationContext)

        val prompt = BiometricPrompt(activity, executor, authenticationCallback)

        // The cipher is wrapped in a CryptoObject so that on success the callback result returns
        // it ready to use with a user-bound key.
        // A device-credential (PIN) prompt has no cipher: it authenticates without a CryptoObject.
        if (cipher == null) prompt.authenticate(promptInfo) else prompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    //Has biometric ciphertext stored
    fun hasStoredCiphertext(userId: Long?): Boolean {
        return when (userId) {
            // No user means nothing is stored, and prefs are not read.
            null -> false
            else -> BiometricCipherHelper.getStoredCiphertext(userId) != null
        }
    }

}
