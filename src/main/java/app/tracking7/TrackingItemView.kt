/*
 * A list row that shows one tracking event as its toString text.
 */
package app.tracking7

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.databinding.TrackingDataBinding
import app.recyclerview.adapter.ValueCallback2
import com.dalveren.foody.driver.my.R
import item.binder.ItemBinderWithView
import tracking2.TrackingEvent2

class TrackingItemView(context: Context)
  : LinearLayout(context), ItemBinderWithView<TrackingEvent2> {

  var binding: TrackingDataBinding? = null

  /**
   * Inflates the tracking_item layout with no parent and keeps its binding. It then adds the
   * layout to this LinearLayout at full width and content height, and returns the container rather
   * than the inflated layout.
   */
  override fun getView(): View {
    View.inflate(getContext(), R.layout.tracking_item, null).apply {
      binding = TrackingDataBinding.bind(this)
      addView(this, LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    return this
  }

  override fun bind(factory: ValueCallback2<TrackingEvent2>?, position: Int) {
  }

  override fun setData(data: TrackingEvent2) {
    // Binding stays null until getView has run, so calling setData before that changes nothing.
    binding?.trackingDataText?.text = data.toString()
  }
}
