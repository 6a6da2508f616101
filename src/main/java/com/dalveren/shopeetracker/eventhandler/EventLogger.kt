/*
 * Takes tracking events from several entry points, filters them by the per-type strategy table and
 * by size, stores them in the cache, and then has EventDispatch decide whether to send. The async
 * entry points move onto the data-service executor and call the sync versions. Builders become
 * models, which are serialized to JSON with Gson and passed to handleJSONStringAndType; that
 * method stores one record and counts it. Batch actions are stored as type 3 in one call, and APMS
 * bytes are stored as Base64 type 5.
 */
package com.dalveren.shopeetracker.eventhandler

import android.content.ContentUris
import android.text.TextUtils
import android.util.Base64
import app.monitor.task.ExceptionReporter
import app.monitor.task.RunnableMonitor
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.rcmd.RCMDHandler
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger
import event.data.TrackingAction
import executor.TaskExecutor2
import tracking.EventBuilder
import tracking.TrackingEvent2
import behavior.PopDataModel
import behavior.UserBehaviorBuilder

object EventLogger {
  private const val TAG = "EventLogger"

  /**
   * Returns at once; building and storing the model happen on the data-service executor.
   */
  fun logUserBehaviorBuilder(builder: UserBehaviorBuilder) {
    ExecutorsManager.dataService.execute {
      syncLogUserBehaviorBuilder(builder)
    }
  }

  /**
   * Only an empty operation string is rejected; no other field is checked.
   */
  private fun validateModel(operation: String): Boolean {
    return operation.isNotEmpty()
  }

  fun logRealtimeUserBehaviorBuilder(builder: EventBuilder) {
    ExecutorsManager.dataService.execute(
        TaskExecutor2.wrap {
          logRealtimeUserBehaviorModelInternal(TrackingEvent2(builder))
        })
  }

  /**
   * Unlike the builder path, this skips the initialization check and the strategy enable check and
   * goes straight to size filtering and storage.
   */
  private fun logRealtimeUserBehaviorModelInternal(model: TrackingEvent2) {
    if (!validateModel(model.getOperation())) {
      return
    }
    val json = GsonUtils.toJson(model, false)
    handleJSONStringAndType(model.getEventType(), json)
  }

  fun logAction(userAction: UserAction) {
    ExecutorsManager.dataService.execute {
      syncLogAction(userAction)
    }
  }

  fun syncLogUserBehaviorBuilder(builder: UserBehaviorBuilder) {
    RunnableMonitor.wrap(
        Runnable {
          // events are dropped until the tracker has been initialized
          if (!ShopeeTracker.isInitialized()) return@Runnable
          logUserBehaviorModelInternal(PopDataModel(builder))
        },
        ExceptionSubtypeEnum.DATA_TO_UBT
    ).safeRun()
  }

