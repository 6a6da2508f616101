package action

import app.login.LoginRepository
import remote.NotificationEntity

/**
 * An id-list entry as the simple_action table keeps it, for the logged-in user.
 */
internal object NotificationEntityMapper {
    fun map(entity: NotificationEntity): SimpleActionEntity = SimpleActionEntity(
        entity.actionId,
        entity.createTime,
        entity.status,
        entity.groupId,
        entity.groupedCount,
        LoginRepository.getDataStore().uid
    )

    /** A core-server notification of a new action, as an unread entry of its own group. */
    fun map(notification: com.dalveren.protocol.action.Notification): SimpleActionEntity = SimpleActionEntity(
        notification.action_id ?: 0L,
        notification.ctime ?: 0,
        0,
        0L,
        0,
        LoginRepository.getDataStore().uid
    )
}

internal fun com.dalveren.protocol.action.Notification.toItem(): SimpleActionEntity = NotificationEntityMapper.map(this)
