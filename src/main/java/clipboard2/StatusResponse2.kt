/*
 * Gson-serialized response carrying one integer under the key "status".
 */
package clipboard2

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

class StatusResponse2(@SerializedName("status") private val status: Int) : BaseResponse2()
