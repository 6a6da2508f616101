package app.sps

import android.content.Context
import com.dalveren.shpssdk.SPSType

/**
 * Define the methods that SDK need to interact with sps module.
 */
interface SpsClient {
    fun getDeviceId(): String
    fun getSessionToken(uid: String): String
    fun isSpsEnabled(context: Context): Boolean
    fun getSpsTypes(context: Context): List<SPSType>
    fun getPackageName(context: Context): String
    fun verifySession(uid: String, sessionId: String, seed: String): Boolean
    /**
     * The only nullable result; callers must handle a missing seed.
     */
    fun getSessionSeed(sessionId: String): String?
}
