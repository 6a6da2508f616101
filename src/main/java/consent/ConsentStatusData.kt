/*
 * Describes the reply to one consent: its id and name, a numeric reply status and the reply time.
 * Both numbers are Long values that default to zero.
 */
package consent

import com.google.gson.annotations.SerializedName

data class ConsentStatusData(
  @SerializedName("consent_id")
  val consentId: String = "",
  @SerializedName("consent_name")
  val consentName: String = "",
  @SerializedName("reply_status")
  val replyStatus: Long = 0,
  @SerializedName("reply_time")
  val replyTime: Long = 0,
) {
  override fun toString(): String {
    return "ConsentStatusData(consentId=$consentId, consentName=$consentName, replyStatus=$replyStatus, replayTime=$replyTime)"
  }
}
