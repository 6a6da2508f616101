/*
 * Declares accessors for device id, app name, channel, version, language and session id.
 */
package app.services

interface AppInfo {
    fun getDeviceId(): String
    fun getAppName(): String
    fun getAppChannel(): String
    fun getAppVersion(): String
    fun getAppLanguage(): String
    fun getSessionId(): String
}
