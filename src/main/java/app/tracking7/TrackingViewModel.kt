/*
 * View model for a debug screen that loads tracking events and shows them in pages of 20.
 * loadTrackingData fetches JSON strings from the debug service on a background dispatcher and
 * parses, filters and sorts them newest first. It then posts the empty flag and the first page.
 * showNextPage widens the visible prefix of the same list each time it is called.
 */
package app.tracking7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.json.fromJsonStringType
import app.servicelocator.ServiceLoader
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import app.coroutines.AppDispatchers
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracking2.TrackingEvent2
import tracking2.TrackingSearchInfo
import tracking2.UserBehaviorTrackingInfo

class TrackingViewModel : ViewModel() {

  companion object {
    private const val pageSize = 20
  }

  private val trackingItemsLiveData = MutableLiveData<List<TrackingEvent2>>()
  private val trackingItems: LiveData<List<TrackingEvent2>> = trackingItemsLiveData

  private val emptyLiveData = MutableLiveData<Boolean>()
  private val empty: LiveData<Boolean> = emptyLiveData

  /**
   * Holds the full sorted result of the last load, and showNextPage reads from it.
   */
  private var items: ArrayList<TrackingEvent2> = arrayListOf()
  /**
   * Counts how many items the visible prefix already holds. A load that returns more than one page
   * sets it to 20.
   */
  private var pageOffset = 0

  /**
   * Uses setValue, so it must run on the main thread. Example with 45 items after a load (offset
   * 20): 45 > 40 shows 40 items and sets the offset to 40, and the next call fails 45 > 60 and
   * shows all 45.
   */
  fun showNextPage() {
    if (items.size > pageOffset + pageSize) {
      trackingItemsLiveData.value = items.subList(0, pageOffset + pageSize)
      pageOffset += pageSize
    } else {
      trackingItemsLiveData.value = items
    }
  }

  fun getTrackingItems(): LiveData<List<TrackingEvent2>> = trackingItems

  fun getEmptyState(): LiveData<Boolean> = empty

  fun loadTrackingData(data: TrackingSearchInfo) {
    GlobalScope.launch(AppDispatchers.background()) {
      // The service can be absent, and the data call can return null. Either way trackingJson is
      // null, which gives an empty list and posts true to the empty flag.
      val debugOnly = ServiceLoader.getService(IDriverDebugOnly::class.java)
      val trackingJson = debugOnly?.getTrackingData(data.time, data.clientType, data.trackingType)

      items = buildTrackingList(data, trackingJson)
      if (items.isEmpty()) {
        // postValue is used because this coroutine runs off the main thread.
        emptyLiveData.postValue(true)
      } else {
        emptyLiveData.postValue(false)
        if (items.size > TrackingViewModel.pageSize) {
          trackingItemsLiveData.postValue(items.subList(0, TrackingViewModel.pageSize))
          pageOffset = TrackingViewModel.pageSize
        } else {
          trackingItemsLiveData.postValue(items)
        }
      }
    }
  }

  /**
   * Strings that fail to parse give null and are skipped.
   */
  private fun buildTrackingList(searchInfo: TrackingSearchInfo, trackingJson: List<String>?): ArrayList<TrackingEvent2> {
    val searchResult = ArrayList<TrackingEvent2>()
    trackingJson?.forEach { jsonString ->
      fromJsonStringType<TrackingEvent2>(Gsons.getDefault(), jsonString,
          object : TypeToken<TrackingEvent2>() {}.type)?.let {
        // The behaviour filter applies only when the search data is a non-empty
        // UserBehaviorTrackingInfo. Events with null or empty behaviorInfo are always kept, and
        // the others are kept only if they are compatible.
        if ((searchInfo.data is UserBehaviorTrackingInfo) && !(searchInfo.data as UserBehaviorTrackingInfo)
            .isEmpty()) {
          if (it.behaviorInfo?.isEmpty() == false) {
            if ((searchInfo.data as UserBehaviorTrackingInfo).isCompatibleWith(it.behaviorInfo))
              searchResult.add(it)
          } else
            searchResult.add(it)
        } else {
          searchResult.add(it)
        }
      }
    }
    if (searchResult.size > 1) {
      searchResult.sortWith(TrackingItemComparator())
    }
    return searchResult
  }

  // Orders items by time, latest first.
  class TrackingItemComparator<T> : Comparator<T> {

    override fun compare(obj1: T, obj2: T): Int {
      // The casts throw ClassCastException if this is ever used on anything other than
      // TrackingEvent2.
      val item1 = obj1 as TrackingEvent2
      val item2 = obj2 as TrackingEvent2
      // The arguments are swapped, so a larger time sorts earlier.
      return compareValues(item2.time, item1.time)
    }
  }
}
