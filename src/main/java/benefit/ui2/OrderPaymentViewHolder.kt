/*
 * Binds one order into a payment row. The order goes to the layout's order variable, while the
 * total line is built in code. Taps are forwarded, together with the clicked view, through a
 * throttled click handler.
 */
package benefit.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.common.setThrottledClickHandler
import app.databinding.ItemOrderPaymentBinding
import app.price.CurrencyUtils
import com.dalveren.foody.driver.my.R
import orders.OrderItem

class OrderPaymentViewHolder private constructor(
    private val binding: ItemOrderPaymentBinding,
    private val onItemClick: (view: View, order: OrderItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(order: OrderItem) {
        binding.order = order
        // A null price shows a plain 0 without currency formatting; otherwise the price string is
        // formatted by CurrencyUtils.
        val total = if (order.price != null) CurrencyUtils.formatWithConfig(order.price.toString(), true)
        else "0"
        // The total reads as the payment label, then the colon-with-space string, then the amount,
        // with both strings resolved from the application context.
        binding.total.text =
            AppContextHolder.accessor.context.getString(R.string.benefits_total_payment) +
                    AppContextHolder.accessor.context.getString(R.string.benefits_colon_with_space) +
                    total

        binding.root.setThrottledClickHandler {
            // A null view from the handler is dropped, so the callback always receives a non-null
            // view.
            it?.let {
                onItemClick.invoke(
                    it,
                    order
                )
            }
        }
    }

    companion object {

        fun create(
            parent: ViewGroup,
            onItemClickListener: (view: View, order: OrderItem) -> Unit
        ): OrderPaymentViewHolder {
            val view = ItemOrderPaymentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OrderPaymentViewHolder(view, onItemClickListener)
        }
    }
}
