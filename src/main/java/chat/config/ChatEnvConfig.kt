/*
 * Supplies the chat library's ChatBridge with this app's settings. Country and server environment
 * are mapped from GlobalConfig strings, and logging is routed to LoggerFacade. It also provides
 * the HTTP and image-upload helpers, the application context, timestamps and a fixed driver role.
 * Every property except the two flags is a getter, so it is recomputed on each read.
 */
package chat.config

import android.app.Application
import app.AppContextHolder
import app.chat.bridge.ChatBridge
import app.chat3.ChatHttpClient
import app.device5.parseLongOrNull
import app.log.LoggerFacade
import app.login.LoginRepository
import app.support2.GlobalConfig
import app.upload.ThumbnailUploader
import ntp.Clock2
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import com.dalveren.foody.driver.im.UserRole

class ChatEnvConfig : ChatBridge {

    override val country: Country
        get() = when (GlobalConfig.instance.country) {
            "my" -> Country.COUNTRY_MY
            "th" -> Country.COUNTRY_TH
            "vn" -> Country.COUNTRY_VN
            "id" -> Country.COUNTRY_ID
            else -> Country.COUNTRY_ID
        }

    override val serverEnv: ServerEnv
        get() = when (GlobalConfig.instance.environment) {
            "test" -> ServerEnv.ENVIRONMENT_TEST
            "staging" -> ServerEnv.ENVIRONMENT_STAGING
            "uat" -> ServerEnv.ENVIRONMENT_UAT
            "live" -> ServerEnv.ENVIRONMENT_LIVE
            else -> ServerEnv.ENVIRONMENT_LIVE
        }

    override fun logMessage(tag: String?, message: String) {
        // When the tag is non-empty it is appended in brackets after the message, so ("t", "hi")
        // logs "hi[t]".
        LoggerFacade.info("Foody-IM") {
            message + if (tag.isNullOrEmpty()) "" else "[$tag]"
        }
    }

    override fun logLazy(tag: String?, supplier: () -> String) {
        // The supplier is called inside the block given to LoggerFacade.debug, so it runs only
        // when that block does.
        LoggerFacade.debug("Foody-IM") {
            supplier.invoke() + if (tag.isNullOrEmpty()) "" else "[$tag]"
        }
    }

    override val chatConfig: ChatHttpClient
        get() = ConsentConfig()

    override val chatImageService: ThumbnailUploader
        get() = ChatImageUploader()

    override val application: Application
        get() = AppContextHolder.accessor.context as Application

    override val syncTimestamp: Long
        get() = Clock2.now()

    override val lastTimestamp: Long
        get() = LoginRepository.dataStore.lastTimestamp.parseLongOrNull() ?: -1

    override val userRole: UserRole
        get() = UserRole.DRIVER

    override val isDebugEnabled: Boolean = true

    /** Received messages are acknowledged to the chat server. */
    override val isSecondaryEnabled: Boolean = true

    fun isDisableBuzzIn(): Boolean {
        return false
    }
}
