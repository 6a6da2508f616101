package app.tracking7

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import tracking2.TrackingEvent2

/** The tracking list's diff: an event is the same item, with the same contents, when it is equal. */
class TrackingItemBinder : DiffUtil.ItemCallback<TrackingEvent2>() {
    override fun areItemsTheSame(oldItem: TrackingEvent2, newItem: TrackingEvent2): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: TrackingEvent2, newItem: TrackingEvent2): Boolean = oldItem == newItem
}
