package missedcall.pn

import xc.k
import yc.c_2

/**
 * foodBizData defaults to null, so a no-argument instance is valid.
 */
data class BizData(
    @c_2("food_data")
    val foodBizData: k? = null,
)
