/*
 * Keeps one selected index over a fixed list and, when it moves, notifies just the old and new
 * rows with a selection payload, so subclasses refresh only their selected look rather than
 * rebinding the whole row.
 */
package app.order.ui

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class BaseSelectableAdapter<D : Any, VH : RecyclerView.ViewHolder>(
    val dataList: List<D>
) : RecyclerView.Adapter<VH>() {

    companion object {
        private const val PAYLOAD_SELECTION_CHANGED = "payload_selection_change"
    }

    /**
     * Starts at 0, so the first row reads as selected before any call; an empty list makes
     * getSelectedItem return null.
     */
    private var selectedPosition = 0

    fun getSelectedItem() = dataList.getOrNull(selectedPosition)

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) {
            return
        }
        val oldPosition = selectedPosition

        // Moving from 0 to 2 rebinds rows 0 and 2 via onBindSelectionChanged; the new index is not
        // range-checked.
        notifyItemChanged(oldPosition, PAYLOAD_SELECTION_CHANGED)
        selectedPosition = position
        notifyItemChanged(position, PAYLOAD_SELECTION_CHANGED)
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_SELECTION_CHANGED)) {
            onBindSelectionChanged(holder, position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    abstract fun onBindSelectionChanged(holder: VH, position: Int)

    fun isSelected(position: Int) : Boolean{
        return position == selectedPosition
    }
}
