/*
 * Supplies the pages of a ViewPager photo viewer, one per PhotoData entry, each built from an
 * inflated layout with a zoomable photo view, a background image view and a spinning loading
 * indicator. instantiateItem reuses or creates a ViewHolder cached by position, starts the
 * indicator, then requests an optional thumbnail and the full photo. Each request turns a type
 * code and URL into a Uri and loads it inside the host's lifecycle coroutine scope, where the
 * loader's callbacks are launched again before they change visibility. Success of the full photo
 * reveals it; failure hides it and, when backgrounds are enabled, shows a placeholder.
 */
package photoviewer

import android.content.Context
import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import common.createLazy
import app.imageview.ImageLoadListener
import app.log.LoggerFacade
import app.photo.PhotoData
import res.R
import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.android.widgets.photoviewer.widgets.PhotoDraweeView
import kotlinx.coroutines.launch

class PhotoPagerAdapter(
    private val context: Context,
    private val photoDataList: List<PhotoData>,
    private val hasBackground: Boolean,
) : PagerAdapter() {

    /**
     * Holders keyed by page position; destroyItem only detaches the root view, so a holder stays
     * cached and is reattached if that position is instantiated again.
     */
    private val holders by createLazy { SparseArray<ViewHolder>() }
    private var listener: OnPhotoClickListener? = null
    /**
     * One Animation instance is shared by every page's loading view; the linear interpolator keeps
     * the rotation at constant speed.
     */
    private val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate).apply {
        interpolator = LinearInterpolator()
    }

    /**
     * 显示加载动画
     *
     * @param [load] 加载视图
     */
    private fun showLoading(load: ImageView) {
        load.startAnimation(loadingAnimation)
        load.visibility = View.VISIBLE
    }

    /**
     * 暴露click事件
     *
     * @param [onItemClicker] 暴露click事件
     */
    fun setListener(onItemClicker: OnPhotoClickListener?) {
        this.listener = onItemClicker
    }

    override fun getCount(): Int = photoDataList.size

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Matches because instantiateItem returns the page's root view as its key object.
        return view == any
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // A position with no cached holder yields null, and nothing is removed.
        holders[position]?.let {
            container.removeView(it.rootView)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = holders[position] ?: createHolder()
        holders.put(position, holder)
        val rootView = holder.rootView
        val photoView = holder.photoView
        container.addView(rootView)
        // Taps on the page and on the photo both report the same onClick; with no listener set,
        // taps are ignored.
        rootView.setOnClickListener {
            listener?.onClick()
        }
        photoView.setOnPhotoTapListener { _, _, _ ->
            listener?.onClick()
        }
        // The indicator restarts on every instantiation, even for a reused holder, and only
        // showPhoto or showFallback hide it again.
        showLoading(holder.processBar)
        // The thumbnail request is issued first, but both load asynchronously, so either may
        // finish first.
        loadPreview(photoDataList[position], holder)
        loadPhoto(photoDataList[position], holder, false)
        return rootView
    }

    private fun createHolder(): ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_photo_viewer, null)
        val photoView = rootView.findViewById<PhotoDraweeView>(R.id.iv_photo)
        val bgView = rootView.findViewById<AsyncImageView>(R.id.iv_bg)
        val loadingView = rootView.findViewById<ImageView>(R.id.iv_loading)
        return ViewHolder(
            rootView = rootView,
            photoView = photoView,
            bgView = bgView,
            processBar = loadingView,
        )
    }

    /**
     * 获取生命周期Scope
     *
     * @return LifecycleCoroutineScope
     */
    private fun getLifecycleScope(): LifecycleCoroutineScope? {
        // Any context other than these two kinds returns null, which makes launchOnScope skip its
        // action.
        return when (context) {
            is ComponentActivity -> context.lifecycleScope
            is Fragment -> context.lifecycleScope
            else -> null
        }
    }

    /**
     * 隐藏加载
     *
     * @param [load] 加载视图
     */
    private fun hideLoading(load: ImageView) {
        load.clearAnimation()
        load.visibility = View.GONE
    }

    /**
     * 加载照片
     *
     * @param [data] 数据
     * @param [view] 视图
     * @param [thumb] 缩略图
     */
    private fun loadPhoto(data: PhotoData, view: ViewHolder, thumb: Boolean) {
        var url = data.url
        var photoType = data.photoType
        // Thumbnail requests swap in thumbUrl and thumbPhotoType for the full photo's url and
        // photoType.
        if (thumb) {
            url = data.thumbUrl
            photoType = data.thumbPhotoType
        }
        val type = when (photoType) {
            1 -> {
                "asset:///"
            }
            2 -> {
                "file://"
            }
            else -> {
                ""
            }
        }
        // An empty URL starts no load, so for a full photo the loading indicator stays visible.
        if (url.isEmpty()) {
            return
        }
        val uri = Uri.parse("$type$url")
        loadImage(
            view = view,
            uri = uri,
            thumb = thumb,
        )
    }

    /**
     * 加载图像
     *
     * @param [view]  视图
     * @param [uri] uri
     * @param [thumb] 缩略图
     */
    private fun loadImage(view: ViewHolder, uri: Uri, thumb: Boolean) {
        // Thumbnails go to the background view and full photos to the photo view, so one page can
        // load both at once.
        val photoView: AsyncImageView = if (thumb) view.bgView else view.photoView
        launchOnScope {
            photoView.loadUri(
                uri = uri,
                listener = object : ImageLoadListener {
                    override fun onSuccess(w: Int, h: Int, ow: Int, oh: Int) {
                        LoggerFacade.debug(TAG) {
                            "$w:$h:$ow:$oh:$uri"
                        }
                        // Callbacks are launched again in the lifecycle scope, whose main-thread
                        // dispatcher runs the view changes, and nothing runs if there is no scope.
                        launchOnScope {
                            // Only the full-size view is a PhotoDraweeView, so the reported sizes
                            // are passed on only for full photos.
                            if (photoView is PhotoDraweeView) {
                                photoView.d0(w, h)
                            }
                            showPhoto(view, thumb)
                        }
                    }
                    override fun onFailure(throwable: Throwable?) {
                        LoggerFacade.debug(TAG) {
                            "onFailure:$uri:${throwable?.message}"
                        }
                        launchOnScope {
                            // A failed thumbnail is ignored; only a failed full photo switches to
                            // the fallback.
                            if (!thumb) {
                                showFallback(view)
                            }
                        }
                    }
                },
            )
        }
    }

    // 类型为3时额外加载缩略图
    private fun loadPreview(data: PhotoData, view: ViewHolder) {
        // Only type 3 fetches the thumbnail, whose URL is then resolved with thumbPhotoType rather
        // than with 3.
        if (data.photoType == 3) {
            loadPhoto(
                data = data,
                view = view,
                thumb = true,
            )
        }
    }

    private fun showFallback(view: ViewHolder) {
        view.photoView.visibility = View.GONE
        // Without a background, only the photo view is hidden and the indicator keeps running.
        if (!hasBackground) {
            return
        }
        hideLoading(view.processBar)
        view.bgView.visibility = View.VISIBLE
        view.bgView.loadResId(R.drawable.photo_placeholder)
    }

    private fun showPhoto(view: ViewHolder, thumb: Boolean) {
        // A thumbnail success changes no visibility, so the full photo's outcome alone decides
        // what is shown.
        if (thumb) {
            return
        }
        hideLoading(view.processBar)
        view.bgView.visibility = View.GONE
        view.photoView.visibility = View.VISIBLE
    }

    private fun launchOnScope(action: () -> Unit) {
        getLifecycleScope()?.launch {
            action()
        }
    }

    /**
     * 重置缩放比例
     *
     * @param [position] 位置
     */
    fun resetZoom(position: Int) {
        val view = holders[position]?.photoView
        // Skips positions with no cached holder and photo views that are not visible, such as
        // after a failed load.
        if (view == null || view.visibility != View.VISIBLE) {
            return
        }
        view.c0()
    }

    /**
     * click事件接口
     *
     */
    interface OnPhotoClickListener {
        fun onClick()
    }

    /**
     * view持有类
     *
     * @property rootView 根视图
     * @property photoView 照片视图
     * @property bgView 加载失败背景视图
     * @property processBar 进度条
     */
    data class ViewHolder(
        val rootView: View,
        val photoView: PhotoDraweeView,
        val bgView: AsyncImageView,
        val processBar: ImageView,
    )

    companion object {

        /**
         * Tag for the debug logs written by the load callbacks.
         */
        const val TAG = "PhotoViewPageAdapter"
    }
}
