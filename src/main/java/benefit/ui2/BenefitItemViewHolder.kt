/*
 * Binds one benefit into a cell of a two-column grid: the title, the image loaded through
 * BenefitRouter, a click callback, and padding that depends on where the position falls in the
 * grid. Outer grid edges get 12 dp and inner edges 4 dp, so two neighbouring cells add up to 8 dp
 * between them. recycle resets the image to the placeholder so the holder can be reused.
 */
package benefit.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.benefit.Benefit
import app.benefit.format.BenefitRouter
import app.databinding.ProfileItemBinding
import com.dalveren.foody.driver.my.R
import com.bumptech.glide.RequestManager

class BenefitItemViewHolder private constructor(
    private val binding: ProfileItemBinding,
    private val requestManager: RequestManager,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        benefit: Benefit,
        position: Int,
        itemCount: Int,
        onItemClickListener: (Benefit) -> Unit
    ) {
        binding.title.text = benefit.benefitName
        BenefitRouter.loadBenefitImage(
            binding.ivImage, requestManager, benefit.benefitImage
        )
        binding.container.setOnClickListener {
            onItemClickListener.invoke(benefit)
        }
        // Even positions are the left column and odd positions the right; positions 0 and 1 make
        // up the first row.
        val isFirstColumn = position % 2 == 0
        val isFirstRow = position == 0 || position == 1
        // Positions in the same row as the last position count as the last row. For example, with
        // itemCount 6, positions 4 and 5 get the wider bottom padding.
        val isLastRow =
            position / 2 == (itemCount - 1) / 2

        // Two-column grid: the outer edges of the grid get the wider padding
        binding.container.apply {
            // With itemCount 5, position 4 is alone in the last row and gets start 12, top 4, end
            // 4 and bottom 12.
            val defaultPadding = dpToPx(context, 4f)
            val paddingStart = if (isFirstColumn) dpToPx(context, 12f) else defaultPadding
            val paddingTop = if (isFirstRow) dpToPx(context, 12f) else defaultPadding
            val paddingEnd = if (isFirstColumn) defaultPadding else dpToPx(context, 12f)
            val paddingBottom = if (isLastRow) dpToPx(context, 12f) else defaultPadding

            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
    }

    /**
     * Clears the image view's tag and puts back the placeholder, so a reused holder shows no
     * earlier image before the next bind loads its own.
     */
    fun recycle() {
        binding.ivImage.tag = null
        binding.ivImage.setImageResource(R.drawable.shape_benefit_place_holder)
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 4 dp is 10.5 px
     * and becomes 11.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {

        fun create(parent: ViewGroup, requestManager: RequestManager): BenefitItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: ProfileItemBinding =
                DataBindingUtil.inflate(layoutInflater,  R.layout.item_benefit_home_view, parent, false)
            return BenefitItemViewHolder(binding, requestManager)
        }
    }
}
