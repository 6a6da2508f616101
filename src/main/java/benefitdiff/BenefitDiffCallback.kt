package benefitdiff

import androidx.recyclerview.widget.DiffUtil
import app.benefit.Benefit

/** Saved-benefit rows: the same benefit by id, unchanged when all its fields are equal. */
class BenefitDiffCallback : DiffUtil.ItemCallback<Benefit>() {
    override fun areItemsTheSame(oldItem: Benefit, newItem: Benefit): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Benefit, newItem: Benefit): Boolean = oldItem == newItem
}
