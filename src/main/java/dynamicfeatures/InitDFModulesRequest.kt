/*
 * Gson-serialized list of module names that also inherits the members of BaseResponse2.
 */
package dynamicfeatures

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

data class DynamicFeaturesInitDFModulesRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
) : BaseResponse2()
