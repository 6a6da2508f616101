/*
 * Extension helpers connect ActionLogEvent to two sinks. saveLog writes the event as JSON into
 * ActionLogMMKVDao under its queryId, and deleteItem removes that key. report2 sends the event to
 * TrackerUtils without its local trace id. Nullable top-level forms and the ActionLogReporter
 * object expose the same calls for callers holding a possibly null event or wanting an
 * object-style entry point, and they return the event for chaining.
 */
package ixroria.log

import ntp.Clock2
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toJsonObj
import app.log.LoggerFacade
import app.tracking8.TrackerUtils

@Suppress("NOTHING_TO_INLINE")
inline fun ActionLogEvent.saveLog(): ActionLogEvent {
    // A second save with the same queryId overwrites the earlier entry and resets its saveTime.
    val log = ActionLog(
        queryId = queryId,
        saveTime = Clock2.clock.now(),
        data = toJson()
    )
    ActionLogMMKVDao.save(log)
    return this
}

@Suppress("NOTHING_TO_INLINE")
inline fun ActionLogEvent.deleteItem() {
    ActionLogMMKVDao.remove(queryId)
    LoggerFacade.debug(javaClass.simpleName) { "delete() >>> item $queryId been deleted." }
}

/**
 * 上报业务埋点
 * @param pageType Page Tracker PageType
 * @param operation op，action
 * @param targetType cta name
 * @return this [ActionLogEvent]
 */
@Suppress("NOTHING_TO_INLINE")
inline fun ActionLogEvent.report2(
    pageType: String,
    operation: String? = null,
    targetType: String? = null
): ActionLogEvent {
    with(TrackerUtils) {
        // this@report2 is needed because inside with(TrackerUtils) a plain this refers to
        // TrackerUtils.
        val jsonObj = this@report2.toJsonObj()
        // 在埋点上报前移除 本地链路Id
        jsonObj.remove("local_trace_id")

        LoggerFacade.debug(this@report2.javaClass.simpleName) { "report(pageType: $pageType, operation: $operation, targetType: $targetType) >>> $jsonObj" }
        track(pageType, targetType = targetType, operation = operation, data = jsonObj)
    }
    return this
}

/** Reports this action log to tracking under [pageType]/[operation] and hands it on for saving. */
fun ActionLogEvent.createEvent(pageType: String, operation: String): ActionLogEvent? =
    report2(pageType, operation)

/**
 * The JVM name keeps this from clashing with the inline extension saveLog, which compiles to the
 * same static signature; a null event returns null without saving.
 */
@JvmName("saveLogOf")
fun saveLog(event: ActionLogEvent?): ActionLogEvent? = event?.saveLog()

@JvmName("deleteItemOf")
fun deleteItem(event: ActionLogEvent?) {
    event?.deleteItem()
}

/** The action-log calls in the form `ActionLogReporter.saveLog(log)`. */
object ActionLogReporter {
    /**
     * Always returns the log it was given, typed as the caller's own subtype.
     */
    fun <T : ActionLogEvent> saveLog(log: T): T? {
        log.saveLog()
        return log
    }

    fun <T : ActionLogEvent> report(log: T, pageType: String, operation: String? = null): T {
        log.report2(pageType, operation)
        return log
    }

    fun <T : ActionLogEvent> report2(log: T, pageType: String, operation: String? = null, targetType: String? = null): T {
        log.report2(pageType, operation, targetType)
        return log
    }

    fun deleteItem(log: ActionLogEvent) = log.deleteItem()
}
