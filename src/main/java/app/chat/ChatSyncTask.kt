/*
 * Starts the network condition for ConditionTasks, registers a ChatMessageSender2 callback on the
 * shared sender, and resets ConditionTasks whenever the provided user id changes.
 */
package app.chat

import app.chat.bridge.ChatManager
import app.coroutine.ConditionTaskUtils
import conditiontask.ConditionTasks
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ChatSyncTask {
    private var loginUserId = ""
    private val syncMutex = Mutex()

    fun runSync() {
        // The user id provider is the same latestTimeProvider value that ChatMessageSender uses.
        ConditionTasks.configureUserIdProvider {
             ChatManager.latestTimeProvider().toString()
        }.startNetworkCondition()
        ChatRepositoryHolder.getRepository().addCallback(ChatMessageSender2())
    }

    fun launchLoginCheck() {
        ConditionTaskUtils.launchIo {
            // The mutex keeps checks from overlapping. An unchanged id returns early, so the reset
            // happens only when the id differs from the stored one, including the first check,
            // when the stored id is empty.
            syncMutex.withLock {
                val userId = ChatManager.latestTimeProvider().toString()
                if (loginUserId == userId) {
                    return@launchIo
                }
                ChatManager.mChatBridge.logMessage(
                    null,
                    "ConditionTaskServiceInitTask() >> login user changed, listen DB updates"
                )
                //登录用户变了，去更新依赖条件
                ConditionTasks.reset()
                loginUserId = userId
            }
        }
    }
}
