/*
 * Keeps the SDK's merchant settings, device secret and linking tokens in one private
 * SharedPreferences file, and turns status codes into localized text. init must run first with a
 * context. Every read and write goes through getPrefs, which dereferences the stored weak context
 * with !!, so it throws if no context was given or the context has been collected. Writes use
 * commit, so each value is stored before the call returns. sign builds hex signatures from the
 * persisted device secret.
 */
package renreren.sdk.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import renreren.launcher.ResourceIds
import com.dalveren.foody.common.framework.sp.SafelySpManager
import java.lang.ref.WeakReference
import java.util.UUID

public object RenrerenStorage {

    private val SP_KEY_DEVICE_SECRET: String = "sp_key_device_secret"

    private val SP_KEY_MERCHANT_ID: String = "sp_key_merchant_id"

    private val SP_KEY_MERCHANT_USER_ID: String = "sp_key_merchant_user_id"

    private val SP_KEY_LINKING_TOKEN: String = "sp_key_linking_token"

    private val SP_KEY_RENREREN_GATEWAY: String = "sp_key_renreren_gateway"

    private var appContext: WeakReference<Context> = WeakReference<Context>(null)

    private var seed: Int = 0xABCD

    /**
     * Every argument is optional. A null argument leaves the stored context, seed or preference
     * unchanged, so init can be called again to update single values.
     */
    fun init(
        context: Context? = null,
        merchantId: String? = null,
        merchantUserId: String? = null,
        gateway: String? = null,
        newSeed: Int? = null,
    ) {
        context?.let {
            appContext = WeakReference<Context>(it)
        }
        newSeed?.let {
            seed = it
        }
        applyMerchantId(merchantId)
        applyMerchantUserId(merchantUserId)
        applyGateway(gateway)
    }

    private fun applyMerchantId(merchantId: String?) {
        merchantId?.let {
            setMerchantId(it)
        }
    }

    private fun applyMerchantUserId(userId: String?) {
        userId?.let {
            setMerchantUserId(it)
        }
    }

    private fun applyGateway(gateway: String?) {
        gateway?.let {
            setRenrerenGateway(it)
        }
    }

    /**
     * Maps only 20 to 0 and keeps 104 as it is; any other code, including 0, becomes 5.
     */
    fun mapCode(code: Int): Int {
        when (code) {
            20 -> return 0

            104 -> return 104

            else -> {
                return 5
            }
        }
    }

    private fun getLinkingToken(): String {
        return getPrefs().getString(SP_KEY_LINKING_TOKEN, "") ?: ""
    }

    @SuppressLint("ApplySharedPref")
    private fun setMerchantId(value: String) {
        getPrefs().edit().putString(SP_KEY_MERCHANT_ID, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun setRenrerenGateway(value: String) {
        getPrefs().edit().putString(SP_KEY_RENREREN_GATEWAY, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun setMerchantUserId(value: String) {
        getPrefs().edit().putString(SP_KEY_MERCHANT_USER_ID, value).commit()
    }

    private fun getResourceText(res: Int): String {
        val context = appContext.get()
        return context?.resources?.getString(res) ?: ""
    }

    /**
     * Codes 1 to 8 each pick a message, and any other code falls back to the success text. Returns
     * "" when the context is gone.
     */
    fun getStringForCode(code: Int): String {
        val resId = when (code) {
            1 -> ResourceIds.APP_LOCALIZED_SUCCESS
            2 -> ResourceIds.APP_LOCALIZED_ACCOUNT_BANNED
            3 -> ResourceIds.APP_LOCALIZED_ACCOUNT_NOT_EXIST
            4 -> ResourceIds.APP_LOCALIZED_ACCOUNT_UNDER_RISK
            5 -> ResourceIds.APP_LOCALIZED_SIGNATURE_ERROR
            6 -> ResourceIds.APP_LOCALIZED_JSON_EXCEPTION
            7 -> ResourceIds.APP_LOCALIZED_NETWORK_ERROR
            8 -> ResourceIds.APP_LOCALIZED_PASSWORD_TOO_SIMPLE
            else -> ResourceIds.APP_LOCALIZED_SUCCESS
        }
        return getResourceText(resId)
    }

    @SuppressLint("ApplySharedPref")
    fun getDeviceSecret(): String {
        val sp = getPrefs()
        // Generated once as a random UUID and committed, so later calls and every signature reuse
        // the same stored secret.
        var secret = sp.getString(SP_KEY_DEVICE_SECRET, null)
        if (secret == null) {
            secret = UUID.randomUUID().toString()
            sp.edit().putString(SP_KEY_DEVICE_SECRET, secret).commit()
        }
        return secret
    }

    /**
     * An empty id reads the plain token key, while id "u1" reads "sp_key_linking_token-u1". A
     * missing entry yields "".
     */
    public fun getLinkingTokenFor(merchantUserId: String): String {
        if (TextUtils.isEmpty(merchantUserId)) {
            return getLinkingToken()
        } else {
            return getPrefs().getString(SP_KEY_LINKING_TOKEN + "-" + merchantUserId, "") ?: ""
        }
    }

    /**
     * Joins the device secret and each salt with '^' and hashes the UTF-8 bytes with SHA-256. For
     * example, sign("a", "b") hashes "<secret>^a^b" and returns 64 lowercase hex characters, two
     * for each of the 32 digest bytes.
     */
    fun sign(vararg salts: String): String {
        val hashingData = StringBuilder()
        hashingData.append(getDeviceSecret())
        for (salt in salts) {
            hashingData.append('^').append(salt)
        }
        val hashingString = hashingData.toString()
        val digest = java.security.MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(hashingString.toByteArray(Charsets.UTF_8))
        val result = hashBytes.fold(StringBuilder()) { acc, byte ->
            acc.append("%02x".format(byte))
        }.toString()
        LogFacade.log("$hashingString - $result")
        return result
    }

    private fun getMerchantUserId(): String? {
        return getPrefs().getString(SP_KEY_MERCHANT_USER_ID, "")
    }

    private fun getRenrerenGateway(): String? {
        return getPrefs().getString(SP_KEY_RENREREN_GATEWAY, "")
    }

    internal fun getGateway(): String? {
        return getRenrerenGateway()
    }

    internal fun getUserId(): String? {
        return getMerchantUserId()
    }

    private fun getPrefs(): SharedPreferences {
        val context = appContext.get()!!
        return SafelySpManager.getSafelySp("com.renreren.sdk.v2.sp.name", Context.MODE_PRIVATE)!!
    }

}
