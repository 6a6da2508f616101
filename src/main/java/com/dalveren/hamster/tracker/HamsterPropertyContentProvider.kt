/*
 * Serves user-session properties to other components as single-value cursors. onCreate calls
 * initialize, which needs a context and a session; on the first such call it maps each QueryParam
 * name under the package-derived authority to that constant's ordinal and, in the main process,
 * registers a ForegroundTracker. query matches the URI to an ordinal and reads the matching
 * session value, while unmatched URIs go to the base provider. The matcher, flag, session and
 * authority live in the companion object and are shared by all instances.
 */
package com.dalveren.hamster.tracker

import android.app.Application
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import app.lifecycle4.BaseTrackProvider
import app.lifecycle4.ForegroundTracker
import app.session.UserSession
import appconfig.AppConfigProvider
import com.dalveren.hamster.tracker.query.QueryParam
import cursor.SingleValueCursor
import app.log.AppLog

class HamsterPropertyContentProvider : BaseTrackProvider() {

    companion object {
        /**
         * Shared by all instances; it is filled once, by setupUriMatcher.
         */
        @JvmStatic
        val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        @Volatile
        var initialized: Boolean = false

        /**
         * Read by every query; while it is null, initialize returns early and query returns null.
         */
        private var config: UserSession? = null

        @Volatile
        private var authority: String? = null

        private fun initialize(context: Context?) {
            if (context == null) return
            if (config == null) return

            // The flag is set before the setup steps, so any later call returns here and neither
            // URIs nor lifecycle callbacks are added twice.
            if (initialized) return

            initialized = true

            setupUriMatcher(context)

            registerLifecycleCallbacks(context)
        }

        private fun registerLifecycleCallbacks(context: Context) {
            // Callbacks are added only in the main process and only when the context is the
            // Application itself; any other context is ignored.
            if (!AppConfigProvider.isMainProcess(context)) return

            if (context is Application) {
                val app = context as Application
                app.registerActivityLifecycleCallbacks(ForegroundTracker())
            }
        }

        private fun setupUriMatcher(context: Context) {
            // The empty-authority check keeps URIs from being added more than once.
            if (TextUtils.isEmpty(authority)) {
                authority =
                    AppConfigProvider.getAppPackage(context) + ".track.HamsterPropertyContentProvider"
                val queryParams: Array<QueryParam> = QueryParam.values()
                queryParams.forEach {
                    // Each path is the constant's name and its match code is its ordinal, so query
                    // can compare match results against QueryParam ordinals.
                    uriMatcher.addURI(authority, it.name, it.ordinal)
                }
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        if (config == null) {
            return null
        }
        val code: Int = uriMatcher.match(uri)
        // Boolean properties are returned as 1 for true and 0 for false.
        if (code == QueryParam.USER_ID.ordinal) {
            return SingleValueCursor(config!!.getUserId())
        } else if (code == QueryParam.AB_TEST_SIGNATURE.ordinal) {
            return SingleValueCursor(config!!.getToken())
        } else if (code == QueryParam.SG_APP_ID.ordinal) {
            return SingleValueCursor(config!!.getStatus())
        } else if (code == QueryParam.COUNTRY.ordinal) {
            return SingleValueCursor(config!!.getCountry())
        } else if (code == QueryParam.DEBUG_MODE.ordinal) {
            return SingleValueCursor(if (config!!.isOnline()) 1 else 0)
        } else if (code == QueryParam.ENABLE_REPORT.ordinal) {
            return SingleValueCursor(if (config!!.isVerified()) 1 else 0)
        } else if (code == QueryParam.ENABLE_LOG.ordinal) {
            return SingleValueCursor(if (config!!.isVerified()) 1 else 0)
        } else if (code == QueryParam.CHANNEL.ordinal) {
            return SingleValueCursor(config!!.getChannel())
        } else if (code == QueryParam.NEED_EXCEPTION_HANDLE.ordinal) {
            return SingleValueCursor(if (config!!.isDebug()) 1 else 0)
        } else if (code == QueryParam.GET_PERF_TYPE_ID.ordinal) {
            // -1 is returned when selectionArgs does not hold exactly one value; a single null
            // argument is looked up as an empty string.
            var id: Int = -1
            if (selectionArgs?.size == 1) {
                val type: String? = selectionArgs?.get(0)
                id = config!!.getOperationCode(type.orEmpty())
            }
            return SingleValueCursor(id)
        } else if (code == QueryParam.GET_PERF_FILTER.ordinal) {
            // 100 is returned unless exactly one selection argument is given.
            var type: Int = 100
            if (selectionArgs?.size == 1) {
                val id: String? = selectionArgs?.get(0)
                type = config!!.getTypeCode(id.orEmpty())
            }
            return SingleValueCursor(type)
        } else if (code == QueryParam.GET_PERF_FILTER_BY_ID.ordinal) {
            // A non-numeric argument such as "abc" makes parseInt throw; the error is logged and
            // the result falls back to 100.
            try {
                if (selectionArgs?.size == 1) {
                    val id: Int = Integer.parseInt(selectionArgs?.get(0))
                    return SingleValueCursor(config!!.getTypeName(id))
                }
            } catch (e: Exception) {
                AppLog.error("hamster_track.HamsterPropertyContentProvider", e)
            }
            return SingleValueCursor(100)
        }
        // URIs that match no QueryParam path go to the base provider.
        return super.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun getType(uri: Uri): String? {
        return super.getType(uri)
    }

    override fun onCreate(): Boolean {
        initialize(context)
        return true;
    }
}
