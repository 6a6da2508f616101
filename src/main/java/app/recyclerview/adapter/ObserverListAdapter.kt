/*
 * Keeps the header and footer behaviour of HeaderFooterAdapter and wraps every observer
 * RecyclerView registers in an AdapterDataObserverProxy carrying the footer count and a
 * StepListener.
 */
package app.recyclerview.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import item.binder.ItemFactory

class ObserverListAdapter<T : Any>(
  viewFactory: ItemFactory<T>,
  diffCallback: DiffUtil.ItemCallback<T>
) : HeaderFooterAdapter<T>(viewFactory, diffCallback) {
  private var listener: StepListener? = null
  /**
   * Both the footer count and the listener are read at registration, so a later setListener or
   * footer change does not reach observers already registered.
   */
  override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
    super.registerAdapterDataObserver(
      AdapterDataObserverProxy(
        observer,
        getFooterCount(),
        listener
      )
    )
  }

  fun setListener(listener: StepListener?) {
    this.listener = listener
  }
}
