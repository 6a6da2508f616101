/*
 * Holds the fields of an offline push notification and builds them from FCM payloads. parseMap
 * copies the string map into a JSONObject and parseString parses raw JSON. Both then hand the
 * object to populateFromJson, which fills the message in place. Every exception is passed to the
 * caller's logger instead of being thrown, so callers always get a message, possibly with only
 * some fields set. The "content" value is first tried as nested JSON carrying text and image ids,
 * and is otherwise used as plain text.
 */
package com.dalveren.foody.driver.notiservice.fcm

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject
import jsonutil.getString
import app.json.parseJsonObjectSafely
import app.log.LoggerFacade
import org.json.JSONObject

/**
 * Constructor defaults are what a message keeps for any field populateFromJson does not reach, for
 * example when it throws partway.
 */
@Keep
@SuppressLint("SourceFileStructure")
data class FcmNotiMessage(
    var content: String = "",
    var parameter: String = "",
    var imageUrl: String? = null,
    var smallImageUrl: String? = null,
    var title: String = "",
    var eldanor: String = "",
    var traceId: String = "",
    var sound: String = "",
    var avatarUrl: String? = null,
    var threadId: String = "",
    var chatCreateTime: Long? = 0,
    var pnType: Int = 0,
    var cTime: String = "",
    var customData: String? = "",
) {

    companion object {
        private const val TAG = "OfflinePushData"

        /**
         * Parse offline push message from a map of push data.
         * Any failure is reported to [logger] and a partially filled message is returned.
         */
        @JvmStatic
        fun parseMap(
            data: Map<String, String>,
            emptyContent: String,
            logger: (Exception) -> Unit
        ): FcmNotiMessage {
            // Built empty first so that, if copying fails midway, population still runs on the
            // keys already copied.
            val message = JSONObject()
            val offlinePushData =
                FcmNotiMessage()
            try {
                for (key in data.keys) {
                    message.put(key, data[key])
                }
                LoggerFacade.debug(TAG) { "pushJSON $message" }
            } catch (e: Exception) {
                logger(e)
            }
            // Kept in a separate try so a copy failure does not skip population, and a population
            // failure still returns the message filled so far.
            try {
                populateFromJson(message, emptyContent, offlinePushData)
            } catch (e: Exception) {
                logger(e)
            }
            return offlinePushData
        }

        /**
         * Parse offline push message from a json string.
         * Any failure is reported to [logger] and a partially filled message is returned.
         */
        @JvmStatic
        fun parseString(
            data: String,
            emptyContent: String,
            logger: (Exception) -> Unit
        ): FcmNotiMessage {
            val offlinePushData =
                FcmNotiMessage()
            // fall back to an empty object if the string is not valid json
            val messageJSON: JSONObject = try {
                JSONObject(data)
            } catch (e: Exception) {
                logger(e)
                // With an empty object, population sets content to emptyContent and chatCreateTime
                // to the current time, leaving the other fields at their defaults.
                JSONObject()
            }

            try {
                populateFromJson(messageJSON, emptyContent, offlinePushData)
            } catch (e: Exception) {
                logger(e)
            }
            return offlinePushData
        }

        /**
         * Parse offline push message from a json object.
         */
        fun populateFromJson(
            pushJSON: JSONObject?,
            emptyPushContent: String,
            offlinePushData: FcmNotiMessage
        ) {
            // The fallback content is written before throwing, so a caller that catches the
            // exception still returns a message with displayable content.
            if (pushJSON == null) {
                offlinePushData.content = emptyPushContent
                throw NullPointerException("PUSH JSON Object null")
            }


            // When the nested parse yields null, the else branch below uses the raw content string
            // as the text.
            val contentObject: JsonObject? = if (pushJSON.has("content")) {
                parseJsonObjectSafely(Gsons.getDefault(), pushJSON.getString("content"))
            } else null

            if (contentObject != null) {
                //content
                offlinePushData.content = if (contentObject.has("content")) {
                    // A present but null-valued inner content also falls back to emptyPushContent.
                    contentObject.getString("content") ?: emptyPushContent
                } else {
                    emptyPushContent
                }

                // image url
                if (contentObject.has("imgid")) {
                    offlinePushData.imageUrl = contentObject.getString("imgid")
                }

                if (contentObject.has("sm_img_id")) {
                    offlinePushData.smallImageUrl = contentObject.getString("sm_img_id")
                }

                // avatar url
                if (contentObject.has("pn_avatar_img_id")) {
                    offlinePushData.avatarUrl =
                        contentObject.getString("pn_avatar_img_id")
                }
            } else {
                val text: String = if (pushJSON.has("content")) {
                    pushJSON.getString("content")
                } else {
                    emptyPushContent
                }
                offlinePushData.content = text
            }

            // Without a title key the title keeps its current value, which is empty for a fresh
            // message.
            if (pushJSON.has("title")) {
                offlinePushData.title = pushJSON.getString("title")
            }

            // parameter
            offlinePushData.parameter =
                if (pushJSON.has("parameter")) pushJSON.getString("parameter") else ""

            // eldanor
            offlinePushData.eldanor = if (pushJSON.has("eldanor")) {
                pushJSON.getString("eldanor")
            } else {
                ""
            }
            //trace id
            offlinePushData.traceId = pushJSON.optString("trace_id")
            // sound
            offlinePushData.sound = pushJSON.optString("sound")
            // pn ctime
            offlinePushData.cTime = pushJSON.optString("ctime")
            // sent time, falls back to the current time
            offlinePushData.chatCreateTime =
                if (pushJSON.has("create_time_nano")) pushJSON.getLong("create_time_nano") else System.currentTimeMillis() * 1_000_000L

            // The time fallback just above turns milliseconds into nanoseconds, so 2_500 ms
            // becomes 2_500_000_000. A non-numeric create_time_nano or pn_type makes getLong or
            // getInt throw JSONException, which leaves this field, threadId and customData at
            // their earlier values.
            offlinePushData.pnType =
                if (pushJSON.has("pn_type")) pushJSON.getInt("pn_type") else 0
            // optString returns an empty string for a missing key, so thread ID and custom data
            // are never null after this point, unlike the constructor's nullable customData.
            offlinePushData.threadId = pushJSON.optString("thread_id")
            offlinePushData.customData = pushJSON.optString("custom_data")
        }
    }

    /**
     * Lists every field except customData, under the label OfflinePushData.
     */
    override fun toString(): String {
        return "OfflinePushData(" +
                "content='$content', " +
                "parameter='$parameter', " +
                "imageUrl=$imageUrl, " +
                "smallImageUrl=$smallImageUrl, " +
                "title='$title', " +
                "eldanor='$eldanor', " +
                "traceId='$traceId', " +
                "sound='$sound', " +
                "avatarUrl=$avatarUrl, " +
                "threadId='$threadId', " +
                "chatCreateTime=$chatCreateTime, " +
                "pnType=$pnType, " +
                "cTime='$cTime'" +
                ")"
    }
}
