/*
 * A RecyclerView footer row that shows the adapter's current state through data binding. Tapping
 * it asks the view model to load more for that adapter. Instances come from the Factory, which
 * inflates the layout and registers the holder as the root view's click listener.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AbstractEventSink
import app.databinding.NotificationStateBinding
import app.log.LoggerFacade
import com.dalveren.foody.driver.ar.NotificationAdapter
import com.dalveren.foody.driver.ar.NotificationViewModel
import com.dalveren.foody.driver.my.R

class NotificationFooterHolder(
        val viewModel: NotificationViewModel,
        rootView: View,
        val binding: NotificationStateBinding,
        val adapter: NotificationAdapter,
        val handler: AbstractEventSink
) : RecyclerView.ViewHolder(rootView), View.OnClickListener {

    override fun onClick(v: View?) {
        LoggerFacade.debug("FooterHolder") { "onClick() >>> " }
        viewModel.onLoadMoreClick(adapter)
    }

    /**
     * Reads adapter.state each time it is called and keeps no copy, so it must be called again
     * after the adapter's state changes.
     */
    fun bindItems() {
        binding.setState(adapter.state)
    }


    companion object Factory {
        fun create(parent: ViewGroup,
                   viewModel: NotificationViewModel,
                   adapter: NotificationAdapter,
                   handler: AbstractEventSink): NotificationFooterHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context), R.layout.loading_footer_item, parent, false
            ) as NotificationStateBinding

            //noinspection AndroidLintInflateParams
            binding.lifecycleOwner = parent.context as? LifecycleOwner
            // The lifecycle owner is set only when the parent's context is a LifecycleOwner;
            // otherwise it is null.
            return NotificationFooterHolder(viewModel, binding.root, binding, adapter, handler).apply {
                binding.root.setOnClickListener(this)
            }
        }
    }
}
