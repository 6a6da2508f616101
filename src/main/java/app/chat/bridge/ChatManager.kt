/*
 * Holds the process-wide chat settings, filled once from a ChatBridge by initialize. Most
 * properties are lateinit or have private setters, so reading context, userRole, chatImageService
 * or mChatBridge before initialize throws. The time providers keep reading the bridge on every
 * call instead of caching a value.
 */
package app.chat.bridge

import android.annotation.SuppressLint
import android.content.Context
import app.chat3.ChatHttpClient
import app.chat4.ChatMessageRouter
import app.common.LazyFactory
import app.support2.GlobalConfig
import app.upload.ThumbnailUploader
import com.dalveren.calneria.ServerEnv
import com.dalveren.foody.driver.im.UserRole

/**
 * The object keeps a Context for the whole process; initialize stores the bridge's Application
 * there.
 */
@SuppressLint("StaticFieldLeak")
object ChatManager {
    /**
     * The router is built lazily on first access, which ChatSessionController.init triggers by
     * calling start.
     */
    val chatController: ChatMessageRouter by LazyFactory.create {
        ChatMessageRouter()
    }
    lateinit var context: Context

    var featureEnabled = false
        private set

    var secondaryFeatureEnabled = false
        private set

    var chatConfig: ChatHttpClient? = null
        private set

    lateinit var userRole: UserRole

    /**
     * The chat server. While the app is pointed at another server (the environment page's mock URL,
     * GlobalConfig.mockUrl) the chat and call APIs go there too, as the driver API does.
     */
    var baseUrl: String = ""
        get() = GlobalConfig.mockUrl?.takeIf { it.isNotEmpty() }?.trimEnd('/') ?: field
        private set

    lateinit var chatImageService: ThumbnailUploader

    /**
     * Each call reads lastTimestamp from the bridge again, so the result follows the bridge's
     * current value; calling it before initialize throws because mChatBridge is unset.
     */
    var latestTimeProvider: () -> Long = {
        mChatBridge.lastTimestamp
    }
        private set

    var syncTimeProvider: () -> Long = {
        mChatBridge.syncTimestamp
    }
        private set

    lateinit var mChatBridge: ChatBridge

    fun initialize(chatBridge: ChatBridge) {
        mChatBridge = chatBridge
        this.chatImageService = chatBridge.chatImageService
        val country = mChatBridge.country.value
        val serverEnv = mChatBridge.serverEnv.value
        this.userRole = mChatBridge.userRole
        this.context = mChatBridge.application
        baseUrl = if (ServerEnv.ENVIRONMENT_LIVE == mChatBridge.serverEnv) {
            "https://chat.$country.example"
        } else {
            "https://$serverEnv.chat.$country.example"
        }
        this.featureEnabled = mChatBridge.isDebugEnabled
        this.chatConfig = mChatBridge.chatConfig
        this.secondaryFeatureEnabled = mChatBridge.isSecondaryEnabled
    }
}
