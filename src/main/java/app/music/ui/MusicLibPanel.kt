/*
 * A horizontal music-library panel that lists tracks from SSZMusicPanelViewModel, takes a tapped
 * track through download, loudness analysis and selection, and reports each change to a
 * MusicPanelListener. A tap sets the adapter's click position. View-model callbacks then report
 * download state, progress and analysis. Once a track is analysed and is still the clicked one, it
 * becomes the selected position and the listener is told. panelShown gates these late callbacks,
 * and reportedMissionIds keeps each visible item from being reported more than once while the
 * panel is shown.
 */
package app.music.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ids.R
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import app.log3.MediaLog
import app.media.tracking.MediaPageHelper
import app.res.ResourceUtils
import app.ui2.ToastUtils
import app.ui2.ViewGestureUtils
import app.ui2.ViewMarginHelper
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.panel.music.SSZMusicPanelViewModel
import com.dalveren.sz.sysalia.widget.LoadingFailedView
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView

@SuppressLint("ViewConstructor")
class MusicLibPanel(context: Context, val viewModel: SSZMusicPanelViewModel, private val callback: MusicPanelListener) : FrameLayout(context) {

    private val TAG = "SSZMusicLibView"

    private val bottomTrimmer: ImageView
    private val musicList: RecyclerView
    private val loadingView: SSZMediaLoadingView
    private val cover: FrameLayout
    private val loadingFailedView: LoadingFailedView
    private val title: TextView

    private val musicLibAdapter: MusicAdapter = MusicAdapter()

    /**
     * Set by applyUsedMusic and cleared by handleMusicPanelHide; while false, analysis and
     * download-state callbacks only redraw rows and do not select or auto-analyse.
     */
    private var panelShown = false

    /**
     * Music ids already reported as visible during the current showing, so each id is reported at
     * most once until the panel hides.
     */
    private val reportedMissionIds = HashSet<String>()

