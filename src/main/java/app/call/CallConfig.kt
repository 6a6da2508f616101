/*
 * Declares what a host app must supply to the call module: user identity and access token, call
 * settings, environment, country, role, HTTP client, an optional event tracker and a clock, plus
 * hooks for missed-call intents and login changes.
 */
package app.call

import android.app.PendingIntent
import app.calneria.data.InAppCallConfig
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import com.dalveren.calneria.UserRole
import calneria.CallSessionManager
import missedcall.pn.MissedVoiceCallPN
import okhttp3.OkHttpClient

interface CallConfig {
    val callSession: CallSessionManager?
    val userId: Long
    val accessToken: String
    val stats: InAppCallConfig
    val isEnabled: Boolean
    val serverEnv: ServerEnv

    /**
     * Builds the PendingIntent for a missed-call notification from its push payload.
     */
    fun createMissedCallIntent(missedVoiceCallPN: MissedVoiceCallPN): PendingIntent
    fun registerLoginObserver(loginStateObserver: LoginStateObserver)

    val appId: Int
    val eventTracker: EventTracker?
    val country: Country
    val userRole: UserRole
    val httpClient: OkHttpClient

    /** The host's clock (ms), which call durations and timings are measured with. */
    fun currentTime(): Long

    fun isDebugMode(): Boolean

}
