/*
 * Gson-mapped envelope whose "driver" key holds the restriction info that DriverDetail reads its
 * flags from.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

data class DriverWrapper(@SerializedName("driver") val driver: DriverRestrictionInfo? = null) {

    override fun toString(): String {
        return "driver:[$driver]\n"
    }
}