    /**
     * Undoes a pending pick: hides the trimmer, forgets the clicked row and redraws every row. It
     * sends a deselect only if the track is still in the data source, since indexOf returns -1
     * when it is not.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun failToDownloadCallback(musicInfo: MusicInfo) {
        bottomTrimmer.visibility = View.INVISIBLE
        musicLibAdapter.resetClickPos()
        musicLibAdapter.notifyDataSetChanged()
        val posOnDataList = viewModel.musicLibDataSource.indexOf(musicInfo)
        if (posOnDataList >= 0) {
            handleSelectCallback(false, posOnDataList)
        }
    }

    init {
        ViewMarginHelper.init(context)
        LayoutInflater.from(context).inflate(R.layout.ssz_layout2_music_lib_panel, this)
        bottomTrimmer = findViewById(R.id.iv_trimmer)
        musicList = findViewById(R.id.rv_music)
        loadingView = findViewById(R.id.loading)
        loadingView.setTvColor(R.color.loading_text)
        cover = findViewById(R.id.fl_container)
        loadingFailedView = findViewById(R.id.v_loading_failed)
        title = findViewById(R.id.tv_title)
        title.text = ResourceUtils.getString(R.string.music_lib_title)
        ViewGestureUtils.postGestureExclusion(cover, false)
        initMusicList()
        initListener()
    }

    /**
     * Entry point for restoring a track when the panel opens. With confirm, a track that no longer
     * exists is rejected with a toast and adjustDataOrder is skipped. Without confirm, a non-null
     * track is cloned into tempMusicInfo (left unchanged if cloning fails), and null clears both
     * stored tracks and the adapter positions. A confirm call with null data just stores null and
     * reorders.
     */
    fun applyUsedMusic(data: MusicInfo?, confirm: Boolean) {
        panelShown = true

        viewModel.curUsedMusicInfo = data
        if (confirm) {
            if (data != null && !viewModel.checkIsExist(data)) {
                ToastUtils.showShortToastWithIconById(context.applicationContext, R.string.music_not_exist)
                failToDownloadCallback(data)
                return
            }
        } else if (data != null) {
            try {
                viewModel.tempMusicInfo = data.clone() as MusicInfo?
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        } else {
            viewModel.tempMusicInfo = null
            viewModel.curUsedMusicInfo = null
            musicLibAdapter.resetClickPos()
            musicLibAdapter.resetSelectPos()
        }

        adjustDataOrder()
        if (data != null) {
            viewModel.reportMusicTabImpressionMusicUse(1)
        }
    }

    /**
     * Rebuilds the list around curUsedMusicInfo. A track that still exists is removed and added
     * back, and the selection is set to index 1. A missing track clears the selection to -1 with a
     * toast and a deselect callback, but only local music is also removed from the data. With no
     * current track, the adapter's previous selection is kept.
     */
    public fun adjustDataOrder() {

        var newSelectPos = musicLibAdapter.getSelectPos()
        viewModel.resetData()

        viewModel.curUsedMusicInfo?.let { curMusicInfo ->

            if (curMusicInfo.isLocalMusic) {
                if (!viewModel.checkIsExist(curMusicInfo)) {
                    viewModel.removeCurrentMusic()
                    musicLibAdapter.resetClickPos()
                    ToastUtils.showShortToast(context, ResourceUtils.getString(R.string.music_not_exist))
                    newSelectPos = -1
                    MediaLog.logDebug(TAG, "adjustDataOrder：带过来的是本地音乐不存在")
                    callback.onSelectChanged(false, null, -1)
                } else {
                    viewModel.removeCurrentMusic()
                    viewModel.addCurrentMusic()
                    callback.setBgmVolume(curMusicInfo.volume)
                    newSelectPos = 1
                }
            } else {
                if (viewModel.checkIsExist(curMusicInfo)) {
                    viewModel.removeCurrentMusic()
                    viewModel.addCurrentMusic()
                    callback.setBgmVolume(curMusicInfo.volume)
                    newSelectPos = 1
                } else {
                    musicLibAdapter.resetClickPos()
                    callback.onSelectChanged(false, null, -1)
                    ToastUtils.showShortToast(context, ResourceUtils.getString(R.string.music_not_exist))
                    newSelectPos = -1
                }

            }
        }

        // Refreshes the download state of every row before the adapter receives the list, so the
        // rows draw current states.
        val size = viewModel.musicLibDataSource.size
        for (pos in 0 until size) {
            viewModel.checkMusicDownloadState(pos)
        }
        setTrimmerVisibility(-1 != newSelectPos)
        musicLibAdapter.shiftSelectPos(newSelectPos)
        musicLibAdapter.shiftClickPos(newSelectPos)
        musicLibAdapter.setMusicList(viewModel.musicLibDataSource)
    }

    /**
     * Called when a track finishes analysis. It is applied only if that row is still the clicked
     * one. Otherwise the user has tapped elsewhere, and the row is merely redrawn to clear its
     * busy state.
     */
    public fun onMusicAnalyzed(position: Int) {
        if (!panelShown) {
            MediaLog.logDebug(TAG, "handleAnalyzedDone: panel gone return")
            return
        }
        if (musicLibAdapter.getClickPos() == position) {
            musicLibAdapter.shiftSelectPos(position)
            musicLibAdapter.notifyItemChanged(position)
            val previousSelectPos = musicLibAdapter.getPreviousSelectPos()
            // A use impression is reported only when nothing was selected before. When something
            // was, the old selected row is redrawn so it loses its highlight.
            if (-1 == musicLibAdapter.getPreviousSelectPos()) {
                viewModel.reportMusicTabImpressionMusicUse(position)
            } else {
                musicLibAdapter.notifyItemChanged(previousSelectPos)
            }
            handleSelectCallback(true, position)
            setTrimmerVisibility(viewModel.checkTrimVisibleState(position))
            updateSeekBar()
            viewModel.reportMusicTabImpressionMusicClickUse(musicLibAdapter.getClickPos())
        } else {
            musicLibAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Reads the MusicInfo at position, so position must index musicLibDataSource. The listener is
     * notified before the seek bar is refreshed.
     */
    private fun handleSelectCallback(select: Boolean, position: Int) {
        MediaLog.logDebug(TAG, "handleMusicSelectCallback：select = $select ; position = $position")
        val musicInfo = viewModel.musicLibDataSource[position] as MusicInfo
        callback.onSelectChanged(select, musicInfo, position)
        updateSeekBar()

        viewModel.reportMusicSelected(select, musicInfo)
    }

    /**
     * Runs when the trimmer is tapped. It refreshes the path and state of the selected row and
     * hands the track to the listener only when the view model returns one.
     */
    fun confirmSelectedMusic() {
        val selectPos = musicLibAdapter.getSelectPos()
        viewModel.checkMusicPath(selectPos)
        viewModel.checkMusicDownloadState(selectPos)?.let { info ->
            callback.onMusicClicked(info)
        }
    }

    /**
     * Posted so it runs after the list has laid out. Visible positions map to child views by
     * subtracting the first visible position, because RecyclerView children are indexed from the
     * first attached item.
     */
    public fun scheduleImpressionCheck() {
        musicList.post {
            val layoutManager = musicList.layoutManager as LinearLayoutManager?
                    ?: return@post

            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            if (firstVisibleItem <= lastVisibleItem) {
                for (i in firstVisibleItem..lastVisibleItem) {
                    // Items that isViewHeightHidden reports as hidden at a 0.5 ratio are not
                    // counted as seen.
                    val hidden = MediaPageHelper.isViewHeightHidden(
                            musicList.getChildAt(i - firstVisibleItem), 0.5f)
                    if (!hidden) {
                        val info = viewModel.musicLibDataSource[i] as MusicInfo
                        // Items with an empty id are never reported.
                        if (!TextUtils.isEmpty(info.musicId) && !reportedMissionIds.contains(info.musicId)) {
                            reportedMissionIds.add(info.musicId)
                            viewModel.reportMusicItemPercentImpression(info, i - 1)
                        }
                    }
                }
            }
        }
    }

    fun reportTrim(musicInfo: MusicInfo, clickConfirm: Boolean, clickCancel: Boolean, hasTrim: Boolean) {
        viewModel.reportMusicTrim(musicInfo, clickConfirm, clickCancel, hasTrim)
    }

    /**
     * The seek bar is enabled exactly when the adapter holds a selection.
     */
    fun updateSeekBar() {
        callback.setSeekBarState(-1 != musicLibAdapter.getSelectPos())
    }

    fun setTrimmerVisibility(show: Boolean) {
        if (show) {
            bottomTrimmer.visibility = View.VISIBLE
        } else {
            bottomTrimmer.visibility = View.INVISIBLE
        }
    }

    private fun initMusicList() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        musicList.layoutManager = layoutManager
        (musicList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        musicList.setHasFixedSize(true)
        musicList.setItemViewCacheSize(5)
        OverScrollDecoratorHelper.setUpOverScroll(musicList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        musicList.adapter = musicLibAdapter
        // Impressions are checked only when scrolling settles, not on every scroll frame.
        musicList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    scheduleImpressionCheck()
                }
            }
        })
    }

