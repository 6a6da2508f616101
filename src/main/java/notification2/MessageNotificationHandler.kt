package notification2

import app.log.LoggerFacade
import app.notification2.NotificationData

/**
 * A notification handler for messages that carry their own id: a message whose id was already
 * shown is posted once only; without an id every call posts.
 */
abstract class MessageNotificationHandler<T> : NotificationProcessor<T>() {

    private val shownIds = LinkedHashSet<Long>()

    abstract fun getUniqueId(notificationData: NotificationData<T>): Long?

    override fun showNotifyMessage(notificationData: NotificationData<T>) {
        val uniqueId = getUniqueId(notificationData)
        if (uniqueId != null) {
            val isNew = synchronized(shownIds) {
                shownIds.add(uniqueId).also {
                    // Only the latest ids are remembered.
                    if (shownIds.size > MAX_IDS) shownIds.remove(shownIds.first())
                }
            }
            if (!isNew) {
                LoggerFacade.info(TAG, AlreadyShownNotificationLog(uniqueId))
                return
            }
            LoggerFacade.info(TAG, ShowSysNotificationLog(uniqueId))
        }
        super.showNotifyMessage(notificationData)
    }

    private companion object {
        const val MAX_IDS = 200
    }
}
