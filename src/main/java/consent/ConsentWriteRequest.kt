package consent

import xc.k
import yc.c_2

/**
 * consentVersion defaults to null here, unlike ConsentDetail's default of 0.
 */
data class ConsentWriteRequest(
  @c_2("consent_id")
  val consentId: String = "",
  @c_2("consent_version")
  val consentVersion: Int? = null,
  @c_2("consent_extend")
  val consentExtend: k? = null ,

  ) {

  override fun toString(): String {
    return "ConsentWriteRequest(consentId=$consentId, consentVersion=$consentVersion, consentExtend=$consentExtend)"
  }

}
