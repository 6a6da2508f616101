/*
 * Inflates a gallery layout and sets up its RecyclerView as a three-column grid with spacing, no
 * item animation durations and a scroll listener that pauses or resumes image requests. The setup
 * runs once in the constructor. Callers set imageViewLoader and the adapter later; while the
 * loader is null, scroll state changes do nothing. Views are found through a per-instance cache
 * keyed by id.
 */
package com.dalveren.sz.drc.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import selector.CameraModule
import selector.FeedbackConfig
import app.res.values2.GridSpacingItemDecoration
import app.res.values2.ImageLoader
import app.res.values2.MediaSelectorViewModel
import app.hybrid.util.DensityUtils

class StoryGalleryView : FrameLayout {
    var viewModel = MediaSelectorViewModel()
    /**
     * Kept so scrollToPosition can use the manager without casting; it is set during construction.
     */
    var mGridLayoutManager: GridLayoutManager? = null
    var imageViewLoader: ImageLoader? = null
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupRecyclerView()
    }

    /**
     * Although declared below the constructors, this initializer runs right after the super call
     * and before setupRecyclerView, so the cache exists when setup uses it.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun setupRecyclerView() {
        LayoutInflater
            .from(context)
            .inflate(CameraModule.galleryLayout, this, true)
        // The spacing is 1.2 dp converted to pixels, and the decoration's count of 3 matches the
        // grid's span count.
        findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.addItemDecoration(GridSpacingItemDecoration(3, DensityUtils.dpToPx(context, 1.2f), false))
        findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.layoutManager = GridLayoutManager(context, 3)
        (findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.layoutManager as? GridLayoutManager)?.let {
            mGridLayoutManager = it
        }
        // The loader is read when each event arrives, so a loader assigned after construction
        // still gets the calls.
        findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Image requests are paused only while the list settles
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> imageViewLoader?.resumeRequests()
                    RecyclerView.SCROLL_STATE_IDLE -> imageViewLoader?.resumeRequests()
                    else -> imageViewLoader?.pauseRequests()
                }
            }
        })

        // Disable recycler view animation
        val mAnimator = findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.itemAnimator
        // With all durations at 0, item adds, removals, moves and changes are applied without
        // visible transitions, for example an insert at index 0 from the adapter.
        mAnimator?.apply {
            removeDuration = 0
            moveDuration = 0
            changeDuration = 0
            addDuration = 0
        }
    }

    /**
     * Only non-null lookups are cached.
     */
    fun <T : View> findCachedView(id: Int): T? = (viewCache[id] ?: findViewById<T>(id)?.also {
        viewCache[id] = it
    }) as? T

    fun scrollToPosition(position: Int) {
        mGridLayoutManager?.scrollToPosition(position)
    }

    fun setAdapter(adapter: DrcSelectorPictureAdapter) {
        findCachedView<RecyclerView>(FeedbackConfig.galleryList)!!.adapter = adapter
    }

    companion object
}
