/*
 * Wraps another RecyclerView.AdapterDataObserver and passes each change notification on to it
 * after logging it through LoggerFacade. Insert notifications that do not start at position 0 are
 * shifted by the offset before they are passed on. The optional StepListener is told when a step
 * starts (on any insert) and when it ends (on a change that carries a payload). The offset and
 * listener are fixed at construction, so later changes in the adapter do not reach this proxy.
 */
package app.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView
import app.log.LoggerFacade

class AdapterDataObserverProxy(
    private val delegate: RecyclerView.AdapterDataObserver,
    private val offset: Int,
    private val listener: StepListener?
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        LoggerFacade.debug(TAG) { "onChanged" }
        delegate.onChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        LoggerFacade.debug(TAG) { "onItemRangeChanged:$positionStart:$itemCount" }
        delegate.onItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // Inserts after the first position are shifted by the offset passed in
        var p = positionStart
        // Only a start of 0 stays unshifted; with offset 1, an insert at 3 reaches the delegate as
        // 4, while an insert at 0 stays 0.
        if(positionStart > 0) {
            p += offset
        }
        LoggerFacade.debug(TAG) { "onItemRangeInserted:$p:$itemCount" }
        delegate.onItemRangeInserted(p, itemCount)

        // The listener gets the unshifted positionStart, not the value sent to the delegate.
        if(listener != null) {
            listener.onStepStart(positionStart)
        }
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        LoggerFacade.debug(TAG) { "onItemRangeMoved:$fromPosition:$toPosition:$itemCount" }
        delegate.onItemRangeMoved(fromPosition, toPosition, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        LoggerFacade.debug(TAG) { "onItemRangeRemoved:$positionStart:$itemCount" }
        delegate.onItemRangeRemoved(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        LoggerFacade.debug(TAG) { "onItemRangeChanged payload:$positionStart:$itemCount" }
        delegate.onItemRangeChanged(positionStart, itemCount, payload)
        // Only this payload overload ends a step; the plain onItemRangeChanged never calls the
        // listener.
        if(listener != null) {
            listener.onStepEnd(positionStart)
        }
    }

    companion object {
        private const val TAG: String = "AdapterDataObserverProxy"
    }


}
