/*
 * Gson model that keeps the food_data JSON object unparsed, or null when the key is absent.
 */
package missedcall.pn

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class BizData(
    @SerializedName("food_data")
    val foodBizData: JsonObject? = null,
)
