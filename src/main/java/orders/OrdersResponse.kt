package orders

/**
 * The benefit orders answer: code 0 carries a page in data.
 */
data class OrdersResponse(
    val code: Int? = null,
    val data: OrdersPage? = null,
)
