/*
 * Inserts, finds, releases and removes a camera preview surface inside the preview container of
 * the given root view, and sets the top bar's top margin to suit the status bar. The container is
 * looked up by id on every call, so no view reference is kept between calls. removeSurfaceView
 * works through findSurfaceView, so only the first CameraPreviewSurface child is handled. All
 * methods are marked for the UI thread.
 */
package app.camera3

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera2.CameraPreviewSurface
import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.my.R

/**
 * Each method expects rootView to contain the views with the preview container and top bar ids.
 */
class CameraPreviewHelper(
    @JvmField val rootView: View
) {

    @UiThread
    fun addSurfaceView(surfaceViewDeco: CameraPreviewSurface) {
        // Both insertion paths use these full-size, centred params.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        val decoContainer: ViewGroup = rootView.findViewById(R.id.common_camera_preview_container)
        // The surface goes in front of the first image view, so the image stays on top of the preview
        repeat(decoContainer.childCount) {
            if (decoContainer.getChildAt(it) is AsyncImageView) {
                // Inserting at index it pushes the image view to it + 1, so it draws after the
                // surface. The return stops at the first match.
                decoContainer.addView(surfaceViewDeco, it, lp)
                return
            }
        }
        // Reached when no child is an AsyncImageView, including an empty container. The surface is
        // appended last and draws above every existing child.
        decoContainer.addView(surfaceViewDeco, lp)
    }

    /** Before a camera opens: a surface left from an earlier open is taken away. */
    @UiThread
    fun prepare() = removeSurfaceView()

    @SuppressLint("WrongThread")
    @UiThread
    fun removeSurfaceView() {
        val surfaceView = findSurfaceView() ?: return
        // A surface whose preview is not ready is only detached from the container and not
        // released.
        if (surfaceView.isPreviewReady()) {
            surfaceView.release()
        }
        val decoContainer: ViewGroup = rootView.findViewById(R.id.common_camera_preview_container)
        decoContainer.removeView(surfaceView)
    }

    @UiThread
    fun findSurfaceView(): CameraPreviewSurface? = rootView.findViewById<ViewGroup>(R.id.common_camera_preview_container).let {
        val childCount = it.childCount
        // An empty container gives null without scanning.
        if (childCount <= 0) {
            return null
        } else {
            repeat(childCount) { index ->
                val child = it.getChildAt(index)
                // Children are checked in order, so the lowest-index surface is returned and any
                // later ones are ignored.
                if (child is CameraPreviewSurface) {
                    return child
                }
            }
            return null
        }
    }

    @UiThread
    fun adjustTopBarMargin() {
        val topBar: View = rootView.findViewById(R.id.common_camera_top_bar)
        val lp = topBar.layoutParams
        // Any other kind of layout params leaves the margin unchanged.
        if (lp is ConstraintLayout.LayoutParams) {
            // With a translucent status bar, the margin equals the bar's height so the top bar
            // sits below it. Otherwise the margin is 0.
            lp.topMargin = if (StatusBarHelper.isStatusBarTranslucent()) {
                StatusBarHelper.getStatusBarHeight()
            } else {
                0
            }
            // Assigning the params back applies the new margin.
            topBar.layoutParams = lp
        }
    }
}
