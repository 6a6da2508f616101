package app.order.dao

/**
 * What the order pushes' base processor (BaseOrderPushProcessor) does with the table its orders are
 * cached in: read the rows of a status, write rows back and set one row's status by its key.
 */
interface BaseDao<T> {
    fun getOrdersByStatus(status: Int): List<T>?

    fun update(items: List<@JvmSuppressWildcards T>)

    fun updateStatus(primaryKey: String, status: Int)
}
