/*
 * Holds one consent record from JSON: its id, version and a raw JSON string of content.
 * parseContent turns that string into a typed object.
 */
package consent

import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName

data class ConsentDetail(
  @SerializedName("consent_id")
  val consentId: String = "0",
  @SerializedName("consent_version")
  val consentVersion: Int = 0,
  @SerializedName("consent_content")
  val consentContent: String? = null
) {

  /**
   * The as? cast makes this return null whenever safelyFromJson yields anything other than the
   * target type, including null.
   */
  fun parseContent(): ShopeeTosConsentsDetail? {
    val type = object : TypeToken<ShopeeTosConsentsDetail>() {}.type
    return GsonProvider.def().safelyFromJson(consentContent, type) as? ShopeeTosConsentsDetail
  }

  override fun toString(): String {
    return "ConsentDetail(consentId=$consentId, consentVersion=$consentVersion, consentContent=$consentContent)"
  }
}
