/*
 * Displays order items through ListAdapter, whose AsyncDifferConfig decides how list updates are
 * diffed; the click listener is handed to each holder when it is created, so binding only pushes
 * the item at that position into the holder.
 */
package app.order.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import orders.OrderItem
import benefit.ui2.OrderPaymentViewHolder

class OrderListAdapter(
    config: AsyncDifferConfig<OrderItem>,
    private val onItemClickListener: (View, OrderItem) -> Unit
) : ListAdapter<OrderItem, OrderPaymentViewHolder>(config) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderPaymentViewHolder {
        return OrderPaymentViewHolder.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(holder: OrderPaymentViewHolder, position: Int) {
        val order = getItem(position)
        holder.bind(order)
    }
}
