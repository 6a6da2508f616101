/*
 * Carries tracking events to this content provider through the app's content resolver. The
 * companion's send methods serialize an event to JSON under "key.track_event" and insert it at a
 * URI built from the app id. The provider's insert matches that URI to a numeric code and hands
 * the values to a handler, which decodes them and forwards the result to TrackerHolder.api. The
 * authority and matcher are built lazily on first use and shared by both sides. Exceptions are
 * logged rather than propagated.
 */
package com.dalveren.foody.driver.tracker

import android.content.ContentValues
import android.content.UriMatcher
import android.net.Uri
import app.common.LazyFactory
import app.log.LoggerFacade
import app.tracking.TrackerHolder
import app.tracking2.PageViewEvent
import app.tracking2.TrackEvent
import app.tracking8.EmptyContentProvider
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.utils.SystemUtil
import com.google.gson.reflect.TypeToken

class TrackContentProvider : EmptyContentProvider() {

    companion object {
        /**
         * Both the senders and the matcher read this value, so URIs from buildUri match the
         * patterns registered below.
         */
        private val authority: Lazy<String> = LazyFactory.create {
            "${SystemUtil.getAppId(TrackerHolder.context)}.TrackContentProvider"
        }
        /**
         * Codes 2 to 6 are the values insert switches on; any other URI yields NO_MATCH and falls
         * to the logging else branch.
         */
        private val uriMatcher: Lazy<UriMatcher> = LazyFactory.create {
            val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(authority.value, "/track/user", 2)
                addURI(authority.value, "/track/perf", 3)
                addURI(authority.value, "/track/apmpb", 4)
                addURI(authority.value, "/flush", 5)
                addURI(authority.value, "/clear", 6)
            }
            matcher
        }

        /**
         * Serialization and resolver exceptions are logged and swallowed, so a tracking failure
         * never reaches the caller.
         */
        fun sendPerfEvent(event: TrackEvent) {
            try {
                val values = ContentValues()
                values.put("key.track_event", event.toJson())
                LoggerFacade.debug("hamster_track") { "provider request track perf event $values" }
                TrackerHolder.context.contentResolver.insert(buildUri("/track/perf"), values)
            } catch (exception: Exception) {
                LoggerFacade.error("hamster_track") { exception.toString() }
            }
        }

        fun sendUserEvent(event: PageViewEvent) {
            try {
                val values = ContentValues()
                values.put("key.track_event", event.toJson())
                LoggerFacade.debug("hamster_track") { "provider request track user event $values" }
                TrackerHolder.context.contentResolver.insert(buildUri("/track/user"), values)
            } catch (exception: Exception) {
                LoggerFacade.error("hamster_track") { exception.toString() }
            }
        }

        private fun buildUri(path: String): Uri = Uri.parse("content://${authority.value}$path")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        try {
            // Codes 5 and 6 do not require any particular payload, while 2 to 4 read event data
            // from values.
            when (uriMatcher.value.match(uri)) {
                // Track event
                2 -> {
                    handleUserEvent(values)
                }
                3 -> {
                    handlePerfEvent(values)
                }
                4 -> {
                    handleApmPbEvent(values)
                }
                5 -> {
                    handleForeground(values)
                }
                6 -> {
                    flush()
                }
                else -> {
                    LoggerFacade.error("hamster_track") { "insert Not yet implemented" }
                }
            }
        } catch (exception: Exception) {
            LoggerFacade.error("hamster_track") { exception.toString() }
        }

        // Null is returned for every URI, so callers never receive an inserted-row URI.
        return null
    }

    private fun handlePerfEvent(values: ContentValues?) {
        val json: String? = values?.getAsString("key.track_event")
        LoggerFacade.debug("hamster_track") { "provider received track perf event request$json" }
        // A missing or empty payload is dropped after logging.
        if (json.isNullOrEmpty()) {
            return
        }
        val gson = GsonProvider.def()
        // A null result from safelyFromJson skips trackPerformance; a non-null value of another
        // type would fail the cast and be logged by insert.
        val type = object : TypeToken<TrackEvent>() {}.type
        (gson.safelyFromJson(json, type) as TrackEvent?)?.apply { TrackerHolder.api.trackPerformance(this) }
    }

    private fun handleApmPbEvent(values: ContentValues?) {
        // Reads raw bytes under a separate key from the JSON handlers; neither send method fills
        // this key.
        val json: ByteArray? = values?.getAsByteArray("key.track_event_bytes")
        LoggerFacade.debug("hamster_track") { "provider received apm pb event request" }
        json ?: return
        TrackerHolder.api.uploadApmsData(json)
    }

    private fun handleForeground(values: ContentValues?) {
        LoggerFacade.info("hamster_track") { "begin flush task" }
        // Missing values or a missing key defaults to foreground true.
        val isForeground = values?.getAsBoolean("key.is_foreground") ?: true
        TrackerHolder.api.scheduleTracking(isForeground)
    }

    private fun handleUserEvent(values: ContentValues?) {
        val json: String? = values?.getAsString("key.track_event")
        LoggerFacade.debug("hamster_track") { "provider received track user event request$json" }
        if (json.isNullOrEmpty()) {
            return
        }
        val gson = GsonProvider.def()
        // Same decoding as the perf path, but the result goes to trackUbt.
        val type = object : TypeToken<PageViewEvent>() {}.type
        (gson.safelyFromJson(json, type) as PageViewEvent?)?.apply { TrackerHolder.api.trackUbt(this) }
    }

    private fun flush() {
        // Reached only through match code 6.
        TrackerHolder.api.noop()
    }

    /**
     * No setup happens here; authority and matcher are created on first access.
     */
    override fun onCreate(): Boolean {
        return true
    }
}
