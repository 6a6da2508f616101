package chaturls

import app.livechat3.LiveChatUtils

/**
 * The live-chat pages: the chat room and the entry page, on the live-chat host of the user's
 * country (the environment's name leads the host outside live).
 */
object ChatUrls {

    @JvmStatic
    fun getHost(): String {
        val country = LiveChatUtils.getCountry2().orEmpty().lowercase()
        val env = LiveChatUtils.getEnvironment2().orEmpty().lowercase()
        return if (env.isEmpty() || env == "live") "https://livechat.$country.example" else "https://$env.livechat.$country.example"
    }

    @JvmStatic
    fun getDefaultChatUrl(): String = getHost() + "/chat"

    @JvmStatic
    fun getEntryUrl(): String = getHost() + "/entry"
}
