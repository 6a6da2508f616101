package com.dalveren.android.fullscreen

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.ConfigBundle
import app.imageloader.ImageLoaderManager
import app.media2.MediaItem

/**
 * The full-screen browser of [ImageBrowserActivity]: one page per item (an [MediaItem]; images
 * through the image loader, videos on a [PlayerView] that plays only while its page is shown) and
 * page dots, starting at [initIndex]. [resultIntent] tells where browsing stopped: "curIndex", and
 * on a video page "curTime" (seconds) and "isPlaying".
 */
internal class ImageBrowserView(context: Context, initIndex: Int, items: List<Parcelable>) : FrameLayout(context) {
    private val media: List<MediaItem> = items.map { it as MediaItem }
    private val pager = ViewPager(context)
    private val indicator = PageIndicatorView(context)
    private val players = SparseArray<PlayerView>()
    private var current = initIndex.coerceIn(0, media.size - 1)

    init {
        setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = media.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = media[position]
                val page: View = if (item.isVideo()) {
                    PlayerView(context, null).also {
                        it.play(item.getUrl(), -1, position == current, 0)
                        players.put(position, it)
                    }
                } else {
                    ImageView(context).also {
                        it.scaleType = ImageView.ScaleType.FIT_CENTER
                        ImageLoaderManager.getImageLoader(ConfigBundle("com.dalveren.android.fullscreen", "fullscreen", HashMap()))
                            .createRequestManager(context).loadUrl(item.getUrl()).into(it)
                    }
                }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                players[position]?.release()
                players.remove(position)
                container.removeView(obj as View)
            }
        }
        pager.currentItem = current
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.updateIndicator(current, false)
                players[current]?.getPlayer()?.playWhenReady = false
                current = position
                indicator.updateIndicator(current, true)
                players[current]?.getPlayer()?.playWhenReady = true
            }
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.setIndicators(media.size)
        indicator.updateIndicator(current, true)
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun resultIntent(): Intent {
        val intent = Intent().putExtra("curIndex", current)
        players[current]?.getPlayer()?.let {
            intent.putExtra("curTime", (it.currentPosition / 1000).toInt()).putExtra("isPlaying", it.playWhenReady)
        }
        return intent
    }

    fun release() {
        for (i in 0 until players.size()) {
            players.valueAt(i).release()
        }
        players.clear()
    }
}
