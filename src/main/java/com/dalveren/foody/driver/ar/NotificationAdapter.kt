/*
 * Shows the view model's notification contents as item rows, plus a trailing footer row whose look
 * follows state; LOAD_DISABLE is the only state without a footer. Item count, view type and the
 * three state methods all assume the footer sits at position actionContentCount. Binding runs
 * through the impression base class, which later calls reportImpression for rows still at least
 * half visible after one second.
 */
package com.dalveren.foody.driver.ar

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AbstractEventSink
import app.callbacks.NotificationTracker
import com.dalveren.foody.driver.ar.ui.ImpressionRecyclerViewAdapter
import app.log.LoggerFacade
import app.notification.NotificationFooterHolder
import app.notification.NotificationHolder
import app.toggle.ToggleStateStore

class NotificationAdapter(
    private val viewModel: NotificationViewModel,
    private val handler: AbstractEventSink,
    recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner?
) : ImpressionRecyclerViewAdapter<RecyclerView.ViewHolder>(
    recyclerView,
    lifecycleOwner,
    viewModel.viewModelScope,
    1000,
    0.5f
) {
    /**
     * Changed only by disableLoadMore, updateErrorState and showLoading; every value except
     * LOAD_DISABLE adds the footer row to itemCount.
     */
    var state = State.LOADABLE
        private set
    val impressionTracker = ToggleStateStore()

    enum class State {
        LOADABLE,
        LOADING,
        LOAD_DISABLE,
        ERROR
    }

    fun disableLoadMore() {
        // itemCount is read before state changes, so with 5 contents the footer at position 5 is
        // removed; if loading is already disabled there is no footer, so nothing is notified.
        when (state) {
            // the footer is the last item while loading is enabled
            State.LOADABLE, State.LOADING, State.ERROR -> notifyItemRemoved(itemCount - 1)
            else -> {
            }
        }
        state = State.LOAD_DISABLE
    }

    fun updateErrorState(hasError: Boolean) {
        // Coming from LOAD_DISABLE the footer does not exist yet: itemCount still equals the
        // content count, e.g. 5, so the footer is announced at position 5 before the state switch
        // makes the count 6.
        if (State.LOAD_DISABLE == state) {
            notifyItemInserted(itemCount)
        }
        state = if (hasError) State.ERROR else State.LOADABLE
        notifyItemChanged(itemCount - 1)
    }

    fun showLoading() {
        if (State.LOAD_DISABLE == state) {
            notifyItemInserted(itemCount)
        }
        state = State.LOADING
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemCount(): Int {
        return when (state) {
            State.LOADABLE, State.LOADING, State.ERROR -> viewModel.actionContentCount + 1
            State.LOAD_DISABLE -> viewModel.actionContentCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        // In LOAD_DISABLE this position lies past itemCount, so it is never requested.
        return if (position == viewModel.actionContentCount) {
            ViewType.FOOTER.ordinal
        } else {
            ViewType.ITEM.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base call tracks the holder and schedules the delayed impression check, for footers
        // too; a missing content entry leaves the item row unbound.
        super.onBindViewHolder(holder, position)
        if (holder is NotificationHolder) {
            val content = viewModel.getActionContent(position) ?: return
            holder.bindContent(content)
        } else if (holder is NotificationFooterHolder) {
            holder.bindItems()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.ITEM.ordinal) {
            NotificationHolder.create(parent, viewModel, this)
        } else if (viewType == ViewType.FOOTER.ordinal) {
            NotificationFooterHolder.create(parent, viewModel, this, handler)
        } else {
            throw IllegalArgumentException("unknown view type[$viewType]")
        }
    }

    @MainThread
    override fun reportImpression(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? NotificationHolder)?.let {
            val content = it.content ?: return
            LoggerFacade.debug(TAG) {
                "onReport() >>> report impression position[$position]"
            }
            it.reportViewMoreImpression()
            NotificationTracker.trackNotificationImpression(content, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is NotificationHolder && payloads.contains(UNREAD_TOGGLE_STATE_PAYLOAD)) {
            val content = viewModel.getActionContent(position) ?: return
            holder.bindDescription(content)
        } else {
            // Any other payload, or a footer, falls back to RecyclerView's default, which does a
            // full bind through the two-argument overload.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    companion object {
        private const val TAG = "NotificationAdapter"
        const val UNREAD_TOGGLE_STATE_PAYLOAD = "payload_update_unread"
    }

    enum class ViewType {
        ITEM,
        FOOTER
    }
}
