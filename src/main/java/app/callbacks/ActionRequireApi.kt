package app.callbacks

import action.SimpleActionEntity

/**
 * Header API for external usages.
 */
object ActionRequireApi {

    /** Init. */
    fun init() {
    }

    /**
     * On notification list. The list is not used.
     *
     * @param idList
     */
    fun onNotificationList(
        idList: List<SimpleActionEntity>
    ) = Unit

    /**
     * Mark read.
     *
     * @param actionIds
     */
    fun markRead(vararg actionIds: String) {
        ActionRequireRepository.removeIds(*actionIds)
    }

    /**
     * Mark unread.
     *
     * @param actionIds
     */
    fun markUnread(vararg actionIds: String) {
        ActionRequireRepository.addIds(*actionIds)
    }

    /**
     * Reload
     */
    fun reload() = ActionRequireRepository.reload()

    /**
     * Get unread count.
     */
    fun getUnreadCount(): Int = ActionRequireRepository.getCount()

    /**
     * Is action required.
     *
     * @param actionId
     */
    fun isActionRequired(actionId: String): Boolean =
        ActionRequireRepository.containsId(actionId)
}
