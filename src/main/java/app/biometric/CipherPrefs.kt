/*
 * Keeps per-user data in a SharedPreferences file named "DATA_STORE_DEFAULT_" plus the user id,
 * obtained through SafelySpManager. The file holds the JSON of a CiphertextWrapper, a public key
 * string and a set-up-later time. Each operation first requires an app context from the account
 * module; without one, reads return null or 0 and writes do nothing. Writes use apply, so they are
 * queued rather than confirmed.
 */
package app.biometric

import android.content.SharedPreferences
import account.ToBAccModule
import com.google.gson.Gson
import com.dalveren.foody.common.framework.sp.SafelySpManager

object CipherPrefs {
    /** This object, for callers that reach it as `CipherPrefs.instance`. */
    val instance: CipherPrefs get() = this


    private const val KEY_PRIVATE_KEY = "KEY_PRIVATE_KEY"
    private const val KEY_PUBLIC_KEY = "KEY_PUBLIC_KEY"
    private const val KEY_SET_UP_LATER_TIME ="KEY_SET_UP_LATER_TIME"
    /**
     * Alias of the shared Keystore key that needs no user authentication, read by
     * BiometricCipherHelper.getDefaultSecretKey.
     */
    const val KEY_ALIAS_DEFAULT = "tob_encryption_key_default"

    fun getPreferences(userId: Long): SharedPreferences? {
        // The context is only checked for null; the file itself is opened with mode 0.
        return ToBAccModule.instance.getAppContext()?.let{SafelySpManager.getSafelySp("DATA_STORE_DEFAULT_$userId", 0)}
    }

    fun clearPreferences(userId: Long) {
        // Clears every entry in this user's file, so the public key and set-up-later time go along
        // with the ciphertext.
        getPreferences(userId)?.edit()?.clear()?.apply()
    }

    fun loadCiphertextWrapper(userId: Long): CiphertextWrapper? = runCatching {
        val ciphertextWrapperString = getPreferences(userId)?.getString(KEY_PRIVATE_KEY, null)
        // If nothing is stored, fromJson receives null and returns null; malformed JSON is caught
        // by runCatching and also gives null.
        return@runCatching Gson().fromJson(ciphertextWrapperString, CiphertextWrapper::class.java)
    }.getOrNull()

    fun saveCiphertextWrapper(userId: Long, ciphertextWrapper: CiphertextWrapper) {
        getPreferences(userId)?.edit()?.putString(KEY_PRIVATE_KEY, Gson().toJson(ciphertextWrapper))?.apply()
    }

    fun savePublicKey(userId: Long, publicKey: String) {
        getPreferences(userId)?.edit()?.putString(KEY_PUBLIC_KEY, publicKey)?.apply()
    }
     fun saveSetUpLaterTime(userId: Long, setUpTime : Long) {
        getPreferences(userId)?.edit()?.putLong(KEY_SET_UP_LATER_TIME,setUpTime)?.apply()
    }

    fun getSetUpLaterTime(userId: Long) : Long {
        // 0 means either never set or no app context.
        return getPreferences(userId)?.getLong(KEY_SET_UP_LATER_TIME,0L) ?: 0L
    }
}
