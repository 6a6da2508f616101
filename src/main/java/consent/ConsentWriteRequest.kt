/*
 * Request body that sends a consent id, an optional version and a free-form JSON object of extra
 * fields.
 */
package consent

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ConsentWriteRequest(
  @SerializedName("consent_id")
  val consentId: String = "",
  @SerializedName("consent_version")
  val consentVersion: Int? = null,
  @SerializedName("consent_extend")
  val consentExtend: JsonObject? = null ,

  ) {

  override fun toString(): String {
    return "ConsentWriteRequest(consentId=$consentId, consentVersion=$consentVersion, consentExtend=$consentExtend)"
  }

}
