/*
 * Lists benefits under a single category header that always sits at adapter position 0.
 * appendBenefits adds pages of rows with range notifications, and clearBenefits empties the list
 * while keeping the header. The header holder is created once and cached, so getHeaderViewHolder
 * can supply the selected category when a click is tracked. Clicking a benefit opens its detail
 * screen and then logs a tracking event with the benefit's zero-based index among the benefits.
 */
package benefit.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.benefit.Benefit
import app.benefit.format.BenefitRouter
import app.benefit.home.BenefitHomeViewModel
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import benefit.ui2.BenefitHomeHeaderViewHolder
import benefit.ui2.BenefitItemViewHolder
import com.bumptech.glide.RequestManager
import com.google.gson.JsonObject
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity.BenefitClickHandler

class BenefitHomeAdapter(private val viewModel: BenefitHomeViewModel, private val handler: BenefitClickHandler,
        private val requestManager: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        private const val TAG = "BenefitHomeViewAdapter"

        private const val TYPE_CATEGORY = 0

        private const val TYPE_BENEFIT = 1
    }

    /**
     * This is null until the first header is created, so getHeaderViewHolder returns null before
     * that.
     */
    private var categoryHolder: BenefitHomeHeaderViewHolder? = null

    private val headerCount = 1

    private val benefits = mutableListOf<Benefit>()

    fun appendBenefits(benefitList: List<Benefit>) {
        if (benefitList.isEmpty()) {
            LoggerFacade.debug(TAG) { "Data is empty" }
            return
        }
        // The value must be read before the local itemCount below shadows the property, and it
        // includes the header. For example, with 3 benefits loaded it is 4, so the new rows start
        // at adapter position 4.
        val positionStart = itemCount
        val itemCount = benefitList.size
        benefits.addAll(benefitList)
        notifyItemRangeInserted(positionStart, itemCount)
    }

    fun clearBenefits() {
        benefits.clear()
        // Only the header remains afterwards, because getItemCount still adds headerCount.
        notifyDataSetChanged()
    }

    private fun trackBenefitClick(position: Int, benefit: Benefit) {
        // The detail screen opens first, and the event is logged after it.
        BenefitRouter.openBenefitDetail(benefit)

        val json = JsonObject()
        json.addProperty("location", position)
        json.addProperty("benefit_id", benefit.benefitId)

        // category_id is added only when the header exists and has a selected category.
        getHeaderViewHolder()?.selectedCategory?.let {
            json.addProperty("category_id", it.categoryId)
        }

        TrackerUtils.track(
                pageType = "foody_driver_benefits",
                pageSection = "category_list",
                targetType = "benefit",
                operation = "click",
                data = json)
    }

    fun getHeaderViewHolder(): BenefitHomeHeaderViewHolder? {
        return categoryHolder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BENEFIT) {
            return BenefitItemViewHolder.create(parent, requestManager)
        } else {
            // The header holder is created once and reused afterwards
            return categoryHolder
                    ?: BenefitHomeHeaderViewHolder.create(parent, requestManager, viewModel, handler).also { categoryHolder = it }
        }
    }

    /**
     * Header holders are not bound here, since their content comes from the viewModel and handler
     * given at creation.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BenefitItemViewHolder) {
            // The header offset is removed, so adapter position 1 maps to benefits[0]. The tracked
            // location therefore starts at 0.
            val realPosition = position - headerCount
            holder.bind(benefits[realPosition], realPosition, benefits.size) { benefit ->
                trackBenefitClick(realPosition, benefit)
            }
        }
    }

    /**
     * Only benefit rows have per-item state to reset.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? BenefitItemViewHolder)?.recycle()
    }

    override fun getItemCount(): Int {
        return benefits.size + headerCount
    }

    override fun getItemViewType(position: Int): Int {
        // With headerCount equal to 1, only position 0 is the header.
        return if (position < headerCount) TYPE_CATEGORY else TYPE_BENEFIT
    }
}