  fun syncLogAction(userAction: UserAction) {
    try {
      logActionInternal(userAction)
    } catch (e: Exception) {
      // Failures are swallowed for every type, but only type 2 failures are reported.
      if (userAction.type == 2) {
        ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.DATA_TO_UBT)
      }
    }
  }

  /**
   * Unlike the single-action overload, this one does not catch exceptions, so they reach the
   * caller.
   */
  fun syncLogAction(userActions: List<TrackingAction>) {
    logActionInternal(userActions)
  }

  fun syncLogAPMS(data: ByteArray): Boolean {
    val base64Str = Base64.encodeToString(data, Base64.NO_WRAP)
    // Size is judged on the Base64 text, not the raw bytes; for example, 300 bytes encode to 400
    // characters.
    if (EventUtils.isOverSize(base64Str, 5)) {
      Logger.warn("filter oversize 5${data.size}")
      return false
    }
    val insertUri = CacheManager.add(5, base64Str)
    EventDispatch.dispatchStrategy(5)
    // Success needs a returned URI with an id other than -1, which parseId gives when the URI has
    // no last path segment.
    return insertUri != null && ContentUris.parseId(insertUri) != -1L
  }

  private fun logActionInternal(userAction: UserAction) {
    // Unknown types are dropped as well, because validateStrategy treats a missing entry as
    // disabled.
    if (!validateStrategy(userAction.type)) {
      ShopeeTracker.getInstance().handler?.info("TrackingSDK logActionInternal disable ${userAction.type}")
      return
    }

    val actionData = userAction.actionData
    if (TextUtils.isEmpty(actionData)) {
      ShopeeTracker.getInstance().handler?.info("TrackingSDK logActionInternal actionData empty ${userAction.type}")
      Logger.debug(TAG, "userAction or action data null,will not log action")
      return
    }

    // A V3 action must hold a JSON object whose "type" field is "v3"; a missing field drops it
    // silently. A valid one then takes the same model path as behavior builders, including the
    // strategy and RCMD steps.
    if (EventUtils.isV3Event(userAction)) {
      val jsonObject = GsonUtils.fromStringWithoutCatch(actionData)
      val typeVal = jsonObject.get("type") ?: return
      if (typeVal.asString != "v3") {
        ShopeeTracker.getInstance().handler?.info("TrackingSDK logActionInternal isV3Event but type != v3")
        return
      }

      val model = V3Formatter.handle(jsonObject)
      logUserBehaviorModelInternal(model)
    } else {
      handleJSONStringAndType(userAction.type, actionData)
    }
  }

  private fun logActionInternal(userActions: List<TrackingAction>) {
    // The whole batch is gated on type 3's strategy, whatever each action's own type is.
    if (!validateStrategy(3)) {
      return
    }

    if (userActions.isEmpty()) {
      Logger.debug(TAG, "userActions is empty log action")
      return
    }

    val actionDataList = mutableListOf<String>()
    for (uA in userActions) {
      actionDataList.add(uA.actionData)

      // One oversize action aborts the whole batch, so nothing is stored, not even the actions
      // already checked.
      if (EventUtils.isOverSize(uA.actionData, uA.type)) {
        Logger.warn("filter oversize ${uA.type}${uA.actionData.toByteArray().size}")
        return
      }
    }

    CacheManager.batchAdd(3, actionDataList)
    EventDispatch.dispatchBatchPerformance(actionDataList.size)
  }

  private fun logUserBehaviorModelInternal(model: PopDataModel) {
    if (!validateModel(model.operation)) {
      ShopeeTracker.getInstance().handler?.info("TrackingSDK logUserBehaviorModelInternal operation isEmpty")
      return
    }

    // Here the strategy is looked up by the model's own event type, and a model with an unknown
    // type is dropped.
    val strategy = EventTypeStrategyManager.dic[model.eventType] ?: return
    if (!strategy.enable) {
      return
    }

    // Storage comes first, so a failure in RCMD handling or validation is reported under
    // UBT_TO_DATABASE after the event is already cached.
    try {
      val json = GsonUtils.toJson(model, false)
      handleJSONStringAndType(model.eventType, json)
      RCMDHandler.handle(model)
      EventDispatch.dispatchReadValidate(model)
      EventDispatch.validate(model)
    } catch (e: Exception) {
      ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.UBT_TO_DATABASE)
    }
  }

  private fun handleJSONStringAndType(type: Int, jsonString: String) {
    if (EventUtils.isOverSize(jsonString, type)) {
      // The logged limit is -1 when the type has no strategy entry.
      val isOverSize = EventTypeStrategyManager.dic[type]?.singleMaxDataSize ?: -1
      ShopeeTracker.getInstance().handler?.info("TrackingSDK handleJSONStringAndType $type ${jsonString.toByteArray().size} isOverSize $isOverSize")
      Logger.warn("filter oversize $type${jsonString.toByteArray().size}")
      return
    }

    // Each stored record adds one to the type's dispatch count.
    CacheManager.add(type, jsonString)
    EventDispatch.dispatchStrategy(type)
  }

  private fun validateStrategy(type: Int): Boolean {
    // A missing entry counts as disabled.
    return EventTypeStrategyManager.dic[type]?.enable ?: false
  }
}
