/*
 * Stores an incoming notification as a simple action once per action id, then calls clearCacheIds
 * with that id and starts the sync job. A missing id, a missing DAO, or an id that is already
 * stored ends the call early with a log entry.
 */
package action

import app.log.LoggerFacade
import com.dalveren.protocol.action.Notification
import database.UserDbProvider

internal suspend fun onNotificationReceivedSuspend(notification: Notification) {
    val actionId = notification.action_id
    if (actionId == null) {
        LoggerFacade.warn("ActionRequireRepository", NoActionIdLog)
        return
    }

    val repository = UserDbProvider.getCurrentUserDb()?.simpleActionDao() ?: run {
        LoggerFacade.warn("ActionRequireRepository", DaoFailureLog)
        return
    }

    LoggerFacade.debug("ActionRequireRepository", ReceivedNotificationLog(notification))

    // Any stored row for this id counts as a duplicate, so returning here keeps the insert, cache
    // clear and sync from running twice.
    val alreadyReceived = repository.querySimpleActions(actionId).isNotEmpty()
    if (alreadyReceived) {
        LoggerFacade.debug("ActionRequireRepository", AlreadyReceivedLog)
        return
    }

    LoggerFacade.info("ActionRequireRepository", UnreadMessageLog(notification))
    val entity = notification.toItem()
    repository.insertSimpleAction(entity)
    ActionRequireRepository.clearCacheIds(actionId.toString())
    ActionRequireRepository.startSyncJob()
}
