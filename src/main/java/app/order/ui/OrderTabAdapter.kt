/*
 * Renders the given tab status values as a single-choice strip on top of the shared selection
 * tracking: full binds draw each status with its selected flag and wire a throttled click
 * callback, while selection payloads only call updateSelection on the affected rows.
 */
package app.order.ui

import android.view.View
import android.view.ViewGroup
import app.common.setThrottledClickHandler
import benefit.ui2.OrderStatusViewHolder
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus

class OrderTabAdapter(
    orderStatusList: List<EnumOrderTabStatus>,
    private val onItemClickListener: (View, EnumOrderTabStatus) -> Unit
) : BaseSelectableAdapter<EnumOrderTabStatus, OrderStatusViewHolder>(orderStatusList) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OrderStatusViewHolder {
        return OrderStatusViewHolder.create(parent)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: OrderStatusViewHolder, position: Int) {
        val orderStatus = dataList.getOrNull(position) ?: return

        holder.bind(orderStatus, isSelected(position))

        holder.itemView.setThrottledClickHandler {
            // A null view skips the callback; the click alone does not move the selection.
            it?.let { view -> onItemClickListener.invoke(view, orderStatus) }
        }
    }

    override fun onBindSelectionChanged(holder: OrderStatusViewHolder, position: Int) {
        holder.updateSelection(isSelected(position))
    }
}
