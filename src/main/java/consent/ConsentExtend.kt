/*
 * Carries extra driver details for a consent: name, phone, identity card number and address, city
 * and state, each mapped to a snake_case JSON key.
 */
package consent

import dto.Address
import com.google.gson.annotations.SerializedName

data class ConsentExtend(
  @SerializedName("driver_name")
  val driverName: String = "",
  @SerializedName("driver_phone")
  val driverPhone: String? = null,
  @SerializedName("driver_ic_no")
  val driverIcNo: String? = null,
  @SerializedName("driver_ic_address")
  val driverIcAddress:Address? = null,
  @SerializedName("city")
  val city: String? = null,
  @SerializedName("state")
  val state: String? = null,
) {

  /**
   * The string form prints the phone, identity number and address in full, so any log of this
   * object shows them.
   */
  override fun toString(): String {
    return "ConsentExtend(driverName=$driverName, driverPhone=$driverPhone, driverIcNo=$driverIcNo, driverIcAddress=$driverIcAddress, city=$city, state=$state)"
  }

}
