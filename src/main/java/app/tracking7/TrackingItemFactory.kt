/*
 * Item factory that builds a tracking item view for each TrackingEvent2 in a bound list.
 */
package app.tracking7

import android.content.Context
import android.view.View
import item.binder.ItemFactory
import tracking2.TrackingEvent2

class TrackingItemFactory : ItemFactory<TrackingEvent2> {

  override fun createView(context: Context, type: Int): View = TrackingItemView(context).getView()

  /**
   * Every event reports type 0, so createView gets a single view type and does not branch on it.
   */
  override fun getItemType(data: TrackingEvent2): Int = 0
}
