/*
 * Binds the pictures returned by viewModel.getCurImages() into MediaViewHolders and hands
 * selection state to a SelectionController. The controller is given each holder on bind and told
 * to drop it on recycle. Item count and bound items both read the view model list at call time, so
 * that list must change before the adapter is notified. When the host is a BaseActivity2, the
 * adapter observes its lifecycle and cancels the shared loading animation on destroy.
 */
package com.dalveren.sz.drc.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity2
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import common.canOpenPath
import common.setThrottledClickHandler
import mediaselector.selection.MediaViewHolder
import mediaselector.selection.SelectionController
import app.res.values2.AttrRes
import selector.CameraModule
import app.res.values2.ImageLoader
import app.res.values2.MediaSelectorViewModel
import util.AppConfigProvider
import util.isEmptyOrNullText

class DrcSelectorPictureAdapter(
    private val context: Context,
    private val imageViewLoader: ImageLoader,
    private val viewModel: MediaSelectorViewModel,
    toastUtils: MediaSelectorActivity.ToastListener
) : RecyclerView.Adapter<MediaViewHolder>(), LifecycleObserver {

    private val inflater = LayoutInflater.from(context)

    /**
     * One animation instance is passed to every holder made in onCreateViewHolder.
     */
    private val loadingAnimation: Animation = AppConfigProvider.loadAnimation(context, AttrRes.attrValue)

    private val selectionHandler = SelectionController(
        context,
        viewModel,
        toastUtils
    )

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val picture = viewModel.getCurImages().getOrNull(position)
        // A position past the end of the list or a blank path resets the holder and returns before
        // a click handler is set in this call.
        if (picture == null || picture.path.isEmptyOrNullText) {
            holder.resetViews()
            return
        }
        holder.bindMedia(picture)
        selectionHandler.bindHolder(holder, picture)

        // Taps within 350 ms are throttled, and the path is checked again at tap time, so a
        // picture that can no longer be opened resets the holder instead of toggling its
        // selection.
        holder.clickArea.setThrottledClickHandler(350L) {
            if (context.canOpenPath(picture.path)) {
                selectionHandler.toggleSelection(holder, picture)
            } else {
                holder.resetViews()
            }
        }
    }

    /**
     * Multi-select is on only when maxSelectCount is above 1; a max of 1 passes false.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder = MediaViewHolder(
        inflater.inflate(CameraModule.pictureItemLayout, parent, false),
        context,
        imageViewLoader,
        viewModel.maxSelectCount > 1,
        loadingAnimation
    )

    override fun getItemCount() = viewModel.getCurImages().size

    /**
     * The new picture is expected at index 0, so every existing item shifts down one position.
     */
    fun onPictureInserted() {
        notifyItemInserted(0)
        selectionHandler.onRecycle()
    }

    /**
     * This block runs after the property initializers declared above it, so the animation and
     * controller exist before registration; a host that is not a BaseActivity2 gets no observer
     * and destroy is never called.
     */
    init {
        (context as? BaseActivity2)?.lifecycle?.addObserver(this)
    }

    override fun onViewRecycled(holder: MediaViewHolder) {
        super.onViewRecycled(holder)
        selectionHandler.removeHolder(holder)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        loadingAnimation.cancel()
    }

    companion object
}
