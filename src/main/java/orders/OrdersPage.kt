package orders

/**
 * A page of benefit orders; status 1 with a next keyword means another page can be loaded.
 */
data class OrdersPage(
    val orders: List<OrderItem>? = null,
    val status: Int? = null,
    val nextKeyword: String? = null,
)
