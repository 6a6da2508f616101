/*
 * Filters incoming push messages before they are handled, using the signed-in user's database to
 * drop ones already seen. When nobody is logged in, only channel 3 messages pass, with no storage
 * or trace reporting. When logged in, each message with a numeric seq id and a body is inserted
 * into the push table. Messages whose seq id appears in the returned ids are kept, and the rest
 * are reported as read through PushProcessor. The kept list is then reported to PushTraceReporter
 * with its source type.
 */
package app.push.init

import app.AppContextHolder
import app.device5.parseLongOrNull
import app.json.toJsonString
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.push.processor.PushProcessor
import app.push.processor.PushTraceReporter
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType
import database.UserDbProvider
import push.db.PushMessageTableItem
import push.message.PushSourceMessage

class PushMessageDatabaseFilter : IPushMessageService.PushMessageFilter {

  companion object {
    private const val TAG = "Push#PushMessageDatabaseFilter"
  }

  override fun filter(
      pushMessage: List<PushMessage>,
      inForeground: Boolean,
      sourceType: PushSourceType
  ): List<PushMessage> {
    val data: List<PushMessage>
    if (pushMessage.isEmpty()) {
      LoggerFacade.debug(TAG) { "[filter] empty list" }
      return pushMessage
    }
    if (!LoginServiceHelper.isLoggedIn()) {
      LoggerFacade.debug(TAG) { "[filter] ignore ${pushMessage.size} push cause logout" }
      // This early return skips both the database step and the trace report at the end.
      return pushMessage.filter { it.data?.channel == 3 }
    } else {
      // A message whose seq id does not parse as a Long, or whose body is null, is dropped here
      // and never reported anywhere.
      val list = pushMessage.filter { it.data?.seq_id?.parseLongOrNull() != null && (it.data ?: return@filter false).body != null }
      val insert = list.map {
        PushMessageTableItem(it.data?.seq_id?.parseLongOrNull()
          ?: 0, it.data?.channel ?: 0, it.data?.body?.toString() ?: "", it.data?.create_time?.parseLongOrNull()
          ?: 0)
      }
      // A null result comes from a missing database or DAO, or from a thrown insert, so any of
      // these also drops the whole batch below.
      val ids = try {
        UserDbProvider.getCurrentUserDb()?.pushMessageDao()?.insertAll(insert)
      } catch (e: Exception) {
        LoggerFacade.warn(TAG) { "[filter] insert db error: ${e.message}" }
        null
      }
      if (ids.isNullOrEmpty()) {
        LoggerFacade.info(TAG) { "[filter] ignore ${pushMessage.size} push cause all duplicated" }
        return emptyList()
      }
      // Messages whose seq id came back from the insert are new; the rest were stored before
      val idSet = ids.toSet()
      // With seq ids 5 and 6 and ids [6], this gives true to [6] and false to [5].
      val maps = list.groupBy { idSet.contains(it.data?.seq_id?.parseLongOrNull()) }
      val unRead = maps[true]
      val ignored = maps[false]
      PushProcessor.instance.reportPushRead(ignored?.mapNotNull { item -> PushProcessor.instance.buildPushItem(item, inForeground) })
      LoggerFacade.info(TAG) {
        "[filter] unRead=${unRead?.size} ignore=${ignored?.size}"
      }
      if (AppContextHolder.accessor.isDebugEnabled()) {
        unRead?.forEach { pm -> LoggerFacade.debug(TAG) { "[filter] new push: ${pm.data?.toJsonString()}" } }
        ignored?.forEach { pm -> LoggerFacade.debug(TAG) { "[filter] ignore push: ${pm.data?.toJsonString()}" } }
      }
      data = unRead.orEmpty()
    }
    data.let {
      PushTraceReporter.reportPushDetails(it.map { pm -> PushSourceMessage.create(pm, sourceType) }, inForeground)
    }
    return data
  }
}
