/*
 * Lazily creates one shared ChatMessageSender, backed by a ChatImageUploadTask, through
 * LazyFactory.
 */
package app.chat

import app.common.LazyFactory

object ChatRepositoryHolder {
    private val repositoryLazy: Lazy<ChatMessageSender> = LazyFactory.create {
        ChatMessageSender(ChatImageUploadTask())
    }

    fun getRepository(): ChatMessageSender {
        return repositoryLazy.value
    }
}
