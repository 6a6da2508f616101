/*
 * Hosts a two-tab pager whose page 0 is the music list and page 1 is the volume view, and acts as
 * the listener for both pages. Events from the pages are forwarded to the optional callback, and
 * music selection is also bridged into the volume view so that the selected track takes the
 * current slider level. The owner pushes state back in through loadMusic, applyMusicEdit,
 * resetMusicList and updateVolumes, which delegate to one page or the other. Page selection is
 * reported to the view model, with an extra impression check whenever the music page is shown.
 */
package app.music.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ids.ResourceIds
import app.ids.StringRes2
import app.ids.ViewIds
import com.google.android.material.tabs.TabLayout
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.panel.music.SSZMusicPanelViewModel
import com.dalveren.sz.sysalia.ui.viewpager.WrapContentNoScrollViewPager
import util.ResourceUtils

/**
 * Music panel with a music list page and a volume page.
 */
@SuppressLint("ViewConstructor")
class MusicPanelView2(
    context: Context,
    val viewModel: SSZMusicPanelViewModel,
    private val callback: MusicItemListener?
) : FrameLayout(context), MusicPanelListener, VolumeListener {

    private val viewPager: WrapContentNoScrollViewPager
    private val volumeView: MusicVolumeView
    private val musicListView: MusicLibPanel

    init {
        LayoutInflater.from(context)
            .inflate(ResourceIds.musicPanelLayout, this)
        // The layout is inflated with this view as its root, so these lookups find views inside
        // the panel.
        viewPager = findViewById(ViewIds.vp)

        val tabLayout: TabLayout = findViewById(ViewIds.tl_music_panel)

        // The panel passes itself as the VolumeListener, so both sliders report through
        // onBusinessVolumeChanged and onBusinessVolumeAdjusted below.
        volumeView = MusicVolumeView(context, businessType = 0, this)
        musicListView = MusicLibPanel(context, viewModel, this)
        // List order fixes the page index: 0 is the music list and 1 is the volume view. It must
        // match the order of titles in PanelPagerAdapter.
        val pages = listOf(musicListView, volumeView)
        viewPager.adapter = PanelPagerAdapter(pages)

        // With autoRefresh set to false, TabLayout builds its tabs once from the adapter's titles
        // and does not rebuild them on adapter changes.
        tabLayout.setupWithViewPager(viewPager, false)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            // Fires only when the page actually changes. Returning to position 0 reruns the list's
            // impression check and reports a tab impression each time.
            override fun onPageSelected(position: Int) {
                callback?.onPositionChanged(position)
                viewModel.reportMusicPanelSelected(position)
                if (position == 0) {
                    musicListView.scheduleImpressionCheck()
                    viewModel.reportMusicTabImpression()
                }
            }
        })
    }

    override fun onMusicClicked(musicInfo: MusicInfo) {
        callback?.onMusicPrepared(musicInfo)
    }

    /**
     * On select, the stored music rate is copied into musicInfo and written back to the bottom
     * slider before enabling it. For example, with a rate of 0.6, the slider is set to 60 even
     * though an earlier disable left it at 0. A select with a null musicInfo leaves the sliders
     * alone but is still forwarded.
     */
    override fun onSelectChanged(select: Boolean, musicInfo: MusicInfo?, position: Int) {
        if (select) {
            musicInfo?.let {
                val videoVolume = volumeView.getChangeBottomSeekBarProgress()
                musicInfo.volume = videoVolume
                volumeView.setBottomSeekBarProgress(videoVolume)
                volumeView.setBottomSeekBarState(true)
            }
        } else {
            volumeView.setBottomSeekBarState(false)
        }
        callback?.onMusicSelected(select, musicInfo)
    }

    override fun onCancel() {
        callback?.onPlaybackStopped()
    }

    /**
     * Bottom (music) slider changes are forwarded with false as the first argument, and top
     * (original sound) changes with true.
     */
    override fun onBusinessVolumeChanged(businessType: Int, rate: Float, fromUser: Boolean) {
        callback?.onVolumeChanged(false, rate, fromUser)
    }

    override fun onBusinessVolumeAdjusted(businessType: Int, rate: Float, fromUser: Boolean) {
        callback?.onVolumeChanged(true, rate, fromUser)
    }

    override fun setBgmVolume(rate: Float) {
        volumeView.setBottomSeekBarProgress(rate)
    }

    override fun setSeekBarState(enable: Boolean) {
        volumeView.setBottomSeekBarState(enable)
    }

    fun loadMusic(musicInfo: MusicInfo) {
        musicListView.downloadCurrentMusic(musicInfo)
    }

    fun applyMusicEdit(
        musicInfo: MusicInfo,
        confirm: Boolean,
        cancel: Boolean,
        hasTrim: Boolean
    ) {
        musicListView.reportTrim(musicInfo, confirm, cancel, hasTrim)
    }

    fun resetMusicList() {
        musicListView.handleMusicPanelHide()
    }

    fun updateVolumes(
        musicInfo: MusicInfo?,
        keepOriginalVolume: Boolean,
        originalVolume: Float,
        musicVolume: Float,
        trimBack: Boolean
    ) {
        musicListView.applyUsedMusic(musicInfo, trimBack)
        if (!keepOriginalVolume) {
            volumeView.setTopSeekBarState(false)
        } else {
            volumeView.setTopSeekBarState(true)
            volumeView.setTopSeekBarProgress(originalVolume)
        }
        musicInfo?.let {
            volumeView.setBottomSeekBarProgress(musicVolume)
            volumeView.setBottomSeekBarState(true)
        }
        // Re-reports the panel selection only while the music page is visible.
        if (viewPager.currentItem == 0) {
            viewModel.reportMusicPanelSelected(0)
        }
    }

    /**
     * Serves the two prebuilt page views instead of creating new ones. Each view is added to the
     * pager when instantiated and removed when destroyed, and its identity serves as the page key.
     */
    private inner class PanelPagerAdapter(pages: List<View>) : PagerAdapter() {

        private val pages = pages
        /**
         * Two titles, indexed by page position, matching the two pages passed in.
         */
        private val titles = arrayOf(
            ResourceUtils.getString(StringRes2.musicTabTitle),
            ResourceUtils.getString(StringRes2.volumeTabTitle),
        )

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return o === view
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            container.removeView(o as View)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
