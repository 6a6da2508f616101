/*
 * Binds one notification row. It renders the item's HTML in an expand/collapse text view, sets an
 * enabled flag from the action cache, and sends clicks and expansions to NotificationTracker and
 * the view model. Toggle state for each position is kept in adapter.impressionTracker. A recycled
 * holder therefore restores its own position's state instead of keeping the previous row's.
 * bindContent must run first, because the click, expand and impression paths all read the stored
 * content and do nothing while it is null.
 */
package app.notification

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import action.ActionContent
import action.ActionRequireRepository
import app.callbacks.ActionFilter
import app.callbacks.NotificationTracker
import app.databinding.ToggleBinding2
import app.log.LoggerFacade
import app.widget.toggle.ToggleableTextViewCallback
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel
import com.dalveren.foody.driver.my.R

class NotificationHolder(itemView: View,
                         val viewModel: NotificationViewModel,
                         val binding: ToggleBinding2,
                         val adapter: NotificationAdapter) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Set by bindContent and null until the first bind. While it is null, onClick, expand tracking
     * and impression reporting do nothing.
     */
    var content: ActionContent? = null


    fun bindContent(content: ActionContent) {
        this.content = content

        binding.setViewModel(content)

        // A position with no recorded state starts collapsed.
        binding.toggle.setTextWithState(
            toHtml(content.getHtmlContent()),
            adapter.impressionTracker.getState(adapterPosition) ?: ToggleState.COLLAPSED
        )

        // The same callback object is assigned on every bind. It reads adapterPosition when an
        // event happens, so it follows the holder to whichever position it is bound to.
        binding.toggle.listener = handler

        this.bindDescription(content)
    }

    /**
     * The two-argument Html.fromHtml exists from API 24 (N). Older devices fall back to the
     * single-argument form, which is deprecated on newer levels.
     */
    private fun toHtml(text: String): CharSequence {
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
    }

    fun bindDescription(actionContentDaoData: ActionContent){
      //enabled state follows whether the item's action is cached
       binding.setEnabled(ActionRequireRepository.isActionCached(actionContentDaoData.id.toString()))
    }

    /**
     * Tracks a view-all impression only when the text can toggle, is still collapsed and has
     * content bound. Otherwise it logs why it skipped.
     */
    fun reportViewMoreImpression() {
        if (!binding.toggle.toggleable) {
            LoggerFacade.debug("ItemHolder") { "reportViewMoreButtonImpression() >>> skip, not toggleable" }
            return
        }

        if (binding.toggle.toggleState != ToggleState.COLLAPSED) {
            LoggerFacade.debug("ItemHolder") { "reportViewMoreButtonImpression() >>> skip, not collapsed" }
            return
        }

        // If no content is bound, the elvis return exits without tracking.
        NotificationTracker.trackViewAllImpression(
            this.content ?: return,
            this.adapterPosition
        )
    }

    override fun onClick(v: View?) {

        // Logs the click, tracks it, then passes the content, position and row view to the view
        // model.
        this.content?.let { content ->
            LoggerFacade.debug("ItemHolder") { "onClick() >>> action content:${ActionFilter.toLogString(content)}" }
            NotificationTracker.trackNotificationTaskClick(content, this.adapterPosition)
            viewModel.onItemClick(adapter, content, this.adapterPosition, itemView)
        }
    }

    private val handler = object : ToggleableTextViewCallback {

        override fun onExpand(view: ToggleableTextView) {
            // The state is stored per position so that rebinding this position shows it expanded
            // again. Expanding also counts as an item click for tracking.
            adapter.impressionTracker.putState(this@NotificationHolder.adapterPosition, ToggleState.EXPANDED)
            content?.let {
                NotificationTracker.trackNotificationItemClick(it, this@NotificationHolder.adapterPosition)
                viewModel.onContentExpanded(adapter, it,this@NotificationHolder.adapterPosition)
            }

        }

        override fun onCollapse(view: ToggleableTextView) {
            adapter.impressionTracker.putState(this@NotificationHolder.adapterPosition, ToggleState.COLLAPSED)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   viewModel: NotificationViewModel,
                   adapter: NotificationAdapter): NotificationHolder {
            val binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), R.layout.notification_item, parent, false
            ) as ToggleBinding2

            //noinspection AndroidLintInflateParams
            binding.lifecycleOwner = parent.context as? LifecycleOwner
            // The whole row is clickable, with the holder as its listener.
            return NotificationHolder(binding.root, viewModel, binding, adapter).apply {
                binding.root.setOnClickListener(this)
            }
        }
    }
}
