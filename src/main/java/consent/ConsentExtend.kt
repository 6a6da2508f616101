package consent

import dto.Address
import yc.c_2

/**
 * Only driverName is non-null, defaulting to empty; every other driver field may be absent.
 */
data class ConsentExtend(
  @c_2("driver_name")
  val driverName: String = "",
  @c_2("driver_phone")
  val driverPhone: String? = null,
  @c_2("driver_ic_no")
  val driverIcNo: String? = null,
  @c_2("driver_ic_address")
  val driverIcAddress:Address? = null,
  @c_2("city")
  val city: String? = null,
  @c_2("state")
  val state: String? = null,
) {

  override fun toString(): String {
    return "ConsentExtend(driverName=$driverName, driverPhone=$driverPhone, driverIcNo=$driverIcNo, driverIcAddress=$driverIcAddress, city=$city, state=$state)"
  }

}
