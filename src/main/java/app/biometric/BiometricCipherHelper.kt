/*
 * Builds AES/GCM/NoPadding ciphers from Android Keystore keys and uses them to turn a string into
 * a CiphertextWrapper and back. Two kinds of key exist: one shared default key that needs no user
 * authentication and does the actual encryption and decryption, and a per-user key that requires
 * user authentication. Both kinds come from getOrCreateSecretKey, which reuses a key under its
 * alias or generates it on first request. Encryption records the IV the cipher generated, and
 * decryption must be initialised with that same IV. Stored wrappers live in CipherPrefs, and
 * failures are logged through the account module and surface as null.
 */
package app.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import account.ToBAccModule
import androidx.annotation.RequiresApi
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Creates Android Keystore backed ciphers and stores the per-user ciphertext (encryption key encrypted) in Shared Prefs
 */
object BiometricCipherHelper {
    /** This object, for callers that reach it as `BiometricCipherHelper.instance`. */
    val instance: BiometricCipherHelper get() = this

    /**
     * These three values are joined into the transformation in createCipher and also applied to
     * key generation, so keys and ciphers agree on mode and padding.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    val blockMode = KeyProperties.BLOCK_MODE_GCM
    @RequiresApi(Build.VERSION_CODES.M)
    val encryptionPadding = KeyProperties.ENCRYPTION_PADDING_NONE
    @RequiresApi(Build.VERSION_CODES.M)
    val keyAlgorithm = KeyProperties.KEY_ALGORITHM_AES

    fun deleteBiometricKey(userId: Long) {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                // A keystore must be loaded before entries can be read or deleted; null means no
                // password or input stream.
                load(null)
            }
            keyStore.deleteEntry(getBiometricKeyAlias(userId))

        } catch (e: Throwable) {
            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "delete biometric secret key for change detection failed - ${e.stackTraceToString()}"
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun createCipher(): Cipher {
        // Yields "AES/GCM/NoPadding".
        val transformation = "$keyAlgorithm/$blockMode/$encryptionPadding"
        return Cipher.getInstance(transformation)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun initEncryptCipherForUser(userId: Long, authTypeRequested: Int) {

        //No biometric key required for PIN, we can encrypt with default android key
        if (authTypeRequested == BiometricAuthType.PIN) return

        //Init cipher for biometric user-bound key. This is required to authenticate secret key before encryption
        val cipher = createCipher()
        // Creates the user-bound key on the first call for this user; later calls reuse it from
        // the keystore.
        val secretKey: SecretKey = getBiometricSecretKey(userId)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun initDecryptCipher(initializationVector: ByteArray): Cipher? {
        return runCatching {
            val cipher = createCipher()
            val secretKey: SecretKey = getDefaultSecretKey()
            // The IV must be the one saved with the ciphertext by encrypt, and 128 is the GCM tag
            // length in bits; with another IV, doFinal fails its tag check.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, initializationVector))
            cipher
        }.onFailure {

            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "init cipher for decrypt failed - ${it.stackTraceToString()}"
            )

        }.getOrNull()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun initEncryptCipher(): Cipher? {
        return runCatching {
            val cipher = createCipher()
            val secretKey: SecretKey = getDefaultSecretKey()
            // No IV is passed, so the provider generates a fresh one, which encrypt reads back
            // through cipher.iv.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            cipher
        }.onFailure {

            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "init cipher for encrypt failed - ${it.stackTraceToString()}"
            )

        }.getOrNull()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getOrCreateSecretKey(
        secretKey: String,
        isUserAuthenticationRequired: Boolean
    ): SecretKey {
        // If Secretkey was previously created for that keyName, then grab and return it.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // An existing entry under the alias is returned as is, without checking that its
        // parameters match the ones requested.
        keyStore.getKey(secretKey, null)?.let { return it as SecretKey }

        // If you are here, then the secretKey with keyName doesn't exist yet. So, create a new one.
        val paramsBuilder = KeyGenParameterSpec.Builder(
            secretKey,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )

        paramsBuilder.apply {
            setBlockModes(blockMode)
            setEncryptionPaddings(encryptionPadding)
            setKeySize(256)
            // True only for the per-user key, so that key cannot be used until the user
            // authenticates.
            setUserAuthenticationRequired(isUserAuthenticationRequired)
        }

        val keyGenParams = paramsBuilder.build()
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGenerator.init(keyGenParams)
        // The generated key is stored in the AndroidKeyStore under the alias, so the next call
        // finds it at the lookup above.
        return keyGenerator.generateKey()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getBiometricSecretKey(userId: Long):SecretKey{
        return getOrCreateSecretKey(getBiometricKeyAlias(userId), true)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getDefaultSecretKey(): SecretKey {
        return getOrCreateSecretKey(CipherPrefs.KEY_ALIAS_DEFAULT, false)
    }

    /**
     * One alias per user, for example userId 42 gives
     * "tob_encryption_key_detect_biometric_changes_42".
     */
    fun getBiometricKeyAlias(userId: Long):String = "tob_encryption_key_detect_biometric_changes_$userId"

    /**
     * Removes both the stored ciphertext and the user's keystore key; the shared default key is
     * left in place.
     */
    fun clearUserKeys(userId: Long) {

        //Clear ciphertext from prefs
        CipherPrefs.clearPreferences(userId)

        //Delete biometric secret key (for changes detection)
        deleteBiometricKey(userId)
    }

    fun storeCiphertext(userId: Long, ciphertextWrapper: CiphertextWrapper) {
        CipherPrefs.saveCiphertextWrapper(userId, ciphertextWrapper)
    }

    fun getStoredCiphertext(userId: Long): CiphertextWrapper? {
        return CipherPrefs.loadCiphertextWrapper(userId)
    }

    fun encrypt(plaintext: String, cipher: Cipher): CiphertextWrapper? {

        return runCatching {

            val encryptedMessage = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
            // Ciphertext and IV must be stored together, since decryption cannot proceed without
            // this IV.
            return@runCatching CiphertextWrapper(
                ciphertext = encryptedMessage,
                initializationVector = cipher.iv
            )
        }.onFailure {

            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "ciphertextwrapper creation failed - ${it.stackTraceToString()}"
            )
        }.getOrNull()
    }

    fun decrypt(ciphertext: ByteArray, cipher: Cipher): String? {
        return try {
            // Returns null on any failure, such as a tag mismatch or a cipher that was not
            // initialised for decryption.
            cipher.doFinal(ciphertext).toString(Charset.forName("UTF-8"))
        } catch (e: Throwable) {

            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "decrypt into private key failed - ${e.stackTraceToString()}"
            )

            null
        }
    }
}
