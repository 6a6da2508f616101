/*
 * Keeps one ChatDB per user id from ChatManager.latestTimeProvider, creating it under lock on
 * first use so threads share it.
 */
package app.chat2

import app.chat.bridge.ChatManager
import com.dalveren.foody.driver.im.business.db.ChatDB

object ChatDbCache {
    @JvmField
    val lock = Any()
    @JvmField
    val dbCache = HashMap<Long, ChatDB>()

    fun getChatDb(): ChatDB? {
        val latestUserId = ChatManager.latestTimeProvider()
        val chatDb = synchronized(lock) {
            // An id of zero or below opens nothing and returns null.
            if (latestUserId > 0) {
                dbCache.getOrPut(latestUserId) { ChatDB.open(latestUserId) }
            } else {
                null
            }
        }
        return chatDb
    }

}
