package orders

import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus

/**
 * One order of the driver's benefits (phone credit or data plan) in the benefit orders list.
 */
data class OrderItem(
    val category: EnumOrderCategory? = null,
    val status: EnumOrderStatus? = null,
)
