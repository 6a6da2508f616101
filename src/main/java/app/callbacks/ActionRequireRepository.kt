package app.callbacks

import app.callbacks.ActionFilter.NotificationFormatter
import app.log.LoggerFacade
import app.login.LoginRepository
import kv.cache.PreferencesCache

/**
 * Keeps the ids of action contents that still require action,
 * stored in preferences per driver.
 */
object ActionRequireRepository {

    /**
     * Required id set.
     */
    private var requiredIds = NotificationFormatter.parseIds(
        loadStoredIds()
    )

    /**
     * Mark read.
     *
     * @param actionIds
     */
    fun removeIds(vararg actionIds: String) {

        val nonBlankIds = actionIds
            .filter {
                it.isNotBlank()
            }

        if (nonBlankIds.isEmpty()) {
            LoggerFacade.info("ActionRequireRepository") {
                "markRead() >>> nothing new read"
            }
            return
        }

        val oldCount = requiredIds.size
        requiredIds.removeAll(
            nonBlankIds.toSet()
        )

        val markCount = oldCount - requiredIds.size
        saveIds(
            NotificationFormatter.joinIds(requiredIds)
        )

        LoggerFacade.info("ActionRequireRepository") {
            "markRead() >>> mark [$markCount] action contents as read"
        }
    }

    /**
     * Mark unread.
     *
     * @param actionIds
     */
    fun addIds(vararg actionIds: String) {

        val nonBlankIds = actionIds
            .filter {
                it.isNotBlank()
            }
        if (nonBlankIds.isEmpty()) {
            LoggerFacade.info("ActionRequireRepository") {
                "markUnRead() >>> nothing new unread"
            }
            return
        }

        val oldCount = requiredIds.size
        requiredIds.addAll(nonBlankIds)

        val updatedCount = requiredIds.size - oldCount
        saveIds(
            NotificationFormatter.joinIds(requiredIds)
        )

        LoggerFacade.info("ActionRequireRepository") {
            "markUnRead() >>> mark [$updatedCount] action contents as unread"
        }
    }

    /**
     * Reload the id set from preferences.
     */
    fun reload() {
        val oldCount = requiredIds.size
        requiredIds = NotificationFormatter.parseIds(
            loadStoredIds()
        )
        LoggerFacade.info("ActionRequireRepository") {
            "reloadUnreadList() >>> from [$oldCount] to [${requiredIds.size}]"
        }
    }

    /**
     * Get count.
     */
    fun getCount() = requiredIds.size

    /**
     * Is action id need action.
     *
     * @param actionId
     */
    fun containsId(actionId: String) = actionId.isNotBlank() && actionId in requiredIds

    /**
     * Load stored ids.
     */
    private fun loadStoredIds() =
        PreferencesCache.instance
            .getPreferences(
                storageKey()
            )
            .getString(
                "UnReadActionRequireId",
                "",
            ).orEmpty()

    /**
     * Save ids.
     *
     * @param ids
     */
    private fun saveIds(ids: String) =
        PreferencesCache.instance
            .getPreferences(
                storageKey()
            )
            .edit()
            .putString(
                "UnReadActionRequireId",
                ids
            )
            .apply()

    private fun storageKey() = "ActionRequire-" +
            LoginRepository.getDataStore().driverId
}
