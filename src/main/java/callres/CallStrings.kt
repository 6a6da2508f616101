package callres

import com.dalveren.foody.driver.my.R

/**
 * The texts a call's end reasons show.
 */
object CallStrings {
    val callEnded = R.string.call_ended
    val callJoinFailed = R.string.call_join_failed
    val callDeclined = R.string.call_declined
    val remoteBusy = R.string.call_remote_busy
    val noAnswer = R.string.call_no_answer
    val networkDisconnected = R.string.call_network_disconnected
    val missingPermission = R.string.call_missing_permission
    val sdkError = R.string.call_sdk_error
    val configInvalid = R.string.call_config_invalid
    val conditionCheckFailed = R.string.call_condition_check_failed
    val channelIdFailed = R.string.call_channel_id_failed
}
