package adapter

import androidx.recyclerview.widget.DiffUtil
import orders.OrderItem

/** Benefit order rows: the same order by its url (the order's page), unchanged when all its fields are equal. */
class OrderItemDiffCallback : DiffUtil.ItemCallback<OrderItem>() {
    override fun areItemsTheSame(oldItem: OrderItem, newItem: OrderItem): Boolean = oldItem.url == newItem.url

    override fun areContentsTheSame(oldItem: OrderItem, newItem: OrderItem): Boolean = oldItem == newItem
}
