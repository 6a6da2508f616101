/*
 * Builds a data-bound row for a PfbItemEntity. create inflates pfb_normal_item and gives it the
 * click Subscriber. When the parent's context resolves to a LifecycleOwner, create passes that
 * owner too, so live bindings follow its lifecycle. bind then sets the entity.
 */
package app.ui.items

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PfbNormalItemBinding
import com.dalveren.foody.driver.my.R
import pfb.entity.PfbItemEntity
import pfb.search.Subscriber

class NormalItemViewHolder(val binding: PfbNormalItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: PfbItemEntity) {
        binding.setEntity(data)
    }

    companion object NormalItemViewHolderFactory {

        fun create(parent: ViewGroup, clickListener: Subscriber): NormalItemViewHolder {
            val binding = DataBindingUtil.inflate<PfbNormalItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.pfb_normal_item, parent, false
            )
            val realContext = unwrapContext(parent)
            val lifecycleOwner =
                if (realContext is LifecycleOwner) realContext else null
            // With a null owner the binding does not observe LiveData, so such fields do not
            // update when their values change.
            binding.setLifecycleOwner(lifecycleOwner)
            binding.setClickListener(clickListener)
            return NormalItemViewHolder(binding)
        }

        // Unwraps one level of ContextWrapper unless the context already is a LifecycleOwner
        fun unwrapContext(group: ViewGroup): Context? {
            val context = group.context
            // Example: a ContextThemeWrapper around an Activity yields the Activity, but a wrapper
            // around another wrapper yields the inner wrapper, which usually is no LifecycleOwner.
            return if (context is ContextWrapper && context !is LifecycleOwner) context.baseContext else context
        }
    }
}
