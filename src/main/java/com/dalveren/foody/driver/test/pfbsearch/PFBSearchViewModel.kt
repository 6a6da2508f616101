/*
 * Exposes a searchable item list backed by PfbSearchDataSource. It switches between a normal mode,
 * which passes the source's items and more-flag straight through, and a search mode, which filters
 * the items by keyword. onQueryChanged stores the keyword and posts the mode, and the two
 * mediators then recompute from whichever of mode or source data changed. refresh and search run
 * the source's loading calls on a background dispatcher and bracket them with the loading flag.
 */
package com.dalveren.foody.driver.test.pfbsearch

import androidx.annotation.AnyThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import pfb.search.PfbSearchDataSource
import pfb.entity.PfbItemEntity

class PFBSearchViewModel : ViewModel() {

    private val repository = PfbSearchDataSource()



    /**
     * Starts as NORMAL and becomes SEARCH only for a non-blank query.
     */
    private val mode = MutableLiveData(MODE.NORMAL)
    private var searchKeyword: String? = null


    /**
     * Mirrors repository.hasMore but is held at false while searching; re-reading hasMore on the
     * return to NORMAL restores the flag without waiting for the source to emit again.
     */
    private val emptyFlagSource: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(repository.hasMore) { value ->
            this.value = if (mode.value == MODE.SEARCH) {
                false
            } else {
                value
            }
        }

        addSource(mode) { currentMode ->
            if (currentMode == MODE.SEARCH) {
                this.value = false
            } else {
                this.value = repository.hasMore.value
            }
        }
    }
    val emptyFlag: LiveData<Boolean> get(): LiveData<Boolean> = emptyFlagSource




    private val loading = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = loading


    /**
     * Recomputed when either the items or the mode emit, so a new keyword or new items both
     * refilter. Matching is case-sensitive: the keyword "Piz" keeps "Pizza", but "piz" does not.
     */
    private val results: MediatorLiveData<List<PfbItemEntity>?> = MediatorLiveData<List<PfbItemEntity>?>().apply {
        value = emptyList()
        addSource(repository.items
        ) { value ->
            if (mode.value == MODE.SEARCH) {
                // In search mode only the items matching the keyword are shown
                this.value = value.filter { item ->
                    val keyword = searchKeyword
                    keyword != null && item.name.toString().contains(keyword)
                }
            } else {
                this.value = value
            }
        }

        addSource(mode) { currentMode ->
            if (currentMode == MODE.SEARCH) {
                // If the source has no items yet, the result stays null here rather than becoming
                // an empty list.
                this.value = repository.items.value?.filter { item ->
                    val keyword = searchKeyword
                    keyword != null && item.name.toString().contains(keyword)
                }
            } else {
                this.value = repository.items.value
            }
        }
    }
    val resultsLive: LiveData<List<PfbItemEntity>?> get(): LiveData<List<PfbItemEntity>?> = results

    @AnyThread
    fun refresh() {
        loading.postValue(true)
        viewModelScope.launch(AppDispatchers.background()) {
            repository.loadMore()
            loading.postValue(false)
        }
    }

    @AnyThread
    fun search() {
        loading.postValue(true)
        viewModelScope.launch(AppDispatchers.background()) {
            // A null keyword is sent as an empty string.
            repository.refresh(searchKeyword ?: "")
            loading.postValue(false)
        }
    }

    @AnyThread
    fun onQueryChanged(query: String?) {
        // Set before the mode is posted, so the mediators read the new keyword when the posted
        // mode arrives.
        searchKeyword = query
        mode.postValue(
            if (query.isNullOrBlank()) {
                MODE.NORMAL
            } else {
               MODE.SEARCH
            }
        )
    }


    enum class MODE {
        NORMAL,
        SEARCH
    }
}
