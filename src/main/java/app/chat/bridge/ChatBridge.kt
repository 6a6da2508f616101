/*
 * Declares what the host app must supply to the chat module: the upload service, country, server
 * environment, user role, application, HTTP client, feature flags, logging hooks and two
 * timestamps. ChatManager.initialize copies most of these once, while the two timestamps are read
 * on demand.
 */
package app.chat.bridge

import android.app.Application
import app.chat3.ChatHttpClient
import app.upload.ThumbnailUploader
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import com.dalveren.foody.driver.im.UserRole

interface ChatBridge {
    val chatImageService: ThumbnailUploader

    val country: Country

    val serverEnv: ServerEnv

    val userRole: UserRole

    val application: Application

    val chatConfig: ChatHttpClient

    val isDebugEnabled: Boolean

    fun logMessage(traceId: String?, msg: String)

    fun logLazy(traceId: String?, msgProvider: () -> String)

    val isSecondaryEnabled: Boolean

    val syncTimestamp: Long

    val lastTimestamp: Long
}
