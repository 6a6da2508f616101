/*
 * Gson-mapped description of an order group and its pickup and drop points. When keys are absent,
 * stepCount defaults to -1 and the text fields to empty strings.
 */
package driver.push

import com.google.gson.annotations.SerializedName

data class GroupInfo @JvmOverloads constructor(
    @SerializedName(value = "group_code")
    val groupCode: String = "",
    @SerializedName(value = "step_count")
    val stepCount: Int = -1,
    @SerializedName(value = "pick_index")
    val pickIndex: String = "",
    @SerializedName(value = "pick_address")
    val pickAddress: String = "",
    @SerializedName(value = "drop_index")
    val dropIndex: String = "",
    @SerializedName(value = "drop_address")
    val dropAddress: String = "",
)
