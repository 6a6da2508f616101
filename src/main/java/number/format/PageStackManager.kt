/*
 * Tracks each activity from creation to destruction, together with its creation time, so a moment
 * in time can be mapped to a page id. The lifecycle observer adds and removes records in a shared
 * copy-on-write list; it only runs after register has been called with the Application.
 * findPageIdAt scans that list, and getPageId turns the chosen activity into a page name through
 * CrashHookHolder.
 */
package number.format

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.log.LoggerFacade
import tracking.CrashHookHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the alive activities with their creation time to look up page tracking info
 */
object PageStackManager {

    private data class ActivityRecord(val activity: Activity, val timestamp: Long)

    /**
     * Kept in insertion order, which is creation order; copy-on-write lets lookups iterate while
     * callbacks modify the list.
     */
    private val mAliveActivities = CopyOnWriteArrayList<ActivityRecord>()

    /**
     * page id of the last activity created at or before the timestamp, else of the latest one
     */
    fun findPageIdAt(timestamp: Long): String {
        var lastActivity: ActivityRecord? = null
        var currentActivity: ActivityRecord? = null

        /**
         * Keeps the last record in list order whose timestamp is not after the query. With records
         * at 100, 200 and 300, a query of 250 picks 200, while a query of 50 matches none.
         */
        mAliveActivities.forEach { record ->
            lastActivity = record
            if (record.timestamp <= timestamp) {
                currentActivity = record
            }
        }

        /**
         * With no match, it falls back to the newest record; with an empty list the result is "".
         */
        currentActivity = currentActivity ?: lastActivity

        return currentActivity?.activity?.getPageId() ?: ""
    }

    fun Activity.getPageId(): String {
        // Activities that are not CrashHookHolder, or that have no tracking info, yield "".
        val pageTracking = (this as? CrashHookHolder)?.getPageTracking()
        return pageTracking?.getPageTrackingInfo()?.pageName ?: ""
    }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver())
    }

    private class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val timestamp = System.currentTimeMillis()
            mAliveActivities.add(ActivityRecord(activity, timestamp))

            LoggerFacade.debug("PageStackManager") {
                " add page to stack. pageId = ${activity.getPageId()}, timestamp = $timestamp."
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Drops every record for this instance, so no destroyed activity stays referenced or
            // selectable.
            mAliveActivities.removeAll { it.activity == activity }

            LoggerFacade.debug("PageStackManager") {
                " remove page to stack. pageId = ${activity.getPageId()}."
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }
}
