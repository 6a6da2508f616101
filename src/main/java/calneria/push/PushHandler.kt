/*
 * Routes call push messages to the in-app call engine. An incoming-call push is mapped to a
 * CallInfo, voipCaller is marked as initializing, and a coroutine asks youMeSdk whether the
 * business is ready; the call is then either ended with the failure reason or handed to voipCaller
 * on the main dispatcher. A missed-call push ends the current call when its channel matches, and a
 * missed-call notification is shown either way.
 */
package calneria.push

import app.actionsheet.InAppCallUtils
import app.calneria.data.CallInfo
import app.log.LoggerFacade
import com.dalveren.calneria.PushSource
import com.dalveren.calneria.core.youme.YouMeSDKCheckResult
import com.dalveren.calneria.core.youme.isFailed
import com.dalveren.calneria.model.EndReason
import coroutine.AppDispatchers
import calneria.call.InAppCallComponent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import missedcall.pn.IncomingVoiceCallPN
import missedcall.pn.MissedVoiceCallPN

class PushHandler : app.call.PushHandler, InAppCallComponent {

  override fun onPushReceived(pushEntity: IncomingVoiceCallPN, pushSource: PushSource) {
    LoggerFacade.info(tag = TAG) { "onReceivedIncomingCall() >>> $pushEntity"}
    handleIncomingCall(pushEntity.toIncomingCall(pushSource))
  }

  override fun onMissedCallPush(pushEntity: MissedVoiceCallPN) {
    LoggerFacade.info(tag = TAG) { "onReceiveMissedCall() >>> $pushEntity"}
    handleMissedCall(pushEntity)
  }

  private fun handleIncomingCall(contextInfo: CallInfo) {
    // Runs synchronously before the readiness check is launched, so the initializing state is
    // already set when this method returns.
    voipCaller.markInitializing()
    scope.launch {
      val youMeSdkCheckResult = youMeSdk.isReadyForCall(contextInfo.contextInfo.bizId)
      if (youMeSdkCheckResult.isFailed()) {
        LoggerFacade.info(tag = TAG) { "receiveCalneRia: youme sdk not ready for take incoming call " }
        // The cast assumes a failed result is a YouMeSDKCheckResult.Failed; any other type would
        // throw ClassCastException here, and onIncomingCall is not reached on this path.
        voipCaller.endCall((youMeSdkCheckResult as YouMeSDKCheckResult.Failed).reason)
        return@launch
      } else {
        // The immediate main dispatcher runs the block without re-dispatching when the coroutine
        // is already on the main thread.
        withContext(AppDispatchers.main().immediate) {
          voipCaller.onIncomingCall(contextInfo)
        }
      }
    }
  }

  private fun handleMissedCall(pushedEntity: MissedVoiceCallPN) {
    val pushedChannelId = pushedEntity.channelID
    // Null when there is no current call or channel; a push whose channelID is also null then
    // compares equal and ends the call.
    val currentChannelId = voipCaller.callInfo?.channelInfo?.channelId
    if (pushedChannelId == currentChannelId) {
      // The missed call belongs to the current call, so the remote side has aborted it.
      voipCaller.endCall(reason = EndReason.REMOTE_ABORT)
      LoggerFacade.info(tag = TAG) { "handleMissedCall() >>> remote abort"}
    }
    // Shown whether or not the current call was ended.
    InAppCallUtils.instance.showMissedCallNotification(pushedEntity)
  }

  companion object {
    private const val TAG = "CalneRia[PushHandler]"
  }

}
