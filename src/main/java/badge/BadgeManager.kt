/*
 * Merges several BadgeSource objects into one BadgeInfo and is itself a BadgeSource, so managers
 * can nest. Adding a source subscribes the shared observer to its liveData forever. Any change in
 * a source, and every successful add or remove, calls refresh. refresh runs the merger over the
 * current list and posts the result. Add and remove are marked for the main thread and return
 * early on a duplicate or an unknown source.
 */
package badge

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import badgemerger.DefaultBadgeMerger

/**
 * Register several [BadgeSource] to make it yourself
 */
open class BadgeManager : BadgeSource {

    /**
     * Calculate input [BadgeItems][BadgeSource]'
     */
    interface BadgeMerger {
        fun merge(items: List<BadgeSource>): BadgeInfo
    }

    var badgeItems: MutableList<BadgeSource> = mutableListOf()
    var merger: BadgeMerger? = DefaultBadgeMerger()
    val mutableData: MutableLiveData<BadgeInfo> = MutableLiveData()
    override val liveData: LiveData<BadgeInfo> = mutableData

    /**
     * A single observer instance is shared by all sources, so removeObserver at removal detaches
     * exactly the one that was added.
     */
    val observer = Observer<Any> { refresh() }

    /**
     * Refresh data by [merger], push [BadgeInfo] result
     */
    fun refresh() {
        // With a null merger, refresh posts nothing and the last result stays.
        merger?.merge(badgeItems)?.let {
            // postValue delivers later on the main thread, so data can still return the previous
            // result right after refresh.
            mutableData.postValue(it)
        }
    }

    @MainThread
    fun addBadgeItem(badgeItem: BadgeSource) {
        if (badgeItems.contains(badgeItem)) return
        badgeItems.add(badgeItem)
        badgeItem.liveData.observeForever(observer)
        refresh()
    }

    @MainThread
    fun removeBadgeItem(badgeItem: BadgeSource) {
        if (!badgeItems.contains(badgeItem)) return
        badgeItem.liveData.removeObserver(observer)
        badgeItems.remove(badgeItem)
        refresh()
    }

    override val data: BadgeInfo?
        get() = liveData.value


}