    /**
     * Swaps the list and spinner for the failure view. retryLoad switches them back and reloads.
     */
    fun showLoadError() {
        musicList.visibility = View.GONE
        loadingFailedView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        MediaLog.logDebug(TAG, "onLoadError")
    }

    /**
     * Downloads only if the clicked row still holds the same musicId. A request for a track the
     * user has moved away from is ignored.
     */
    fun downloadCurrentMusic(musicInfo: MusicInfo) {
        val clickPos = musicLibAdapter.getClickPos()
        if (viewModel.checkPosValidate(clickPos)) {
            val lastClick = viewModel.musicLibDataSource[clickPos] as MusicInfo
            if (lastClick.musicId == musicInfo.musicId) viewModel.downloadMusic(clickPos)
        }
    }

    private fun initListener() {
        loadingFailedView.setLoadingFailedCallback { retryLoad() }
        bottomTrimmer.setOnClickListener { confirmSelectedMusic() }
        // The view model drives the panel through these callbacks. onListLoaded reorders the list,
        // shows it in place of the spinner and runs a first impression check.
        viewModel.libCallback = object : SSZMusicPanelViewModel.MusicLibCallback {

            override fun onError(code: Int, errMsg: String?) {
                MediaLog.logDebug(TAG, "onGetMusicListError：code = $code ; errMsg = $errMsg")
                showLoadError()
            }

            override fun onStateChanged(state: Int, position: Int) {
                MediaLog.logDebug(TAG, "onDownloadStateChange：state = $state ; position = $position")
                handleDownloadStateChange(state, position)
            }

            override fun onProgress(progress: Long, total: Long, position: Int) {
                MediaLog.logDebug(TAG, "onDownloading： position = $position ; progress = $progress")
                musicLibAdapter.notifyItemChanged(position)
            }

            override fun onListLoaded() {
                adjustDataOrder()
                musicLibAdapter.setMusicList(viewModel.musicLibDataSource)
                loadingView.visibility = View.GONE
                musicList.visibility = View.VISIBLE
                scheduleImpressionCheck()
            }
            override fun onDownloadFailed(position: Int) {
                MediaLog.logDebug(TAG, "onMusicAnalyzedDone： position = $position")
                onMusicAnalyzed(position)
            }
        }
        musicLibAdapter.setCallback(object : MusicAdapter.MusicCallback {

            // A deselect only recomputes the trimmer from the current selection and notifies the
            // listener. A select runs the full download and analysis flow.
            override fun onItemSelected(position: Int, selected: Boolean) {
                if (selected) {
                    handleMusicSelect(position)
                } else {
                    setTrimmerVisibility(-1 != musicLibAdapter.getSelectPos())
                    handleSelectCallback(false, position)
                }
            }

            override fun onCoverClick() {
                callback.onCancel()
            }
        })

        // The first load is delayed by 300 ms after construction.
        postDelayed({ viewModel.loadMusicData() }, 300)

        // The Context must be a LifecycleOwner, or this cast throws. Each time the panel is shown,
        // the list scrolls back to the start.
        viewModel.panelShow.observe(context as LifecycleOwner) {
            if (it) {
                musicList.scrollToPosition(0)
            }
        }
    }

