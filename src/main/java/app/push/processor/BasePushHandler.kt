package app.push.processor

import android.net.Uri
import app.json.fromJsonElement
import app.json.toJsonString
import app.log.LoggerFacade
import eldanor.route.AppLinkUrlBuilder
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.service.PushSourceType
import deeplink.DeepLinkManager
import pref.PrefDelegate
import push.message.PushSourceMessage
import report.EventReporter
import util.parseLongOrNull

/**
 * Base for push handlers: each subclass names its pushType and the bodyClass its JSON body is
 * parsed into, and handleMessage checks and parses a message before passing it to handleBody.
 */
abstract class BasePushHandler<PushBody : Any> : PushMessageProcessor {

    abstract val pushType: Int
    abstract val bodyClass: Class<PushBody>

    /**
     * Runtime subclass name, so logs and the cache store key differ per handler.
     */
    private val tag = javaClass.simpleName

    /**
     * Each step that fails logs, reports the bad field, reports the push item and returns, so
     * every path reports the push item once; handleBody runs only when data, body, create_time and
     * parsing all succeed.
     */
    override fun handleMessage(pushMessage: PushSourceMessage, isSync: Boolean) {
        LoggerFacade.info(tag) {
            "On new push message arrived, ${pushMessage.toJsonString()}, isSync: $isSync."
        }
        // Set before any check, so these two fields describe the latest message even when it is
        // rejected; each call overwrites them.
        messageType = pushMessage.sourceType.type
        messageId = pushMessage.traceId
        val pushData = pushMessage.data
        val body = pushData?.body
        if (pushData == null) {
            LoggerFacade.error(tag) { "ignore this push message because data is null." }
            reportInvalidField("PushMessage.data")
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isSync))
            return
        }
        if (body == null) {
            LoggerFacade.error(tag) { "ignore this push because body is null." }
            reportInvalidField("PushDataSection.body")
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isSync))
            return
        }
        // A missing create_time, or one that parseLongOrNull cannot turn into a Long (for example
        // "abc"), drops the message.
        val createTimestamp = pushData.create_time
            ?.parseLongOrNull()
        if (createTimestamp == null) {
            LoggerFacade.error(tag) { "ignore this push message because createTime is invalid. createTime = ${pushData.create_time}" }
            reportInvalidField("PushDataSection.create_time")
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isSync))
            return
        }
        // A null result means the body JSON could not be mapped onto bodyClass.
        val pushPayload = Gsons.getDefault().fromJsonElement<PushBody>(body, bodyClass)
        if (pushPayload == null) {
            LoggerFacade.error(tag) { "ignore this push because parse body failed." }
            reportInvalidField("PushMessage.body")
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isSync))
            return
        }
        // A missing seq_id becomes an empty string, so PushRecord.seqId is never null.
        val psuhRecord = PushRecord(
            createTime = createTimestamp,
            channel = pushData.channel,
            body = pushPayload,
            seqId = pushData.seq_id ?: "",
            isSync = isSync,
            sourceType = pushMessage.sourceType
        )
        // The raw JSON goes along with the parsed record, so a subclass can read fields that
        // bodyClass does not map. If handleBody throws, the report below is skipped.
        handleBody(body, psuhRecord)
        PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isSync))
    }

    /**
     * Does nothing by default, so a subclass that does not override it only has its messages
     * checked and reported.
     */
    open fun handleBody(rawBody: JsonObject, msg: PushRecord) {
    }

    /**
     * Null or blank input gives an empty result. A URI that DeepLinkManager accepts is returned
     * unchanged. Any other URI is passed to AppLinkUrlBuilder.resolveUrl, and an empty string is
     * returned when that gives null.
     */
    fun sanitizeUrl(url: String?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        val uri = Uri.parse(url)
        return if (DeepLinkManager.verifyUri(uri, true)) {
            url
        } else {
            AppLinkUrlBuilder.resolveUrl(url) ?: ""
        }
    }

    // A new store is created on each access.
    val cacheStore
        get() = PrefDelegate("push_cache_sp", tag, "")

    /** The same store, in the call form the update processors use. */
    fun preferenceDelegate() = cacheStore

    var messageType: Int? = null
        private set
    var messageId: String? = null
        private set

    /**
     * Inner, so the body is typed with this handler's PushBody.
     */
    inner class PushRecord(
        val createTime: Long,
        val channel: Int?,
        val body: PushBody,
        val seqId: String,
        val isSync: Boolean,
        val sourceType: PushSourceType
    )

    /**
     * Holds a payload of some other type T next to the same metadata; toRecord makes a PushRecord
     * from that metadata and a supplied body.
     */
    inner class TypedPushRecord<T>(
        val createTime: Long,
        val channel: Int?,
        val seqId: String,
        val isSync: Boolean,
        val sourceType: PushSourceType,
        val payload: T
    ) {
        fun toRecord(body: PushBody): PushRecord {
            return PushRecord(
                createTime = createTime,
                channel = channel,
                body = body,
                seqId = seqId,
                isSync = isSync,
                sourceType = sourceType
            )
        }
    }

    /**
     * The when has no else branch, so a new PushSourceType value must get a case here.
     */
    fun PushSourceType.isOfflineSource(): Boolean {
        return when (this) {
            PushSourceType.NotiSSOffline, PushSourceType.FoodyOffline -> true
            PushSourceType.NotiSSOnline, PushSourceType.FoodyOnline -> false
        }
    }

    /**
     * Reports a push message whose given field is missing or invalid.
     */
    fun reportInvalidField(fieldName: String) {
        // The report text is "invalid " followed by the field name, for example "invalid
        // PushDataSection.body".
        EventReporter.instance.sendReport(80200001, "", "", null, "invalid $fieldName")
    }

    companion object
}
