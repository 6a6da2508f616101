/*
 * Supplies two random identifiers, a device id and a fingerprint, each kept under its own key in
 * the same private preference store. Each is read through a lazy holder, so the store is read only
 * when a value is first asked for. If the key is missing or empty, a new id is generated and
 * saved. With no app context the id is still generated but never saved, so a later process gets a
 * different one.
 */
package app.luban.hook

import android.content.Context
import android.util.Base64
import app.appinfo.AppInfo
import app.context4.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySpManager
import lazyinit.createLazy
import java.util.UUID

internal object DeviceInfoHelper {

    private fun createRandomBase64Id(): String {
        // A UUID string is 36 ASCII bytes, which Base64 turns into 48 characters with no padding;
        // NO_WRAP keeps line breaks out.
        return Base64.encodeToString(
            UUID.randomUUID().toString().toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    val fingerprint: String
        get() = loadFingerprint()

    private fun loadFingerprint(): String =
        fingerprintLazy.value

    private val deviceIdLazy = createLazy {
        val context = AppContextHolder.context

        val safelySp = context?.let { SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE) }

        var id = safelySp?.getString("apm_sg_device_id_default", "")
        if (id.isNullOrEmpty()) {
            id = createRandomBase64Id()
            safelySp?.edit()?.putString("apm_sg_device_id_default", id)?.apply()
        }

        id
    }

    private val fingerprintLazy = createLazy {
        val context = AppContextHolder.context

        val safelySp = context?.let { SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE) }

        var id = safelySp?.getString("apm_sg_device_fingerprint_default", "")
        if (id.isNullOrEmpty()) {
            id = createRandomBase64Id()
            safelySp?.edit()?.putString("apm_sg_device_fingerprint_default", id)?.apply()
        }

        id
    }

    fun deviceId(): String = loadDeviceId()

    private fun loadDeviceId(): String = deviceIdLazy.value
}
