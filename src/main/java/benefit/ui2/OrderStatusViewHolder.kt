/*
 * Shows one order tab title and its selected state, mapping each EnumOrderTabStatus value to a
 * string resource.
 */
package benefit.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.databinding.TitleBinding
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.my.R

class OrderStatusViewHolder private constructor(
    private val binding: TitleBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(orderStatusText: EnumOrderTabStatus, selected: Boolean) {
        // The when is used as an expression, so it must cover every enum value; adding a status
        // without a branch fails to compile.
        val statusName = when (orderStatusText) {
            EnumOrderTabStatus.TO_RECEIVE -> AppContextHolder.accessor.context.getString(R.string.benefits_order_status_to_receive)
            EnumOrderTabStatus.COMPLETED -> AppContextHolder.accessor.context.getString(R.string.benefits_order_status_completed)
            EnumOrderTabStatus.CANCELLED -> AppContextHolder.accessor.context.getString(R.string.benefits_order_status_cancelled)
            EnumOrderTabStatus.REFUND -> AppContextHolder.accessor.context.getString(R.string.benefits_order_status_refund)
        }
        binding.title = statusName
        binding.enabled = selected
    }

    /**
     * Changes only the selected state and leaves the title as bound, so a selection change does
     * not need a full bind.
     */
    fun updateSelection(selected: Boolean) {
        binding.enabled = selected
    }

    companion object {

        /**
         * Inflates the tab layout against parent without attaching it; the constructor is private,
         * so this factory is the only way to get a holder.
         */
        fun create(parent: ViewGroup): OrderStatusViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: TitleBinding =
                DataBindingUtil.inflate(layoutInflater,  R.layout.item_benefit_order_status, parent, false)
            return OrderStatusViewHolder(binding)
        }
    }
}
