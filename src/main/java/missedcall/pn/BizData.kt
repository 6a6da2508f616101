package missedcall.pn

import xc.k
import com.google.gson.annotations.SerializedName

/**
 * foodBizData defaults to null, so a no-argument instance is valid.
 */
data class BizData(
    @SerializedName("food_data")
    val foodBizData: k? = null,
)
