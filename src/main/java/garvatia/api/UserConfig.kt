/*
 * Contract exposing application info, an enabled flag and the user id.
 */
package garvatia.api

import com.dalveren.livechat.garvatia.proto.ApplicationInfo

interface UserConfig {
    fun getApplicationInfo(): ApplicationInfo
    fun isEnabled(): Boolean
    fun getUserId(): String
}
