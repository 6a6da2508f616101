/*
 * Shows a list of saved benefits, one row per Benefit, with list updates compared by
 * BenefitDiffCallback. The adapter builds each holder with the shared Glide RequestManager, passes
 * the item and both click callbacks to bind, and resets the row's image when the row is recycled.
 * Binding first clears every view state that an earlier item may have set. Then, only when both
 * validity timestamps parse as numbers, it works out a status and styles the time badge. It also
 * dims the text views and shows the image mask for inactive or expired benefits.
 */
package oblera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.benefit.Benefit
import benefitdiff.BenefitDiffCallback
import app.benefit.format.BenefitRouter
import app.benefit.format.BenefitStatusHelper
import com.dalveren.foody.driver.my.R
import app.databinding.SwipeOrderItemBinding
import app.diff.createAsyncConfig
import util.parseLongOrNull
import app.tracking8.TrackerUtils
import com.bumptech.glide.RequestManager

class SavedBenefitAdapter(
    private val context: Context,
    private val requestManager: RequestManager,
    private val onViewClickListener: (Benefit) -> Unit,
    private val onDeleteClickListener: (Benefit) -> Unit,
) : ListAdapter<Benefit, SavedBenefitAdapter.BenefitViewHolder>(BenefitDiffCallback().createAsyncConfig()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        // Every holder gets the adapter's RequestManager, so all icon loads in the list go through
        // the same Glide manager.
        return BenefitViewHolder.create(parent, requestManager)
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.bind(context, getItem(position), onViewClickListener, onDeleteClickListener)
    }

    override fun onViewRecycled(holder: BenefitViewHolder) {
        super.onViewRecycled(holder)
        // Puts the placeholder back and drops the image view's tag, so a reused row does not
        // briefly show the previous benefit's icon.
        holder.clearImage()
    }

    class BenefitViewHolder private constructor(
        private val binding: SwipeOrderItemBinding,
        private val requestManager: RequestManager
    ): RecyclerView.ViewHolder(binding.root) {

        fun bind(
            context: Context,
            benefit: Benefit,
            onItemViewClickListener: (Benefit) -> Unit,
            onItemDeleteClickListener: (Benefit) -> Unit
        ) {
            binding.tvSubtitle.text = benefit.benefitName
            BenefitRouter.loadBenefitImage(binding.ivImage, requestManager, benefit.benefitIcon)
            // Tapping the content area calls the view callback first, then records a click event
            // with the benefit serialized as JSON.
            binding.itemContent.setOnClickListener {
                onItemViewClickListener(benefit)
                TrackerUtils.track(
                    "foody_driver_saved_benefit",
                    targetType = "benefit",
                    operation = "click",
                    data = BenefitStatusHelper.toBenefitJson(benefit),
                )
            }
            // The delete listener is removed here and only set again at the very end, so a row
            // that returns early below has no delete action.
            binding.tvTitle.setOnClickListener(null)
            // These resets undo badge text, background, dimming and mask left by an item
            // previously bound to this recycled holder.
            binding.tvTime.text = ""
            binding.tvTime.setBackgroundResource(0)
            binding.tvSubtitle.isEnabled = true
            binding.tvNote.isEnabled = true
            binding.tvAmount.isEnabled = true
            binding.tvStatus.isEnabled = true
            binding.tvPrice.isEnabled = true
            binding.ivImageMask.visibility = View.GONE
            // A null or non-numeric start or end time returns here, so the status badge, the usage
            // text and the period text are not written for this item.
            val startTimeStr: String = benefit.validStartTime ?: return
            val startTime: Long = startTimeStr.parseLongOrNull() ?: return
            val endTimeStr: String = benefit.validEndTime ?: return
            val endTime: Long = endTimeStr.parseLongOrNull() ?: return
            // 1 = ongoing, 2 = upcoming, 3 = expired
            val status = BenefitStatusHelper.getStatus(startTime, endTime)
            // A benefitStatus of 0 counts as inactive, and an inactive benefit is dimmed like an
            // expired one even when its dates say ongoing.
            val isInactive = benefit.benefitStatus == 0
            val isExpired = isInactive || status == 3
            val statusText = BenefitStatusHelper.getStatusText(context, startTime, endTime)
            val periodText = BenefitStatusHelper.getPeriodText(context, startTime, endTime)
            val colorStatus = BenefitStatusHelper.getStatusColor(context, startTime, endTime)

            binding.tvAmount.text = context.getString(
                when (benefit.merchantUsageType) {
                    2 -> R.string.benefit_use_offline_store
                    else -> R.string.benefit_use_online
                }
            )
            binding.tvPrice.text = BenefitStatusHelper.formatPeriod(startTimeStr, endTimeStr)
            binding.tvSubtitle.isEnabled = !isExpired
            binding.tvNote.isEnabled = !isExpired
            binding.tvAmount.isEnabled = !isExpired
            binding.tvStatus.isEnabled = !isExpired
            binding.tvPrice.isEnabled = !isExpired
            binding.ivImageMask.visibility = if (isExpired) View.VISIBLE else View.GONE

            // The inactive check comes before the date status. For example, benefitStatus 0 with
            // status 1 shows the inactive text on the expired background in black_54.
            if (isInactive) {
                binding.tvTime.text = context.getString(R.string.benefit_inactive)
                binding.tvTime.setBackgroundResource(R.drawable.shape_benefit_expired_right_bottom_radius_12dp)
                binding.tvTime.setTextColor(context.resources.getColor(R.color.black_54))
            } else if (status == 1) {
                binding.tvTime.text = "$statusText | $periodText"
                binding.tvTime.setBackgroundResource(R.drawable.shape_benefit_ongoing_right_bottom_radius_12dp)
                binding.tvTime.setTextColor(colorStatus)
            } else if (status == 2) {
                binding.tvTime.text = "$statusText | $periodText"
                binding.tvTime.setBackgroundResource(R.drawable.shape_benefit_upcoming_right_bottom_radius_12dp)
                binding.tvTime.setTextColor(colorStatus)
            } else {
                binding.tvTime.text = statusText
                binding.tvTime.setBackgroundResource(R.drawable.shape_benefit_expired_right_bottom_radius_12dp)
                binding.tvTime.setTextColor(colorStatus)
            }
            // Tapping tvTitle acts as the delete button: it calls the delete callback, then tracks
            // a delete_button click.
            binding.tvTitle.setOnClickListener {
                onItemDeleteClickListener(benefit)
                TrackerUtils.track(
                    "foody_driver_saved_benefit",
                    targetType = "delete_button",
                    operation = "click",
                    data = BenefitStatusHelper.toBenefitJson(benefit),
                )
            }
        }

        fun clearImage() {
            binding.ivImage.tag = null
            binding.ivImage.setImageResource(R.drawable.shape_benefit_place_holder)
        }

        companion object {
            fun create(parent: ViewGroup, requestManager: RequestManager): BenefitViewHolder {
                // Inflates item_benefit_saved with attachToRoot false, because RecyclerView
                // attaches the row itself.
                val binding: SwipeOrderItemBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_benefit_saved,
                    parent,
                    false
                )
                return BenefitViewHolder(binding, requestManager)
            }
        }
    }
}
