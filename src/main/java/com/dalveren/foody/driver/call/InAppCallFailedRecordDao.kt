/*
 * Counts failed calls per conversation in a multi-process MMKV store, each kept as a JSON
 * FailedRecordInfo under the conversation id. endConversation adds one to the stored count,
 * closeConversation deletes the entry, and isConversationActive compares the count with the
 * configured limit. shouldEndCall checks an end reason's report code against a configured list.
 * purgeExpiredRecords drops entries older than a day.
 */
package com.dalveren.foody.driver.call

import androidx.annotation.Keep
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.log.LoggerFacade
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.calneria.model.EndReason
import com.tencent.mmkv.MMKV
import calneria.CallSessionManager
import ntp.Clock2

class InAppCallFailedRecordDao : CallSessionManager {

    /**
     * The timestamp is set only when a record is first created; later increments keep it, so it
     * marks the first stored failure.
     */
    @Keep
    data class FailedRecordInfo(var count: Int = 0, var timestamp: Long = System.currentTimeMillis())

    companion object {

        private const val TAG = "CalneRiaFailedRecordDao"

        private val maxFailedCount by LazyFactory.create {
            ConfigHolder.getConfigManager().config.inAppCallConfig.notAnswerMaxCount
        }

        /** The configured number of failed calls after which a conversation counts as inactive. */
        fun getDefaultMaxFailedCount() = maxFailedCount

        private val reportCodes by LazyFactory.create {
            ConfigHolder.getConfigManager().config.inAppCallConfig.failedReasons
        }

        private val recordStore by LazyFactory.create {
            MMKV.mmkvWithID("CalneRiaFailedRecord", MMKV.MULTI_PROCESS_MODE)
        }

        // Removes records whose timestamp is older than one day
        fun purgeExpiredRecords() {
            // 86_400_000 ms is 24 hours; a record stamped 25 hours ago falls below expTime and is
            // removed.
            val expTime = Clock2.now() - 86_400_000L
            val expReq = recordStore.allKeys()?.filter {
                val record = recordStore.getString(it, null).safelyFromJson<FailedRecordInfo>()
                // A key whose value parses to null counts as time 0, so it is always purged.
                val recordTime = record?.timestamp ?: 0L
                return@filter (recordTime < expTime)
            }
            LoggerFacade.debug(TAG) { "purge() >>> $expReq" }
            expReq?.forEach {
                recordStore.edit().remove(it).apply()
            }
        }
    }

    override suspend fun closeConversation(conversationId: String) {
        LoggerFacade.info(TAG) { "clearRecord() >>> $conversationId" }
        recordStore.edit().remove(conversationId).apply()
    }

    override suspend fun endConversation(conversationId: String, reportCode: String?) {
        LoggerFacade.info(TAG) { "insertRecord() >>> $conversationId, $reportCode" }
        val record = recordStore.getString(conversationId, null).safelyFromJson<FailedRecordInfo>()
        // With no stored record the count starts at 0, so the first failure stores 1.
        val recordInfo = record ?: FailedRecordInfo()
        recordInfo.apply {
            count += 1
        }
        LoggerFacade.debug(TAG) { "insertRecord() >>> $conversationId, $reportCode, ${recordInfo.count}, ${recordInfo.timestamp}" }
        recordStore.edit().putString(conversationId, recordInfo.toJson()).apply()
    }

    override suspend fun isConversationActive(conversationId: String): Boolean {
        val record = recordStore.getString(conversationId, null).safelyFromJson<FailedRecordInfo>()
        val recordInfo = record ?: FailedRecordInfo()
        val recordCount = recordInfo.count
        val stackReason = maxFailedCount
        LoggerFacade.info(TAG) { "isFailedTooManyTimes() >>> $conversationId, count ${recordInfo.count} maxCount $stackReason timestamp ${recordInfo.timestamp}" }
        // With a limit of 3, counts 0 to 2 return false; the third failure makes the count 3 and
        // returns true.
        return recordCount >= stackReason
    }

    override fun shouldEndCall(callEndReason: EndReason): Boolean {
        // True only when the end reason's report code is in the configured list.
        return reportCodes.contains(callEndReason.reportCode)
    }

}
