/*
 * Shows the tracking events that match a TrackingSearchInfo passed in through the intent. The view
 * model loads the data, and LiveData observers feed the item list and the empty-state flag back
 * into the RecyclerView. A HeaderFooterAdapter renders the events and uses a ChatLoadingView
 * footer as the loading indicator. Scrolling to the top shows that indicator and requests the next
 * page from the view model.
 */
package com.dalveren.foody.driver.test.tracker.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.BaseActivity2
import app.chat8.ChatLoadingView
import app.databinding.ActivityTrackingListBinding
import app.recyclerview.adapter.HeaderFooterAdapter
import app.tracking7.TrackingItemBinder
import app.tracking7.TrackingItemFactory
import app.tracking7.TrackingViewModel
import com.dalveren.foody.driver.im.helper.ScrollType
import item.binder.ReleasableView
import scroll.OnScrollTypeListener
import scroll.ScrollEventAdapter
import tracking2.TrackingEvent2
import tracking2.TrackingSearchInfo

class TrackingListActivity : BaseActivity2() {

    private lateinit var binding: ActivityTrackingListBinding
    private lateinit var mLoadingView: ChatLoadingView
    private lateinit var mAdapter: HeaderFooterAdapter<TrackingEvent2>
    private val viewModel by viewModels<TrackingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrackingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = "Tracking List Info"
        init()
    }

    /**
     * The order is required: initView creates mAdapter and mLoadingView, and the observer
     * callbacks dereference both lateinit fields.
     */
    fun init() {
        initView()
        initData()
        initObserver()
    }

    fun initData() {
        intent?.apply {
            // This key must match the one written by start. A missing extra leaves info null, so
            // nothing is loaded and the list stays empty.
            val info = getParcelableExtra<TrackingSearchInfo>("tracking_search_info")
            info ?.apply {
                viewModel.loadTrackingData(this)
            }
        }
    }

    fun initObserver() {
        viewModel.getTrackingItems().observe(this@TrackingListActivity, Observer {
            // Every emission hides the loader, including one that follows a loadMore request.
            mLoadingView.setLoadingVisibility(View.GONE)
            // Null or empty lists are not submitted, so the adapter keeps showing the previous
            // items.
            if (it.isNullOrEmpty().not()) {
                mAdapter.submitList(it)
            }
        })
        // The empty state is shown for an empty result and hidden again once results arrive.
        viewModel.getEmptyState().observe(this) {
            binding.emptyState?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    fun initView() {
        val layoutManager = LinearLayoutManager(this)
        binding.list.layoutManager = layoutManager
        mAdapter = HeaderFooterAdapter(TrackingItemFactory(), TrackingItemBinder())
        // The footer view and mLoadingView are the same object, so toggling its visibility shows
        // or hides the footer.
        mAdapter.setFooterView(initLoadingView())
        binding.list.addOnScrollListener(ScrollEventAdapter(object : OnScrollTypeListener {
            override fun onScrollTypeChange(type: ScrollType) {
                // Only SCROLL_TO_TOP triggers paging. The loader stays visible until the next item
                // list is emitted.
                if (type == ScrollType.SCROLL_TO_TOP) {
                    mLoadingView.setLoadingVisibility(View.VISIBLE)
                    loadMore()
                }
            }
        }))
        binding.list.adapter = mAdapter
    }

    private fun initLoadingView(): ReleasableView {
        mLoadingView = ChatLoadingView()
        mLoadingView.init(this)
        mLoadingView.setLoadingVisibility(View.GONE)
        return mLoadingView
    }


    fun loadMore() {
        viewModel.showNextPage()
    }

    companion object {
        /**
         * This bundles searchInfo under the key that initData reads and launches the list screen
         * from the given activity.
         */
        fun start(activity: Activity, searchInfo: TrackingSearchInfo) {
            activity.apply {
                val intent = Intent(this, TrackingListActivity::class.java)
                intent.putExtra("tracking_search_info", searchInfo)
                startActivity(intent)
            }
        }
    }
}
