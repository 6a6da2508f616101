/*
 * Holds the list of quick replies shown in chat for each service type. refresh rebuilds the cache
 * at once from the current cloud config and registers a callback that rebuilds it again when the
 * config manager completes; getRepliesForType then reads it. Cloud entries carry resource key
 * names that are turned into localized text, and findResourceKey maps such text back to a key. The
 * rebuild and the reads share the object's monitor, so a reader never sees the cleared,
 * half-filled map.
 */
package chat.config

import android.content.res.Resources
import app.AppContextHolder
import app.chat.order2.ChatQuickReplyConfig
import app.common.LazyFactory
import app.config4.BaseCallback
import app.config4.ConfigHolder
import app.log.LoggerFacade

/**
 * Chat Quick Reply Configuration Manager
 *
 * Keeps the quick replies per service type. The reply keys from the cloud config are
 * translated through the string resources; when none of them resolve, the client's
 * default quick replies are kept.
 */
object ChatQuickReplyManager {

    /**
     * The map is created on first use and is afterwards only cleared and refilled, never replaced.
     */
    private val cacheLazy = LazyFactory.create { HashMap<Int, List<ChatQuickReplyConfig>>() }
    private val cache by cacheLazy

    /**
     * Only these keys are searched by findResourceKey, so a key that exists only in the cloud
     * config is never returned.
     */
    private val quickReplyKeys = arrayOf(
        "chat_quickly_reply_item_1",
        "chat_quickly_reply_item_2",
        "chat_quickly_reply_item_3",
        "chat_quickly_reply_item_4",
        "chat_quickly_reply_item_5",
        "chat_quickly_reply_item_6",
        "chat_quickly_reply_item_7",
        "chat_quickly_reply_item_8",
        "chat_quickly_reply_item_9",
        "spx_ecommerce_chat_quickly_reply_item_1",
        "spx_ecommerce_chat_quickly_reply_item_2",
        "spx_ecommerce_chat_quickly_reply_item_3",
        "spx_ecommerce_chat_quickly_reply_item_4",
        "spx_ecommerce_chat_quickly_reply_item_5",
        "spx_ecommerce_chat_quickly_reply_item_6",
        "spx_ecommerce_chat_quickly_reply_item_7",
        "spx_ecommerce_chat_quickly_reply_item_8",
        "spx_ecommerce_chat_quickly_reply_item_9",
        "spx_ecommerce_chat_quickly_reply_item_10",
        //Same Day Delivery
        "spx_sameday_chat_quickly_reply_item_1",
        "spx_sameday_chat_quickly_reply_item_2",
        "spx_sameday_chat_quickly_reply_item_3",
        "spx_sameday_chat_quickly_reply_item_4",
        "spx_sameday_chat_quickly_reply_item_5",
        "spx_sameday_chat_quickly_reply_item_6",
        "spx_sameday_chat_quickly_reply_item_7",
        "spx_sameday_chat_quickly_reply_item_8",
        "spx_sameday_chat_quickly_reply_item_9",
        "spx_sameday_chat_quickly_reply_item_10",
    )

    /**
     * Converts a quick reply translate key to its corresponding localized text.
     */
    private fun getResourceString(key: String): String? {
        var message: String? = null
        val context = AppContextHolder.accessor.context
        // getIdentifier returns 0 when no string resource has this name, and the method then
        // returns null.
        val nameId = context.resources.getIdentifier(key, "string", context.packageName)

        if (nameId != 0) {
            try {
                message = context.resources.getString(nameId)
            } catch (e: Resources.NotFoundException) {
                LoggerFacade.error("ChatConfigManager") { "getTranslateKey() >>> RuntimeException while getString:$e" }
            }
        }

        return message
    }

    /**
     * Returns a quick reply translate key that matches the provided localized text.
     */
    @Suppress("CyclomaticComplexMethod")
    fun findResourceKey(text: String): String {
        val context = AppContextHolder.accessor.context

        // Scans the keys in array order and returns the first whose text in the current locale
        // equals the argument. It returns an empty string when none matches, for example for text
        // typed by hand.
        for (key in quickReplyKeys) {
            val nameId = context.resources.getIdentifier(key, "string", context.packageName)

            if (nameId != 0) {
                try {
                    val message = context.resources.getString(nameId)
                    if (message == text) {
                        return key
                    }
                } catch (e: Resources.NotFoundException) {
                    LoggerFacade.error("ChatConfigManager") { "getTranslateKey() >>> RuntimeException while getString:$e" }
                }
            }
        }

        return ""
    }

    fun refresh() {
        // Syncing first makes the cache reflect the config already held before any callback fires.
        // Each call registers one more callback.
        syncQuickReplies()
        fetchConfig()
    }

    @Synchronized
    private fun syncQuickReplies() {
        val configs = ConfigHolder.configManager.config.chatQuickReplyList

        cache.clear()

        // Only service types present in quickReplyMap get an entry. Cloud entries for other types
        // are ignored, and only the first cloud entry per type is used.
        for ((key, value) in ChatQuickReplyConfig.quickReplyMap) {
            val config = configs.firstOrNull { it.serviceType == key }
            // Keys that do not resolve are dropped, so ["chat_quickly_reply_item_1",
            // "no_such_key"] gives one reply holding item 1's localized text.
            val list = config?.replyList?.mapNotNull { text ->
                getResourceString(text)?.let { ChatQuickReplyConfig(text = it) }
            }

            // The default is kept both for a null list (no cloud entry or no replyList) and for a
            // list in which no key resolved.
            if (list.isNullOrEmpty()) {
                // Keep client default config
                cache[key] = value
            } else {
                // Update quick reply configs from BaseConfig
                cache[key] = list
            }
        }
    }

    private fun fetchConfig() {
        ConfigHolder.configManager.register(object : BaseCallback {
            override fun onComplete() {
                syncQuickReplies()
            }
        })
    }

    val cacheTtl: Int
        get() {
            // A value of zero or less, or of Int.MAX_VALUE and above, gives 600; any other value
            // is returned as an Int.
            val ttl = ConfigHolder.configManager.config.chatTextMaxLength
            if (ttl <= 0L || ttl >= Int.MAX_VALUE) {
                return 600
            }
            return ttl.toInt()
        }

    @Synchronized
    fun getRepliesForType(serviceType: Int): List<ChatQuickReplyConfig> {
        // An unknown service type, or a read before the first refresh, returns an empty list.
        return cache[serviceType] ?: emptyList()
    }
}
