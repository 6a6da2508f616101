package consent

import yc.c_2

/**
 * Absent fields default to empty id and name and zero status and time.
 */
data class ConsentStatusData(
  @c_2("consent_id")
  val consentId: String = "",
  @c_2("consent_name")
  val consentName: String = "",
  @c_2("reply_status")
  val replyStatus: Long = 0,
  @c_2("reply_time")
  val replyTime: Long = 0,
) {
  override fun toString(): String {
    return "ConsentStatusData(consentId=$consentId, consentName=$consentName, replyStatus=$replyStatus, replayTime=$replyTime)"
  }
}