    fun retryLoad() {
        loadingView.visibility = View.VISIBLE
        loadingFailedView.visibility = View.GONE
        viewModel.loadMusicData()
    }

    /**
     * An invalid position means the row is stale, so it is removed from the data and the adapter.
     * Otherwise the track's stored state picks the step. Any other state, or a null info, does
     * nothing.
     */
    private fun handleMusicSelect(position: Int) {
        if (!viewModel.checkPosValidate(position)) {
            viewModel.removeMusic(position)
            musicLibAdapter.notifyItemRemoved(position)
            return
        }

        viewModel.checkMusicPath(position)

        val info = viewModel.checkMusicDownloadState(position)
        val state = info?.state
        // States: 0 not downloaded, 2 downloading, 4 downloaded, 5 analysing, 6 analysed
        if (state == 0) {
            MediaLog.logDebug(TAG, " handleMusicSelect: 未下载音乐 下载音乐")
            viewModel.downloadMusic(position)
        } else {
            // An analysed track is applied at once. The new and old selected rows are redrawn, its
            // rank is raised, and it becomes curUsedMusicInfo before the listener is told.
            if (6 == state) {
                MediaLog.logDebug(TAG, " handleMusicSelect: 计算响度完成 应用 ")
                musicLibAdapter.shiftSelectPos(position)
                musicLibAdapter.notifyItemChanged(position)
                musicLibAdapter.notifyItemChanged(musicLibAdapter.getPreviousSelectPos())
                setTrimmerVisibility(viewModel.checkTrimVisibleState(position))
                viewModel.addRankForInfo(position)
                viewModel.curUsedMusicInfo = info

                handleSelectCallback(true, position)

                viewModel.reportMusicTabImpressionMusicClickUse(musicLibAdapter.getClickPos())
                viewModel.reportMusicTabImpressionMusicUse(musicLibAdapter.getClickPos())

                updateSeekBar()
            } else if (4 == state) {
                MediaLog.logDebug(TAG, " handleMusicSelect: 已下载音乐 计算响度")
                // The state is set to analysing locally before analyzeMusic runs, so the row shows
                // progress right away and a repeat tap falls into the busy branch.
                info?.state = 5
                musicLibAdapter.notifyItemChanged(position)
                viewModel.analyzeMusic(position)
            } else if (2 == state || 5 == state) {
                MediaLog.logDebug(TAG, " handleMusicSelect: 下载音乐中/计算响度中")
                musicLibAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * The state is written only when the position is valid, but the row is redrawn either way.
     * Automatic follow-up happens only for the clicked row while the panel is shown: downloaded
     * (4) starts analysis, and -1 shows a download-failed toast.
     */
    private fun handleDownloadStateChange(state: Int, position: Int) {
        if (viewModel.checkPosValidate(position)) {
            (viewModel.musicLibDataSource[position] as MusicInfo).state = state
        }

        musicLibAdapter.notifyItemChanged(position)
        if (musicLibAdapter.getClickPos() == position) {
            if (!panelShown) {
                MediaLog.logDebug(TAG, "handleOnDownloadStateChange: panel gone return")
                return
            }
            if (4 == state) {
                viewModel.analyzeMusic(position)
            } else if (-1 == state) {
                ToastUtils.showShortToastById(context, R.string.music_download_failed)
            }
        }
    }

    /**
     * Hands the final selection to the view model, stops late callbacks from selecting, and clears
     * reported ids so the next showing reports impressions again.
     */
    public fun handleMusicPanelHide() {
        panelShown = false
        viewModel.handleMusicPanelHide(musicLibAdapter.getSelectPos())
        reportedMissionIds.clear()
    }
}
