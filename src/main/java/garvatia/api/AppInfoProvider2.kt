/*
 * Contract for supplying application info, an app id and an app secret.
 */
package garvatia.api

import com.dalveren.livechat.garvatia.proto.ApplicationInfo

interface AppInfoProvider2 {
    fun getApplicationInfo(): ApplicationInfo
    fun getAppId(): String
    fun getAppSecret(): String
}
