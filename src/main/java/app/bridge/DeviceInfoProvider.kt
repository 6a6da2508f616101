/*
 * Implements the SPS client by forwarding each call to the SpsSecurity singleton. Null string
 * results become empty strings.
 */
package app.bridge

import android.content.Context
import app.security.sps.SpsSecurity
import app.sps.SpsClient
import com.dalveren.shpssdk.SPSType

class DeviceInfoProvider: SpsClient {

    override fun getSessionToken(uid: String): String {
        return SpsSecurity.getSoftToken2(uid) ?: ""
    }

    override fun getSpsTypes(context: Context): List<SPSType> {
        // toList copies the risks into a new list, so later changes to SpsSecurity.risks are not
        // reflected in it.
        return SpsSecurity.risks.toList()
    }

    override fun getSessionSeed(sessionId: String): String {
        return SpsSecurity.initSoftToken(sessionId) ?: ""
    }

    /**
     * The context is not used; the answer is SpsSecurity's ready flag.
     */
    override fun isSpsEnabled(context: Context): Boolean {
        return SpsSecurity.ready
    }

    override fun getPackageName(context: Context): String {
        // Returns the device fingerprint from SpsSecurity, or an empty string when it gives null.
        return SpsSecurity.getDeviceFingerPrint() ?: ""
    }

    override fun getDeviceId(): String {
        // Returns SpsSecurity's long token, or an empty string when it gives null.
        return SpsSecurity.getLongToken2() ?: ""
    }

    override fun verifySession(uid: String, sessionId: String, seed: String): Boolean {
        return SpsSecurity.plantSeed2(uid, sessionId, seed)
    }
}
