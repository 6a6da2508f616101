/*
 * Receives tracking commands as inserts and hands them to per-id TrackPool instances. onCreate
 * builds a shared UriMatcher under the package name plus ".TrackContentProvider", with codes 2, 5
 * and 6 for the track, flush and clear paths. insert dispatches on the match code to submit an
 * event, set a pool's foreground state or clear a pool, reading the track id and other fields from
 * the ContentValues.
 */
package com.dalveren.hamster.tracker

import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.text.TextUtils
import app.tracking8.EmptyContentProvider
import com.dalveren.apm.base.utils.SystemUtil
import app.log.AppLog
import tracking3.TrackPool

class TrackContentProvider : EmptyContentProvider() {
    companion object {

        @JvmStatic
        val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Set once; while it is non-empty, later initialize calls add no more URIs.
         */
        private var authority: String? = null

        private fun initialize(context: Context?) {
            if (TextUtils.isEmpty(authority)) {
                authority =
                    SystemUtil.getAppPackage(context) + ".TrackContentProvider"
                uriMatcher.addURI(authority, "/track", 2)
                uriMatcher.addURI(authority, "/flush", 5)
                uriMatcher.addURI(authority, "/clear", 6)
            }
        }
    }

    /**
     * Values are required for every known path; null values throw at the !! before the handler's
     * own try block. Unknown URIs only log an error.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val code: Int = uriMatcher.match(uri)
        // codes as registered for /track, /flush and /clear
        when (code) {
            2 -> {
                trackEvent(values!!)
            }
            5 -> {
                flushTask(values!!)
            }
            6 -> {
                clearTrack(values!!)
            }
            else -> {
                AppLog.error("hamster_track", UnsupportedOperationException("Not yet implemented"))
            }
        }

        // No inserted row exists, so null is returned in every case.
        return null;
    }

    override fun onCreate(): Boolean {
        initAuthority()
        return true
    }

    private fun clearTrack(values: ContentValues) {
        val trackId = values.getAsString("key.track_id")
        // A missing pool for the given id is ignored.
        TrackPool.getPool(trackId)?.clear()
    }

    private fun flushTask(values: ContentValues) {
        try {
            val trackId = values.getAsString("key.track_id")
            AppLog.info("hamster_track_executing", "begin flush task $trackId")
            // The flush path only passes the foreground flag to the pool for that track id.
            val isForeground = values.getAsBoolean("key.is_foreground")
            TrackPool.getPool(trackId)?.setForeground(isForeground)
        } catch (e: Exception) {
            AppLog.error("hamster_track_executing", e)
        }
    }

    private fun initAuthority() {
        initialize(context)
    }

    private fun trackEvent(values: ContentValues) {
        AppLog.debug("hamster_track", "trackEvent ")
        try {
            val trackId: String? = values.getAsString("key.track_id")
            val event: String? = values.getAsString("key.track_event")
            AppLog.debug("hamster_track", trackId + " provider received track event request" + event)
            // Events that are null or empty are dropped before any pool is looked up.
            if (event.isNullOrEmpty()) {
                return
            }
            if (trackId.isNullOrEmpty()) {
                // Without a track id the event goes to the pool returned by the no-argument
                // getPool.
                TrackPool.getPool()?.submit(event)
            } else {
                TrackPool.getPool(trackId)?.submit(event)
            }
        } catch (e: Exception) {
            AppLog.error("hamster_track_executing", e)
        }
    }
}
