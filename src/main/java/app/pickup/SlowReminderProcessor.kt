/*
 * Handles slow-reminder pushes. It checks the push body, parses it as PickupInfo and, on success,
 * starts the unresponsive-pickup reminder job. Every path, valid or not, ends by reporting the
 * push item to PushProcessor. The init block registers UnresponsivePickupsHelper once, when the
 * object is first used.
 */
package app.pickup

import com.dalveren.android.base.common.gson.Gsons
import app.driver2.PickupInfo
import json.fromJsonElement
import app.log.LoggerFacade
import push.message.PushSourceMessage
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor

private const val LOG_TAG = "UnresponsivePickupsProcessor"

object SlowReminderProcessor : PushMessageProcessor {

  init {
    UnresponsivePickupsHelper.register()
  }

  override fun process(pushMessage: PushSourceMessage, isRealtime: Boolean) {
    // A missing data or body is logged and reported, and then processing stops.
    val data = pushMessage.data?.body
    if (data == null) {
      LoggerFacade.error(LOG_TAG) { "ignore this slow reminder push because it's invalid." }
      PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isRealtime))
      return
    }

    // A body that cannot be parsed as PickupInfo is only logged and reported, and no job starts.
    val reminderInfo = fromJsonElement(Gsons.getDefault(), data, PickupInfo::class.java)
    if (reminderInfo == null) {
      LoggerFacade.error(LOG_TAG) { "ignore this slow reminder push because parse it failed." }
      PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isRealtime))
    } else {
      LoggerFacade.info(LOG_TAG) {
        "receive a slow reminder push. id = ${reminderInfo.id}, serviceType = ${reminderInfo.serviceType}."
      }
      // The reminder job is launched only on this path, after a successful parse.
      UnresponsivePickupsHelper.launchReminderJob()
      PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, isRealtime))
    }
  }

}
