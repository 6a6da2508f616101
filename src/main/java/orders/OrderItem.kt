package orders

import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus

/**
 * One order of the driver's benefits (phone credit or data plan) in the benefit orders list:
 * its page (url, appended to the API base URL) and its total price (in 1/100000 of the currency).
 */
data class OrderItem(
    val category: EnumOrderCategory? = null,
    val status: EnumOrderStatus? = null,
    val url: String? = null,
    val price: Long? = null,
)
