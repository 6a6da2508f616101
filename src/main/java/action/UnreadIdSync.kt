package action

import database.UserDbProvider
import kotlin.jvm.internal.Ref

/**
 * Splits the listed actions by what the action_content cache holds: contents whose id, status and
 * group count still match are cached; cached contents that changed are handed back for updating
 * (their local read state is kept) and their ids, with those not cached at all, are to be fetched.
 */
internal suspend fun unreadIdSync(
    saIdList: List<Long>,
    saList: List<SimpleActionEntity>,
    acIdsNeedToUpdate: MutableList<Long>,
    cachedAcs: Ref.ObjectRef<List<ActionContent>>,
    unreadAcs: Ref.ObjectRef<List<ActionContent>>,
) {
    val stored = UserDbProvider.getCurrentUserDb()?.actionContentDao()?.queryActionsByIds(saIdList).orEmpty()
    val cached = mutableListOf<ActionContent>()
    val changed = mutableListOf<ActionContent>()
    for (sa in saList) {
        val ac = stored.firstOrNull { it.actionId == sa.actionId }
        if (ac != null && ac.status == sa.status && ac.groupedCount == sa.groupedCount) {
            cached.add(ac)
        } else {
            ac?.let { changed.add(it) }
            acIdsNeedToUpdate.add(sa.actionId)
        }
    }
    cachedAcs.element = cached
    unreadAcs.element = changed
}

/** Stores a fetched id list in the simple_action table. */
internal suspend fun onIdListReceived(list: List<SimpleActionEntity>, dao: actiondata.SimpleActionDao) {
    dao.insertSimpleActions(list)
}

/** Tells the observers the current unread count. */
internal suspend fun refreshUnreadCount() {
    ActionRequireRepository.observers.forEach { notifyCallbackSuspend(true, it) }
}
