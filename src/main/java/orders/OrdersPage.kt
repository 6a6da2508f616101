package orders

import com.google.gson.annotations.SerializedName

/**
 * A page of benefit orders; status 1 with a next keyword means another page can be loaded.
 */
data class OrdersPage(
    val orders: List<OrderItem>? = null,
    val status: Int? = null,
    @SerializedName("next_keyword")
    val nextKeyword: String? = null,
)
