/*
 * Converts between call push entities and CallInfo. toIncomingCall replaces missing numbers with 0
 * and missing strings with empty strings, picks the display name by role, corrects the avatar URL
 * and rewrites conversation_id in the food business data as a string. toPushEntity builds a
 * MissedVoiceCallPN back from a CallInfo, reading that string form and turning it into a Long.
 */
package calneria.push

import app.actionsheet.InAppCallUtils
import app.calneria.data.CallInfo
import app.calneria.data.ChannelInfo
import app.calneria.data.ContextInfo
import app.json.getLongOrNull
import app.json.getStringOrNull
import app.log.LoggerFacade
import com.dalveren.calneria.PushSource
import com.dalveren.calneria.model.CallType
import calneria.call.InAppCallManager
import missedcall.pn.BizData
import missedcall.pn.IncomingVoiceCallPN
import missedcall.pn.MissedVoiceCallPN
import util.parseLongOrNull

private const val TAG = "CalneRia[Mapper]"

fun IncomingVoiceCallPN.toIncomingCall(pushSource: PushSource): CallInfo {

  // A pushed incoming call is always mapped as the receiving side.
  val contextType = CallType.Receiver
  val contextBizId: Int = callBizID ?: 0
  val contextUserId: Long = callerID ?: 0
  val contextUserName = resolveReceivedName()
  val contextUserAvatarId = callerPortrait?.let { with(InAppCallUtils) { it.tryCorrectAvatarUrl() } } ?: ""
  // When bizData is absent a fresh BizData is used and no conversation_id rewrite takes place.
  val bizData = this.bizData?.correctConversationIdType2() ?: BizData()
  val contextInfo = ContextInfo(
    bizId = contextBizId,
    userId = contextUserId,
    username = contextUserName,
    userAvatarId = contextUserAvatarId,
    bizData = bizData,
  )

  val channelId: String = this.channelID ?: ""
  val channelInfo = ChannelInfo(channelId = channelId)
  return CallInfo(pushSource, contextType, channelInfo, contextInfo)
}

private fun IncomingVoiceCallPN.resolveReceivedName(): String {
  val username: String = callerUsername ?: ""
  val nickname: String = callerNickname ?: ""
  // The nickname wins only for the driver role and only when non-empty; for example username "a"
  // with nickname "" yields "a" even for a driver.
  if (InAppCallUtils.instance.isDriverRole() && nickname.isNotEmpty()) return nickname
  return username
}

/**
 * Same name rule as for incoming calls, applied to a missed-call push.
 */
fun MissedVoiceCallPN.resolveMissedName(): String {
  val username: String = callerUsername ?: ""
  val nickname: String = callerNickname ?: ""
  if (InAppCallUtils.instance.isDriverRole() && nickname.isNotEmpty()) return nickname
  return username
}

fun CallInfo.toPushEntity(): MissedVoiceCallPN {
  // Both callType and businessId are taken from contextInfo.bizId.
  val callType: Int = this.contextInfo.bizId
  val businessId: Int = this.contextInfo.bizId
  val callerId: Long = this.contextInfo.userId
  val channelId: String? = this.channelInfo.channelId
  val callerUsername: String? = this.contextInfo.username
  val callerPortrait: String? = with(InAppCallUtils) { contextInfo.userAvatarId.tryCorrectAvatarUrl() }
  // The time field carries the host clock's time at which the missed call is built.
  val time: Long = InAppCallManager.timeout
  // Filled from username, so callerUsername and callerNickname always carry the same value.
  val callerNickname: String? = this.contextInfo.username
  // Reads conversation_id as a string, the form correctConversationIdType2 stores, and then
  // converts it to a Long.
  val convId: Long? = this.contextInfo.bizData.foodBizData?.getStringOrNull("conversation_id")?.parseLongOrNull()
  // Arguments are positional, so their order must match the MissedVoiceCallPN constructor.
  return MissedVoiceCallPN(
    callType,
    businessId,
    callerId,
    channelId,
    callerUsername,
    callerNickname,
    callerPortrait,
    time,
    convId
  )
}

// Stores conversation_id as a string value.
private fun BizData.correctConversationIdType2(): BizData {
  val bizData = this
  // If the key is missing or not readable as a Long, value is null and toString() yields the text
  // "null", which is what gets stored.
  val value = foodBizData?.getLongOrNull("conversation_id")
  val string = value.toString()

  // When foodBizData is null both the remove and the add are skipped and nothing changes.
  foodBizData?.remove("conversation_id")
  foodBizData?.addProperty("conversation_id", string)

  LoggerFacade.info(tag = TAG) { "correctConversationIdType() >>> $bizData"}

  // Returns the same instance whose foodBizData was changed in place, not a copy.
  return bizData
}
