/*
 * Decides whether an image view is served by a registered prefetch checker or falls back to the
 * default load. checkImagePreload works out whether the view is on screen and packs the URL, size
 * and that flag into a ReactPrefetchConfig. It hands the config to the checker along with an
 * IGetBitmap callback. The callback routes a delivered drawable by URI kind and feature toggle, or
 * runs the fallback on failure, a null drawable or an unhandled scheme.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import com.dalveren.react.modules.imageview.ImageSource
import com.dalveren.react.modules.imageview.RNImageFeatureToggles
import com.dalveren.react.modules.imageview.RNImageView
import com.dalveren.react.modules.imageview.util.UriUtil

object ImagePrefetchHelper {
    /**
     * True only when the view and its ancestors are shown, some part is visible in window
     * coordinates, and that part overlaps the whole display rect.
     */
    private fun isViewOnScreen(view: View): Boolean {
        if (!view.isShown) {
            return false
        }
        val actualPosition = Rect()
        val isVisible = view.getGlobalVisibleRect(actualPosition)
        // System display metrics give the full screen size; a visible rect starting at y=1920 on a
        // 1080x1920 screen does not intersect, since touching edges do not count.
        val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels
        val screen = Rect(0, 0, screenWidth, screenHeight)
        return isVisible && Rect.intersects(actualPosition, screen)
    }


    /**
     * 检查图片预加载情况
     *
     * @param imageView              当前操作的RNImageView对象
     * @param imageSource            当前操作的imageSource对象
     * @param imageWidth             图片预期显示的宽度
     * @param imageHeight            图片预期显示的高度
     * @param defaultLoadStrategy    默认就按照之前的逻辑去加载，如果预加载查询失败，或者预加载出现异常，那么会调用
     * @param prefetchSuccess        预加载成功回调，当且仅当网络图片或本地图片的逻辑抽离后，把FasterImage加载结果交给它来处理，那么职责统一，PrefetchSuccess就处理展示和解码就可以了
     * @param prefetchSuccessOrigin  处理展示就行了，其余解码逻辑还是给FasterImage
     */
    fun checkImagePreload(
        imageView: RNImageView?,
        imageSource: ImageSource?,
        imageWidth: Int,
        imageHeight: Int,
        defaultLoadStrategy: (() -> Unit),
        prefetchSuccess: ((drawable: Drawable) -> Unit),
        prefetchSuccessOrigin: ((drawable: Drawable) -> Unit)
    ) {
        // Stays false unless the checker reports it handled the request; false runs the fallback
        // at the end.
        var isPrefetchSuccess = false
        val reactImagePrefetchManager: ReactImagePrefetchManager = ReactImagePrefetchManager.instance
        val prefetchImageCallback = reactImagePrefetchManager.prefetchImageCallback
        // With no checker or no image source, the check is skipped entirely and only the fallback
        // runs.
        if (prefetchImageCallback != null && imageSource != null) {
            val isLocalImage = UriUtil.isLocalFileUri(imageSource.uri)
            val isViewOnFirstScreen = if (imageView != null) {
                isViewOnScreen(imageView)
            } else {
                false
            }
            // The callbacks capture isLocalImage and isViewOnFirstScreen as computed here, so
            // their logs show the state at request time.
            isPrefetchSuccess = prefetchImageCallback.checkPrefetchStatus(
                ReactPrefetchConfig(
                    imageView?.context,
                    imageSource.uri?.toString(),
                    imageWidth,
                    imageHeight,
                    isViewOnFirstScreen
                ), object : IGetBitmap {
                    override fun prefetchFailed(url: String?, failReason: String?) {
                        ReactPrefetchLog.log(
                            ReactPrefetchLog.TAG,
                            "prefetchFailed:" + url + ", isLocalUrl:" + isLocalImage + ", inScreen: " + isViewOnFirstScreen + ", failReason:" + failReason
                        )
                        defaultLoadStrategy.invoke()
                    }

                    override fun prefetchSuccess(url: String?, drawable: Drawable?) {
                        ReactPrefetchLog.log(
                            ReactPrefetchLog.TAG,
                            "prefetchSuccess:" + url + ", isLocalUrl:" + isLocalImage + ", inScreen: " + isViewOnFirstScreen + ", drawable:" + drawable
                        )
                        // A success without a drawable is handled like a failure.
                        if (drawable == null) {
                            defaultLoadStrategy.invoke()
                            return
                        }
                        // Network images go to prefetchSuccess when the remote optimization toggle
                        // is on; otherwise the drawable is set on the view directly and
                        // prefetchSuccessOrigin is told. Local files always use prefetchSuccess,
                        // and any other scheme falls back.
                        if (UriUtil.isNetworkUri(imageSource.uri)) {
                            if (RNImageFeatureToggles.enableRemoteImageOptimize) {
                                prefetchSuccess.invoke(drawable)
                            } else {
                                imageView?.setImageDrawable(drawable)
                                prefetchSuccessOrigin.invoke(drawable)
                            }
                        } else if (UriUtil.isLocalFileUri(imageSource.uri)) {
                            prefetchSuccess.invoke(drawable)
                        } else {
                            defaultLoadStrategy.invoke()
                        }
                    }
                })
        }
        // Only the return value decides the fallback here; drawables the checker delivers are
        // handled through the callbacks above.
        if (isPrefetchSuccess) {
            ReactPrefetchLog.log(ReactPrefetchLog.TAG, "prefetch return: true")
        } else {
            ReactPrefetchLog.log(ReactPrefetchLog.TAG, "prefetch return: false")
            defaultLoadStrategy.invoke()
        }
    }
}
