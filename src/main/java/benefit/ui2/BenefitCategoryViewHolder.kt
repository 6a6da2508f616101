/*
 * Binds one row of a benefit-category list: the RecyclerView holder shows a localized title chosen
 * from the order category, plus a checked flag, and pushes both into a data-binding object.
 * Instances come from the companion factory, and setChecked lets an adapter change the selection
 * without setting the title again.
 */
package benefit.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.databinding.ItemBenefitCategoryBinding2
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.my.R

class BenefitCategoryViewHolder(val binding: ItemBenefitCategoryBinding2) : RecyclerView.ViewHolder(binding.root) {

    fun bindCategory(category: EnumOrderCategory, isChecked: Boolean) {
        // The when is exhaustive over the three categories, so adding an enum constant stops
        // compilation here until that constant gets a title string.
        val title = when (category) {
            EnumOrderCategory.ALL_CATEGORIES -> AppContextHolder.getAppContext().getString(R.string.benefits_all_category)
            EnumOrderCategory.PHONE_CREDIT -> AppContextHolder.getAppContext().getString(R.string.benefits_prepaid)
            EnumOrderCategory.DATA_PLAN -> AppContextHolder.getAppContext().getString(R.string.benefits_data_package)
        }
        binding.title = title
        binding.checked = isChecked
    }

    fun setChecked(isChecked: Boolean) {
        binding.checked = isChecked
    }

    companion object {
        fun create(parent: ViewGroup): BenefitCategoryViewHolder {
            val binding = DataBindingUtil.inflate<ItemBenefitCategoryBinding2>(
                LayoutInflater.from(parent.context),
                R.layout.item_benefit_category,
                parent,
                false
            )
            return BenefitCategoryViewHolder(binding)
        }
    }
}
