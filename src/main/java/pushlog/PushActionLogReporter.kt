/*
 * Tracks each push notification through receive, click and in-app pop stages in a key-value log
 * store keyed by source and trace id. A receive stores a new event and also sends an analytics
 * event. A click reads the stored record back from JSON, sets its click time once and saves a
 * click event. A pop shown event only proceeds when a click time already exists; it then sets the
 * impression time and deletes the event. So receive must come first, then click, then pop shown,
 * and hasClickTime lets callers check the middle stage.
 */
package pushlog

import app.AppContextHolder
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import ixroria.log.ActionLogMMKVDao
import com.google.gson.JsonObject
import ixroria.log.createEvent
import ixroria.log.deleteItem
import ixroria.log.saveLog
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.append
import com.dalveren.apm.base.gson.safelyFromJson
import cr.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ntp.Clock2
import push.notification.NotificationHelper

/**
 * Every launch below runs on the io dispatcher of this shared object scope, so callers return
 * before any store work is done.
 */
object PushActionLogReporter : CoroutineScope by CoroutineScope(AppDispatchers.io()) {
    private const val LOG_TAG = "PushActionLogReporter"
    /**
     * Used as the tag for created events and as the tracking page type; LOG_TAG is only for local
     * logging.
     */
    private val TAG = "foody_push"

    fun onPushReceived(pushItem: PushActionLog) {
        launch {
            val queryId = pushItem.uniqueKey()
            // A second receive for the same source and trace id is dropped, so one push is stored
            // and reported once.
            if (ActionLogMMKVDao.contains(queryId)) {
                LoggerFacade.warn(LOG_TAG) { "onPushReceived() >>> duplicated, $queryId" }
                return@launch
            }

            LoggerFacade.debug(LOG_TAG) { "onPushReceived() >>> $queryId" }
            val action = "foody_push_receive"
            val eventEntity = pushItem.createEvent(TAG, action)
            saveLog(eventEntity)
            // save FirebaseAnalytics
            FirebaseAnalytics.getInstance(AppContextHolder.appContext)
                .logEvent(action, pushItem.toBundle())
        }
    }

    // Stores the click time on the cached push log and saves the click event
    fun onPNClicked(source: Int, traceId: String) {
        // Taken before launching so it records the moment of the call, not when the coroutine
        // happens to run.
        val clickTime = Clock2.now().toString()
        launch {
            val queryId = buildQueryId(source, traceId)
            LoggerFacade.debug(LOG_TAG) { "onPNClicked(queryId: $queryId)" }
            // Clicks on pushes that were never stored as received are ignored.
            if (!ActionLogMMKVDao.contains(queryId)) {
                LoggerFacade.info(LOG_TAG) { "onPNClicked() >>> traceId: $queryId not found." }
                return@launch
            }

            // A missing record, null data or JSON that fails to parse ends the click handling
            // silently.
            ActionLogMMKVDao.getLog(queryId)?.data?.let { data ->
                GsonProvider.def().safelyFromJson<PushActionLog>(data)?.let { pushItem ->
                    filterValidPNClickEvent(pushItem)?.also { pushItem.clickTime = clickTime }
                        ?.also {
                            // The click event is built from the record after its click time is
                            // set.
                            val action = "action_performance_click_push"
                            it.createEvent(TAG, action)?.also { event -> saveLog(event) }
                        }
                }
            }
        }
    }

    // Stores the impression time on an already clicked push log and removes its event
    fun onPopShown(source: Int?, traceId: String?) {
        // Captured at call time, before the coroutine is scheduled.
        val impressionTime = Clock2.now().toString()
        launch {

            // Null ids are only checked inside the coroutine, so the call itself never fails on
            // them.
            if (source == null || traceId == null) return@launch
            val queryId = buildQueryId(source, traceId)
            LoggerFacade.debug(LOG_TAG) { "onPopShown(queryId: $queryId)" }
            if (!ActionLogMMKVDao.contains(queryId)) {
                LoggerFacade.info(LOG_TAG) { "onPopShown() >>> traceId: $queryId not found." }
                return@launch
            }

            ActionLogMMKVDao.getLog(queryId)?.data?.let { data ->
                GsonProvider.def().safelyFromJson<PushActionLog>(data)?.let { pushItem ->
                    filterValidPopShownEvent(pushItem)?.also { pushItem.impressionTime = impressionTime }
                        ?.also {
                            val action = "action_performance_receive_order"
                            // The event carrying the impression time is passed to deleteItem
                            // rather than saved.
                            pushItem.createEvent(TAG, action)?.also { event -> deleteItem(event) }
                        }
                }
            }
        }
    }

    /**
     * Gives false for a null id, a missing record, failed parsing or a blank click time; true only
     * when a stored click time has text.
     */
    suspend fun hasClickTime(traceId: String?, source: Int?) = withContext(AppDispatchers.io()) {
        if (traceId == null) return@withContext false
        if (source == null) return@withContext false
        val queryId = buildQueryId(source, traceId)
        val clickTime = ActionLogMMKVDao.getLog(queryId)?.data?.let { data ->
            GsonProvider.def().safelyFromJson<PushActionLog>(data)?.let { pushItem -> pushItem.clickTime }
        }
        return@withContext clickTime.isNullOrBlank().not()
    }

    /**
     * Runs on the caller's thread and reports whether notifications are turned off as the
     * "is_push_turn_off" flag.
     */
    fun onAppBooted() {
        // 上报push setting
        val isDisabled = !NotificationHelper.areNotificationsEnabled3(AppContextHolder.accessor.context)
        LoggerFacade.debug(LOG_TAG) { "onAppBooted notification $isDisabled" }
        TrackerUtils.track(
            pageType = TAG,
            targetType = "push_setting",
            data = JsonObject().append("is_push_turn_off", isDisabled)
        )
    }

    /**
     * Must match PushActionLog.uniqueKey, or lookups would miss records stored on receive.
     */
    private fun buildQueryId(source: Int, traceId: String) = "${source}_$traceId"

    /**
     * Passes the item only while its click time is blank, so a repeated click on the same push is
     * ignored.
     */
    private fun filterValidPNClickEvent(pushItem: PushActionLog): PushActionLog? = pushItem
        .takeIf { it.clickTime.isNullOrBlank() }
        ?: let {
            LoggerFacade.warn(LOG_TAG) { "filterValidPNClickEvent() >>> ignore, cause clickTime has already been set" }
            return null
        }

    /**
     * Passes the item only once a click time is set, so a pop shown event without a prior click is
     * ignored.
     */
    private fun filterValidPopShownEvent(pushItem: PushActionLog): PushActionLog? = pushItem
        .takeIf { !it.clickTime.isNullOrBlank() }
        ?: let {
            LoggerFacade.warn(LOG_TAG) { "filterValidPopShownEvent() >>> ignore this popEvent, cause clickTime is null" }
            return null
        }
}
