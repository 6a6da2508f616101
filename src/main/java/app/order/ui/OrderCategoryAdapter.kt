/*
 * Shows the given category values as a selectable row list: a full bind draws each category with
 * its selected flag and attaches a throttled click handler that reports the view and category,
 * while selection moves only toggle the checked state.
 */
package app.order.ui

import android.view.View
import android.view.ViewGroup
import app.common.setThrottledClickHandler
import benefit.ui2.BenefitCategoryViewHolder
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory

class OrderCategoryAdapter(
    categoryList: List<EnumOrderCategory>,
    private val onItemClickListener: (View, EnumOrderCategory) -> Unit
) : BaseSelectableAdapter<EnumOrderCategory, BenefitCategoryViewHolder>(categoryList) {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BenefitCategoryViewHolder, position: Int) {
        // An out-of-range position leaves the holder unbound instead of throwing.
        val category = dataList.getOrNull(position) ?: return
        // init view
        holder.bindCategory(category, isSelected(position))

        // set click listener
        holder.itemView.setThrottledClickHandler {
            // A null view skips the callback, and the click alone does not move the selection, so
            // whoever handles it must call setSelectedPosition.
            it?.let { view -> onItemClickListener.invoke(view, category) }
        }
    }

    override fun onBindSelectionChanged(holder: BenefitCategoryViewHolder, position: Int) {
        holder.setChecked(isSelected(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitCategoryViewHolder {
        return BenefitCategoryViewHolder.create(parent)
    }

}
