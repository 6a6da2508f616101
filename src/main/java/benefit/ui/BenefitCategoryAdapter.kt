/*
 * Shows benefit categories as selectable title rows. Selection state lives in
 * BaseSelectableAdapter and is read through isSelected. A click first records the new selection
 * with setSelectedPosition and then reports the position and category to the caller. A change in
 * selection alone goes through onBindSelectionChanged, which refreshes only the enabled flag and
 * leaves the title as it is.
 */
package benefit.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.benefit.BenefitCategory
import app.common.setThrottledClickHandler
import app.databinding.TitleBinding
import app.order.ui.BaseSelectableAdapter
import com.dalveren.foody.driver.my.R

class BenefitCategoryAdapter(dataList: List<BenefitCategory>, private val onItemClick: (Int, BenefitCategory) -> Unit) : BaseSelectableAdapter<BenefitCategory, BenefitCategoryAdapter.CategoryViewHolder>(dataList) {

    class CategoryViewHolder(val binding: TitleBinding) : RecyclerView.ViewHolder(binding.root) {

        companion object {

            /**
             * One Factory is shared by every adapter instance, and because its constructor is
             * internal, holders are normally built through it.
             */
            val factory = Factory()
        }

        class Factory internal constructor() {

            fun create(parent: ViewGroup): CategoryViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the item view itself.
                val binding: TitleBinding = DataBindingUtil.inflate(
                    inflater,
                    R.layout.item_benefit_order_status,
                    parent,
                    false
                )
                return CategoryViewHolder(binding)
            }
        }

        fun bind(benefitCategory: BenefitCategory, selected: Boolean) {
            // Category id "0" stands for the "all" category
            if (benefitCategory.categoryId == "0") {
                binding.title = AppContextHolder.instance.getAppContext().getString(R.string.benefit_all)
            } else {
                binding.title = benefitCategory.categoryName
            }
            // The enabled flag carries the selection, and the layout's binding decides how it
            // looks.
            binding.enabled = selected
        }

        /**
         * Touches only the enabled flag, so a selection change does not reload the title.
         */
        fun setStatus(enabled: Boolean) {
            binding.enabled = enabled
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder.factory.create(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindSelectionChanged(holder: CategoryViewHolder, position: Int) {
        holder.setStatus(isSelected(position))
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // A position past the end of the list is skipped, and the holder keeps whatever it showed
        // before.
        val category = dataList.getOrNull(position) ?: return
        holder.bind(category, isSelected(position))
        // The listener is replaced on every bind, so position and category are the values from
        // this bind. The selection is set before the callback runs, so the callback already sees
        // the new selection.
        holder.itemView.setThrottledClickHandler {
            setSelectedPosition(position)
            onItemClick(position, category)
        }
    }
}
