/*
 * Looks up the content for an incoming notification's action id in the background under the login
 * scope, then passes the matching content to a main-thread hook that subclasses override. handle
 * returns right after launching; the query, the id match, the repository's handleNotification call
 * and the main-thread dispatch then run in that order inside one coroutine. A missing action id, a
 * failed or empty query, or no item with the same id is only logged, and the hook is not called.
 */
package app.action2

import action.ActionContent
import action.ActionRequireRepository
import androidx.annotation.MainThread
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.login.LoginScope
import app.notification3.formatNotification
import com.dalveren.protocol.action.Notification
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseARProcessor : NotificationHandler {

    override fun handle(notification: Notification) {
        LoggerFacade.debug(TAG) { "onProcess() >>> ${notification.formatNotification()}" }
        val actionId = notification.action_id
        if (actionId == null) {
            LoggerFacade.error(TAG) { "can't process this notification because action_id is empty." }
            return
        }
        // The query suspends, so the work runs on the background dispatcher and the caller never
        // waits for or learns the outcome.
        LoginScope.launch(AppDispatchers.background()) {
            val result = ActionRequireRepository.queryActions(listOf(actionId))
            val list = result.getOrNull()
            if (!result.isSuccess || list == null || list.isEmpty()) {
                LoggerFacade.error(TAG) { "fetch action content failed. list.size = ${list?.size}, exception = ${result.exceptionOrNull()}" }
                return@launch
            }
            // The returned list may hold other ids, so only an item whose actionId equals the
            // requested one is used, and the first such item wins.
            val actionContent = list.firstOrNull { it.actionId == actionId }
            if (actionContent != null) {
                LoggerFacade.debug(TAG) { "fetch action content success." }
                ActionRequireRepository.handleNotification(notification)
                // Subclasses handle the content on the main thread.
                withContext(AppDispatchers.main()) {
                    handleActionContent(actionContent)
                }
            } else {
                LoggerFacade.error(TAG) { "fetch action content failed." }
            }
        }
    }

    /**
     * The default does nothing; it is reached only after handleNotification has run for the same
     * notification.
     */
    @MainThread
    open fun handleActionContent(actionContent: ActionContent) {

    }

    companion object {
        private const val TAG = "BaseARProcessor"
    }
}
