/*
 * Drives the camera screen's preview container. It inserts, finds and removes a
 * CameraPreviewSurface in camera_preview_container, offsets the top bar below a translucent status
 * bar, and loads the gallery entrance thumbnail. Views are looked up through rootView on every
 * call and never cached. loadGalleryEntranceImage wraps the callback-based LocalMediaLoader as a
 * suspend call through loadLatestImageUri.
 */
package app.camera2

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.base2.isFileReadable
import app.imageview.ImageResizeConfig
import app.localmedia.LocalMedia
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.my.R
import localmedia.LocalMediaLoader
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CameraPreviewOverlay(private val rootView: View) {

    /**
     * Resumes with the first loaded item's Uri only if it passes isImageFileValid; an empty list
     * or an invalid first item gives null.
     */
    suspend fun loadLatestImageUri(activity: FragmentActivity): Uri? = suspendCoroutine { retResult ->
        LocalMediaLoader(activity, 1, false).loadImagesAsync(object : LocalMediaLoader.ImageLoadListener {
            override fun onLoaded(loadedImages: List<LocalMedia>) {
                val first = loadedImages.firstOrNull()
                if (first != null && isImageFileValid(first)) {
                    retResult.resume(first.parsedUri)
                } else {
                    retResult.resume(null)
                }
            }
        }, 1)
    }

    @UiThread
    fun addSurfaceViewDecorator(surfaceViewDeco: CameraPreviewSurface) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val previewContainer = rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)

        // Insert the preview below the first image view so the gallery entrance stays on top
        for (i in (0 until previewContainer.childCount)) {
            val child = previewContainer.getChildAt(i)
            if (child is AsyncImageView) {
                // With children [A, AsyncImageView, B] this yields [A, preview, AsyncImageView,
                // B], so the image draws over the preview.
                previewContainer.addView(surfaceViewDeco, i, layoutParams)
                return
            }
        }

        // When no AsyncImageView is found, the preview is appended last and so draws above every
        // child.
        previewContainer.addView(surfaceViewDeco, layoutParams)
    }

    @UiThread
    fun removeSurfaceViewDecorator() {
        val surfaceViewDecorator = findSurfaceViewDecorator()
        if (surfaceViewDecorator != null) {
            // Release runs only for a ready preview, but the view is detached from the container
            // either way.
            if (surfaceViewDecorator.isPreviewReady()) {
                surfaceViewDecorator.release()
            }
            rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container).removeView(surfaceViewDecorator)
        }
    }

    @UiThread
    fun findSurfaceViewDecorator(): CameraPreviewSurface? {
        val previewContainer = rootView.findViewById<ConstraintLayout>(R.id.camera_preview_container)
        val childCount = previewContainer.childCount
        if (childCount <= 0) {
            return null
        }
        for (i in (0 until childCount)) {
            val child = previewContainer.getChildAt(i)
            if (child is CameraPreviewSurface) {
                return child
            }
        }
        return null
    }

    @UiThread
    fun adjustTopBarMargin() {
        val topBar = rootView.findViewById<View>(R.id.top_bar)
        val layoutParams = topBar.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val statusBar = StatusBarHelper
            // The margin is the status bar height when the bar is translucent, else 0; params that
            // are not ConstraintLayout params leave the bar unchanged.
            layoutParams.topMargin = if (statusBar.isTranslucentStatusBar()) {
                statusBar.getStatusBarHeight()
            } else {
                0
            }
            // Reassigning the params requests a new layout so the margin applies.
            rootView.findViewById<View>(R.id.top_bar).layoutParams = layoutParams
        }
    }

    private fun isImageFileValid(localMedia: LocalMedia): Boolean {
        if (localMedia.isImage && localMedia.path.isNullOrEmpty().not()) {
            val file = File(localMedia.path)
            // Requires a readable regular file, so directories fail.
            return file.isFileReadable() && file.isFile
        }
        return false
    }

    @UiThread
    fun loadGalleryEntranceImage(context: FragmentActivity) {
        // Starts once the lifecycle is at least CREATED; a null Uri is passed to loadUri as is.
        context.lifecycleScope.launchWhenCreated {
            val uri = loadLatestImageUri(context)
            rootView.findViewById<AsyncImageView>(R.id.gallery_entrance_image)
                .loadUri(uri, ImageResizeConfig(scaleType = EnumImageResizeOpts.THUMB_NAIL))
        }
    }
}
