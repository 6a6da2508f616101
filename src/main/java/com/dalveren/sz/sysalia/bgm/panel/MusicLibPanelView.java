/*
 * Shows a horizontal strip of music items and moves each item through download, loudness analysis
 * and application, reporting the results to a MusicLibPanelViewCallback host. initView builds the
 * views. initData creates a MusicHelper whose results come back through weakly held callbacks into
 * the handle methods. handleMusicListSuccess puts a header entry at index 0 of hotList, and
 * refreshMusicList then copies that list into the adapter. Taps go from handleItemClick to
 * handleMusicSelect, which acts on MusicInfo.state: 0 not downloaded, 2 downloading, 4 downloaded,
 * 5 analyzing, 6 ready to apply. originalMusic, set by setSelectedMusic, is the baseline that
 * checkMusicChange compares with the playing item when hidePanel runs.
 */
package com.dalveren.sz.sysalia.bgm.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMusicResponse;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.widget.LoadingFailedView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import bus.MediaEventBus;
import events.MusicDownloadResultEvent;
import events.MusicResultEvent;
import sysalia.R;
import ids.LayoutIds;
import ids.StringIds;
import app.ids.ViewIds;
import app.log3.MediaLog;
import aac.MediaFileUtils;
import app.music.MusicHelper;
import resources.ResourceUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.ui2.ToastUtils;
import app.ui2.ViewGestureUtils;
import app.ui2.ViewMarginHelper;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 音乐库拓展页view
 */
public class MusicLibPanelView extends RelativeLayout {
    private static final String TAG = "MusicLibPanelView";

    /**
     * Horizontal list of music items; reportVisibleMusic reads its layout manager as a
     * LinearLayoutManager.
     */
    public RecyclerView recyclerView;
    /**
     * Holds the displayed list and the playing, selected, clicked and previous positions that most
     * methods here read; a playing position of -1 means nothing is playing.
     */
    public MusicListAdapter musicAdapter;
    public SSZMediaLoadingView loadingView;
    public LoadingFailedView loadFailedView;
    public FrameLayout contentFrame;
    // 音乐来源列表，用于排序相关处理
    public List<MusicInfo> hotList;
    // 数据源
    public List<MusicInfo> displayList;
    public ImageView trimButton;
    public TextView titleText;
    public Tracker trackHelper;
    /**
     * Passed to every tracking call, to each list fetch and to SSZMediaManager lookups; getData
     * reads it, so setJobId has to run before initData for the fetch to carry a job.
     */
    public String jobId;
    // 当前选中的音乐  单个选中
    public MusicInfo selectedMusic;
    // 用户选中音乐修改前状态，手动触发 拓展页退出时使用
    public MusicInfo originalMusic;
    // 保存上一次选中的内容
    public MusicInfo lastSelectedMusic;
    // 所属页面位置
    public int pageIndex;

    /**
     * List category sent with each fetch; the constructor sets it to "hot" and nothing in this
     * class changes it.
     */
    public String listType;
    /**
     * May be null; report page tags then use an empty route sub page name.
     */
    public EditMediaParams editMediaParams;
    /**
     * Created in initData, so it is null until then; reDownloadMusic is the only method that
     * checks for that.
     */
    public MusicHelper musicHelper;

    // 数据是否加载成功
    public boolean dataLoaded = false;
    // 是否是第一次设置选中音乐
    public boolean isFirstSelect = true;

    public Object lock = new Object();

    /**
     * Every call site checks this for null, so the panel runs without a host but then tells nobody
     * about selection, volume or changes.
     */
    public MusicLibPanelViewCallback callback;

    public void setMusicLibPanelViewCallback(MusicLibPanelViewCallback callback) {
        this.callback = callback;
    }

    // 避免重复上报，存储已上报的 musicId
    public final HashSet<String> reportedMusicIds = new HashSet<>();

    public MusicLibPanelView(Context context) {
        this(context, null);
    }

    public MusicLibPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * listType is set before initView, and all view fields are bound during construction, so the
     * view is complete once created but holds no data until initData.
     */
    public MusicLibPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.listType = "hot";
        initView();
    }

    /**
     * Inflates the layout into this view and binds the child views. It also gives the failed view
     * a retry callback that refetches the list. musicAdapter is created in setupRecyclerView here,
     * so it exists from construction on.
     */
    public final void initView() {
        trackHelper = MediaTracker.getTrackingClient();
        ViewMarginHelper.init(getContext());
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.musicLibPanel, this, true);
        trimButton = rootView.findViewById(ViewIds.trimButton);
        recyclerView = rootView.findViewById(ViewIds.musicRecyclerView);
        loadingView = rootView.findViewById(ViewIds.loadingView);
        loadingView.setTvColor(R.color.loadingTextColor);
        contentFrame = rootView.findViewById(ViewIds.contentFrame);
        loadFailedView = rootView.findViewById(ViewIds.loadFailedView);
        titleText = rootView.findViewById(ViewIds.titleText);
        titleText.setText(ResourceUtils.getString(StringIds.musicPanelTitle));
        loadFailedView.setLoadingFailedCallback(new LoadingFailedCallback(this));
        ViewGestureUtils.postGestureExclusion(contentFrame, false);

        setupRecyclerView();
        bindListeners();
    }

    /**
     * Reuses displayList when it already exists, emptying it, and creates a new MusicHelper on
     * each call before starting a fetch; the list, download, progress and analysis results all
     * come back through MusicListCallback.
     */
    public void initData() {
        if (null == displayList) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        musicHelper = new MusicHelper();
        musicHelper.setCallback(new MusicListCallback(this));
        getData();
    }

    private void getData() {
        MediaLog.logDebug(TAG, " getData: 加载music列表");
        musicHelper.fetchMusicList(jobId, listType, "");
    }

    public final void bindListeners() {
        // The trim button opens trimming for the playing item through handleMusicTrim.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleMusicTrim();
            }
        });

        // Image loads pause while the strip scrolls and resume once it settles, and exposure is
        // reported only at rest, so items flicked past are not counted.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    SSZMediaImageLoader.getLoader(getContext()).resumeRequests();
                    reportVisibleMusic();
                } else {
                    SSZMediaImageLoader.getLoader(getContext()).pauseRequests();
                }
            }
        });
    }

    public final void setupRecyclerView() {
        // Horizontal, not reversed, so adapter index 0 (the header entry) sits at the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        musicAdapter = new MusicListAdapter(getContext());
        // The item listener holds this view weakly, like the other nested callbacks.
        musicAdapter.setItemListener(new MusicAdapterCallback(this));
        recyclerView.setAdapter(musicAdapter);
    }

    /**
     * Clears the selection, playing state and trim button after a music has been applied; the
     * confirm callback, the confirm button update and the empty event are sent only when a
     * callback is set.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onMusicApplied(MusicInfo info) {
        trimButton.setVisibility(INVISIBLE);
        musicAdapter.clearSelection();
        musicAdapter.clearPlaying();
        musicAdapter.notifyDataSetChanged();
        if (null != callback) {
            callback.onMusicConfirmed(info);
            updateConfirmButton();
            postMusicEvent(null);
        }
    }

    /**
     * Scrolls back to the start and records a tab impression only once the list has loaded; before
     * that it only becomes visible, and handleMusicListSuccess records the impression when the
     * data arrives.
     */
    public void showPanel() {
        setVisibility(VISIBLE);
        if (dataLoaded) {
            if (null != recyclerView) {
                recyclerView.scrollToPosition(0);
            }
            trackHelper.trackMusicTabImpression(jobId, pageIndex);
        }
    }

    /**
     * 隐藏拓展页面
     */
    public void hidePanel(boolean hasApplied, boolean needConfirm) {
        // Before hiding, a playing item whose file is gone is dropped. Items outside hotList are
        // removed from the list, while hot items stay but lose their selection. The host and the
        // event bus are then told that nothing is selected.
        if (null != musicAdapter) {
            int clickPosition = musicAdapter.getPlayingPosition();
            if (-1 != clickPosition) {
                MusicInfo playingInfo = musicAdapter.getDataList().get(clickPosition);
                if (!musicHelper.isMusicFileExist(playingInfo)) {
                    if (!hotList.contains(playingInfo)) {
                        musicAdapter.getDataList().remove(playingInfo);
                    }
                    musicAdapter.clearSelection();
                    musicAdapter.clearPlaying();
                    musicAdapter.notifyDataSetChanged();
                    if (null != callback) {
                        callback.onMusicSelected(null, -1);
                    }
                    postMusicEvent(null);
                    ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringIds.musicFileNotExist));
                }
            }
        }
        // Keeps the previous value when nothing is selected, so lastSelectedMusic only ever
        // changes to a non-null choice.
        lastSelectedMusic = selectedMusic == null ? lastSelectedMusic : selectedMusic;
        musicAdapter.clearSelection();
        setVisibility(GONE);
        // needConfirm becomes notifyMusicChange's manualTriggerFinish flag; true skips the change
        // check and the onMusicChanged callback.
        notifyMusicChange(needConfirm);
        // Emptying the set lets the next showing report exposure of the same items again.
        reportedMusicIds.clear();
    }

    /**
     * When notify is false, a clone of locationInfo becomes originalMusic, the baseline that
     * checkMusicChange compares against; when it is true, the baseline is kept. A clone failure is
     * only printed and leaves the previous baseline.
     */
    public void setSelectedMusic(MusicInfo locationInfo, boolean manualTriggerFinish, boolean notify) {
        if (!notify) {
            if (locationInfo != null) {
                try {
                    originalMusic = (MusicInfo) locationInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                originalMusic = null;
            }
        }
        // 首次设置时同步确认按钮状态和音量
        if (isFirstSelect) {
            // isFirstSelect is cleared only inside this null check, so without a callback the
            // first-time branch runs again on later calls.
            if (null != callback) {
                callback.onConfirmStateChanged(manualTriggerFinish, false);
                if (locationInfo != null) {
                    callback.onVolumeChanged(true, locationInfo.volume);
                }
                isFirstSelect = false;
            }
        }
        selectedMusic = locationInfo;
        if (null != callback) {
            // The confirm control is always enabled and is shown only when a music is set; the
            // volume falls back to 0 when the selection is cleared.
            callback.onConfirmStateChanged(locationInfo != null, true);
            float tempVolume = selectedMusic == null ? 0f : selectedMusic.volume;
            callback.onVolumeChanged(true, tempVolume);
        }
        if (null != selectedMusic) {
            // Position 1 is reported because refreshMusicList places a usable selected music right
            // after the header entry at index 0.
            reportMusicSelect(1, selectedMusic.musicId);
        } else {
            // A null selection also clears the adapter's marks so no row stays highlighted.
            if (this.musicAdapter != null) {
                this.musicAdapter.clearSelection();
                this.musicAdapter.clearPlaying();
                this.musicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts on a tapped item according to its state. An item outside hotList whose file is missing
     * is first removed at its position, the selection is reset and a toast is shown. Hot items
     * skip this check and fall through to the state switch, which can start a download.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void handleMusicSelect(MusicInfo musicInfo, int position) {
        if (!hotList.contains(musicInfo) && !musicHelper.isMusicFileExist(musicInfo)) {
            musicAdapter.getDataList().remove(position);
            musicAdapter.clearPlaying();
            musicAdapter.clearSelection();
            musicAdapter.notifyDataSetChanged();
            if (null != callback) {
                callback.onMusicSelected(null, -1);
            }
            postMusicEvent(null);
            ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringIds.musicFileNotExist));
            MediaLog.logNotice(TAG, " handleMusicSelect: 音乐不存在");
            return;
        }

        // Remembered so the previously playing row can be redrawn at the end if this tap moved
        // playback elsewhere.
        int clickPosition = musicAdapter.getPlayingPosition();
        // The path is filled and the state raised before the switch, so a local music, which is
        // always at least state 4, or an already downloaded file goes straight to analysis or
        // apply instead of downloading.
        ensureMusicPath(musicInfo);
        updateMusicState(musicInfo);
        switch (musicInfo.state) {
            case 0:
                // 下载
                MediaLog.logDebug(TAG, " handleMusicSelect: 未下载音乐 下载音乐");
                musicHelper.startMusicDownload(musicInfo, position);
                break;
            case 2:
            case 5:
                // 重复处理
                MediaLog.logDebug(TAG, " handleMusicSelect: 下载音乐中/计算响度中");
                // Already downloading or analyzing: the row is only redrawn and no second job is
                // started.
                musicAdapter.notifyItemChanged(position);
                break;
            case 4:
                // 分析
                MediaLog.logDebug(TAG, " handleMusicSelect: 已下载音乐 计算响度");
                // State 5 is stored before analyzeMusic, so a further tap during analysis hits the
                // busy branch instead of starting another analysis.
                musicInfo.state = 5;
                musicAdapter.notifyItemChanged(position);
                musicHelper.analyzeMusic(musicInfo, position);
                break;
            case 6:
                // 应用
                if (!musicHelper.isMusicFileExist(musicInfo)) {
                    musicHelper.startMusicDownload(musicInfo, position);
                } else {
                    MediaLog.logDebug(TAG, " handleMusicSelect: 计算响度完成 应用 ");
                    // Playback moves to this row; both the new row and the adapter's previous
                    // position are redrawn so only one shows as playing.
                    musicAdapter.setPlayingPosition(position);
                    musicAdapter.notifyItemChanged(position);
                    musicAdapter.notifyItemChanged(musicAdapter.getPreviousPosition());
                    trackHelper.trackMusicUseClick(jobId, musicInfo.musicId, musicAdapter.getClickedPosition(), pageIndex);
                    reportMusicSelect(musicAdapter.getPlayingPosition(), musicInfo.musicId);
                    // The rank is assigned before the host is told, so the host and later reports
                    // see the hot-list rank.
                    assignRank(musicInfo);
                    if (null != callback) {
                        callback.onMusicSelected(musicInfo, position);
                    }
                    updateTrimVisibility(musicInfo);
                    updateConfirmButton();
                    postMusicEvent(musicInfo);
                }
                break;
            default:
                break;
        }
        // Redraws the row that was playing before the tap when playback moved or was cleared.
        if (clickPosition >= 0 && clickPosition != musicAdapter.getPlayingPosition()) {
            musicAdapter.notifyItemChanged(clickPosition);
        }
    }

    /**
     * Index 0 is the header entry, so both it and -1 (nothing playing) count as no music. A
     * playing item whose file is gone is dropped as in hidePanel. Otherwise the path and state are
     * refreshed, the host is asked to open trimming, and a mask edit event is reported.
     */
    public final void handleMusicTrim() {
        MediaLog.logDebug(TAG, "handleMusicTrim");
        if (null == musicAdapter) {
            MediaLog.logNotice(TAG, " handleMusicTrim: null == mAdapter return");
            return;
        }
        int selectedIndex = musicAdapter.getPlayingPosition();
        if (selectedIndex == -1 || selectedIndex == 0) {
            MediaLog.logNotice(TAG, " handleMusicTrim: 当前没有选择music return");
        } else {
            MusicInfo musicInfo = musicAdapter.getDataList().get(selectedIndex);
            if (!musicHelper.isMusicFileExist(musicInfo)) {
                if (!hotList.contains(musicInfo)) {
                    musicAdapter.getDataList().remove(musicInfo);
                }
                musicAdapter.clearPlaying();
                musicAdapter.clearSelection();
                musicAdapter.notifyDataSetChanged();
                if (null != callback) {
                    callback.onMusicSelected(null, -1);
                }
                postMusicEvent(null);
                ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringIds.musicFileNotExist));
                MediaLog.logNotice(TAG, " handleMusicTrim: 音乐文件不存在 return");
            } else {
                ensureMusicPath(musicInfo);
                updateMusicState(musicInfo);
                if (null != callback) {
                    callback.onTrimRequested(musicInfo);
                }
                // The rank is sent as a string and is the value assignRank derived from the item's
                // hot-list position.
                EventReporter.getInstance().reportMaskEdit(
                        SSZMediaManager.getInstance().getBusinessId(jobId),
                        "video_edit_page",
                        MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                        jobId,
                        "",
                        musicInfo.musicId,
                        musicInfo.title,
                        MediaPageHelper.getMusicAuthorId(musicInfo),
                        String.valueOf(musicInfo.rank),
                        MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic)
                );
            }
        }
    }

    /**
     * Without a loaded hotList there is nothing to rebuild from, so the current order is left as
     * it is.
     */
    public void resetLibOrder() {
        if (null == hotList || hotList.size() == 0) {
            MediaLog.logNotice(TAG, " resetLibOrder hotList empty return");
            return;
        }
        refreshMusicList();
    }

    /**
     * 刷新音乐列表
     */
    public final void refreshMusicList() {
        // Rebuilds displayList as a new copy of hotList, which drops items added to the adapter's
        // list since, and then places selectedMusic according to whether its file can be used.
        // clickPosition starts as the playing position and ends as 1 or -1, or stays unchanged
        // when nothing is selected.
        int clickPosition = musicAdapter.getPlayingPosition();
        displayList.clear();
        displayList = new ArrayList(hotList);
        if (null != selectedMusic) {
            // A local music whose file is gone is removed from the copy, and the selection is
            // dropped with a toast.
            if (selectedMusic.isLocalMusic && !musicHelper.isMusicFileExist(selectedMusic)) {
                // 本地音乐移除失效音乐处理
                displayList.remove(selectedMusic);
                musicAdapter.clearSelection();
                musicAdapter.notifyDataSetChanged();
                if (null != callback) {
                    callback.onMusicSelected(null, -1);
                }
                postMusicEvent(null);
                ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringIds.musicFileNotExist));
                clickPosition = -1;
            } else if (selectedMusic.isLocalMusic || musicHelper.isMusicFileExist(selectedMusic)) {
                displayList.remove(selectedMusic);
                displayList.add(1, selectedMusic);
                clickPosition = 1;
                //重置音量
                if (null != callback) {
                    callback.onVolumeChanged(true, selectedMusic.volume);
                }
            } else {
                // Remote music that is not downloaded is not shown as selected, and the user is
                // told its file is missing.
                musicAdapter.clearSelection();
                musicAdapter.notifyDataSetChanged();
                if (null != callback) {
                    callback.onMusicSelected(null, -1);
                }
                postMusicEvent(null);
                ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringIds.musicFileNotExist));
                clickPosition = -1;
            }
        }
        // States are raised for every item so that already downloaded files show as ready.
        for (MusicInfo musicInfo : displayList) {
            updateMusicState(musicInfo);
        }
        if (-1 != clickPosition) {
            // Shown whenever a position is kept, without the duration check that
            // updateTrimVisibility applies.
            trimButton.setVisibility(VISIBLE);
        }
        musicAdapter.setPlayingPosition(clickPosition);
        musicAdapter.setClickedPosition(clickPosition);
        musicAdapter.setDataList(displayList);
        musicAdapter.notifyDataSetChanged();
    }

    public void setJobId(String id) {
        this.jobId = id;
        MediaLog.logDebug(TAG, " setJobId: jobId:" + id);
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
        MediaLog.logDebug(TAG, " setPageIndex: index:" + index);
    }

    /**
     * Stores trim parameters on the playing item. With no playing item the index is -1, get
     * throws, and the exception is only logged.
     */
    public void setTrimResult(TrimAudioParams params) {
        try {
            musicAdapter.getDataList().get(musicAdapter.getPlayingPosition()).trimAudioParams = params;
        } catch (Exception e) {
            MediaLog.logVerbose(TAG, "setTrimResult Trim error:" + e.toString());
        }
    }

    /**
     * 重新下载音乐，位置取当前点击位置
     */
    public void reDownloadMusic(MusicInfo musicInfo) {
        // Uses the clicked position so that the resulting state callbacks pass the
        // clicked-position check in handleDownloadStateChange and go on to analysis.
        if (musicInfo != null) {
            MediaLog.logDebug(TAG, "reDownloadMusic: " + musicInfo.toString());
        } else {
            MediaLog.logDebug(TAG, "reDownloadMusic: null");
        }
        if (musicHelper == null) {
            MediaLog.logDebug(TAG, "reDownloadMusic musicHelper is null return!");
            return;
        }
        musicHelper.startMusicDownload(musicInfo, musicAdapter.getClickedPosition());
    }

    /**
     * Called on a fetch error; the list and spinner are hidden, and the failed view's retry leads
     * to reloadMusicList.
     */
    public final void showLoadFailed() {
        recyclerView.setVisibility(GONE);
        loadFailedView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    public final void reloadMusicList() {
        // Shows the loading view and refetches with the same arguments as getData; the result
        // returns through the same MusicListCallback.
        loadingView.setVisibility(VISIBLE);
        loadFailedView.setVisibility(GONE);
        musicHelper.fetchMusicList(jobId, listType, "");
    }

    public final void updateConfirmButton() {
        // The confirm control is always enabled and is shown only while some position is playing.
        int clickPosition = musicAdapter.getPlayingPosition();
        if (null != callback) {
            callback.onConfirmStateChanged(-1 != clickPosition, true);
        }
    }

    private String getBusinessId() {
        // Returns an empty string when no job is registered for jobId.
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job != null) {
            return job.getGlobalConfig().getGeneralConfig().getBusinessId();
        }
        return "";
    }

    public void setEditMediaParams(EditMediaParams editMediaParams) {
        this.editMediaParams = editMediaParams;
    }

    /**
     * 根据热门列表中的位置设置 rank
     */
    public final void assignRank(MusicInfo musicInfo) {
        // Only remote music whose rank is still -1 gets a rank, so a rank once set is kept. Index
        // 0 of hotList is the header, so the first song at index 1 gets rank 0. A music absent
        // from hotList gets indexOf -1 and therefore -2.
        if (null != musicInfo && null != hotList && !musicInfo.isLocalMusic && -1 == (musicInfo.rank)) {
            int index = hotList.indexOf(musicInfo);
            MediaLog.logDebug(TAG, "handleMusicSelect: rank = " + index);
            musicInfo.rank = index - 1;
        }
    }

    public final boolean checkMusicChange() {
        if (musicAdapter == null) {
            MediaLog.logNotice(TAG, " checkMusicChange: adapter == null return");
            return false;
        }
        // With nothing playing, a change exists only if there was a baseline, meaning the music
        // was removed.
        int selectPos = musicAdapter.getPlayingPosition();
        if (selectPos < 0) {
            MediaLog.logNotice(TAG, " checkMusicChange: 没有音乐选中 return");
            return originalMusic != null;
        }
        MusicInfo selectInfo = musicAdapter.getDataList().get(selectPos);
        boolean result = false;
        if (originalMusic != null && selectInfo != null) {
            // With the same non-empty musicId, only a different trim start or end counts as a
            // change; a different or empty id always counts.
            if (!TextUtils.isEmpty(originalMusic.musicId)
                    && !TextUtils.isEmpty(selectInfo.musicId)
                    && originalMusic.musicId.equals(selectInfo.musicId)) {
                if (originalMusic.getTrimEndTime() != selectInfo.getTrimEndTime()
                        || originalMusic.getTrimStartTime() != selectInfo.getTrimStartTime()) {
                    result = true;
                }
                MediaLog.logDebug(TAG, " checkMusicChange music has trim -----");
            } else {
                // 音乐ID不同，或者有一个为空
                result = true;
            }
        } else {
            // 一个为null，另一个不为null，存在变更
            if ((originalMusic == null && selectInfo != null) || (originalMusic != null && selectInfo == null)) {
                result = true;
            }
        }
        MediaLog.logDebug(TAG, " checkMusicChange: result = " + result);
        return result;
    }

    public final void reportMusicSelect(int clickPosition, String musicId) {
        // Forwards the given position, the music and the page index as a use impression.
        trackHelper.trackMusicUseImpression(
                jobId,
                musicId,
                clickPosition,
                pageIndex);
    }

    public void reportVisibleMusic() {
        String tempPageName = editMediaParams == null ? "" : editMediaParams.getRouteSubPageName();
        // Nothing is reported for an empty list.
        if (recyclerView == null || musicAdapter.getDataList().size() == 0) {
            return;
        }
        // Posted so that the visible range is read after the pending layout pass, for example
        // right after setDataList in handleMusicListSuccess.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    // Children are indexed from the first visible item, so adapter position i maps
                    // to child i minus first. Example: first 3 and last 5 read children 0 to 2 for
                    // positions 3 to 5.
                    View view = recyclerView.getChildAt(i - firstVisibleItemPosition);
                    // An item counts as seen unless MediaPageHelper.isViewWidthHidden judges it
                    // hidden at a 0.5 width fraction.
                    if (!MediaPageHelper.isViewWidthHidden(view, 0.5f)) {
                        String bizId = SSZMediaManager.getInstance().getBusinessId(jobId);
                        MusicInfo musicInfo = musicAdapter.getDataList().get(i);
                        if (musicInfo != null
                                && !TextUtils.isEmpty(musicInfo.musicId)
                                && !reportedMusicIds.contains(musicInfo.musicId)) {
                            MediaLog.logDebug(TAG, "percent musicItem: " + musicInfo.title);
                            // The id is recorded before reporting, so each musicId is reported
                            // once per showing until hidePanel empties the set.
                            reportedMusicIds.add(musicInfo.musicId);
                            // Reports i - 1 to leave out the header at index 0, so the first song
                            // is reported at position 0.
                            EventReporter.getInstance().reportEffectParams(
                                    MediaPageHelper.parseIntSafe(bizId),
                                    "video_edit_page",
                                    MediaPageHelper.getPrePageTag(jobId, tempPageName),
                                    jobId,
                                    musicInfo.musicId,
                                    MediaPageHelper.getMusicTabType(musicInfo.isLocalMusic),
                                    i - 1
                            );
                        }
                    }
                }
            }
        });
    }

    /**
     * 非手动终止时，音乐有变化则通知回调
     */
    public final void notifyMusicChange(boolean manualTriggerFinish) {
        // Skipped when manualTriggerFinish is true. Otherwise it reports "add" when there was no
        // baseline, and checkMusicChange then guarantees that a playing item exists. It reports
        // "cancel" with the baseline when nothing is playing, and "edit" with the playing item in
        // all other cases.
        if (manualTriggerFinish) {
            return;
        }
        boolean isMusicChanged = checkMusicChange();
        if (isMusicChanged) {
            MusicInfo info;
            String action;
            if (originalMusic == null) {
                action = "add";
                info = musicAdapter.getDataList().get(musicAdapter.getPlayingPosition());
            } else if (musicAdapter != null && musicAdapter.getPlayingPosition() < 0) {
                action = "cancel";
                info = originalMusic;
            } else {
                action = "edit";
                info = musicAdapter.getDataList().get(musicAdapter.getPlayingPosition());
            }
            if (callback!=null){
                callback.onMusicChanged(isMusicChanged, action, info);
            }
        }
    }

    /**
     * 更新音乐状态
     */
    public final void updateMusicState(MusicInfo musicInfo) {
        // Math.max keeps the state from moving backwards, so an item at 5 or 6 is never reset by
        // this call. Local music counts as downloaded: state 0 becomes 4, and state 6 stays 6.
        // Remote music takes the higher of its own state and MusicHelper's file state.
        if (musicInfo == null) {
            return;
        }
        if (musicInfo.isLocalMusic) {
            musicInfo.state = Math.max(musicInfo.state, 4);
        } else {
            musicInfo.state = Math.max(musicInfo.state, musicHelper.getMusicFileState(musicInfo));
        }
    }

    /**
     * 确保音乐路径存在
     */
    public final void ensureMusicPath(MusicInfo musicInfo) {
        // Fills the path only when it is empty, so a path set earlier is kept.
        if (TextUtils.isEmpty(musicInfo.musicPath)) {
            musicInfo.musicPath = musicHelper.getMusicFilePath(musicInfo);
        }
    }

    /**
     * 更新裁剪按钮可见性
     */
    public final void updateTrimVisibility(MusicInfo info) {
        if (info == null) {
            trimButton.setVisibility(INVISIBLE);
            MediaLog.logDebug(TAG, " checkTrimVisibleState: musicInfo == null 隐藏trim");
            return;
        }
        // Duration is read in milliseconds from the file at musicPath.
        long endMs = MediaFileUtils.getDurationMillis(info.musicPath);
        // The host gives the minimum in seconds; without a callback it is 0, so any positive
        // duration shows the button.
        int minDuration = callback != null ? callback.getMinTrimDuration() : 0;
        MediaLog.logDebug(TAG, "handleMusicSelect: durationSeconds = " + endMs / 1000L + " trimMinDuration = " + minDuration);
        // 时长大于配置值才支持裁剪，否则该音乐不支持裁剪，不显示按钮
        boolean visible = endMs > minDuration * 1000L;
        // Example: a minimum of 15 gives a 15000 ms threshold, so a 14 s clip hides the button and
        // a 16 s clip shows it.
        trimButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


    //下载中...
    public final void handleDownloading(int position) {
        // 已处于下载中则忽略
        if (musicAdapter.getDataList().get(position).state == 2) {
            // Progress arrives many times per download; only the first call sets state 2 and
            // redraws the row.
            MediaLog.logDebug(TAG, "handleOnDownloading " + " position:" + position + ", state is in progress return");
            return;
        }
        musicAdapter.getDataList().get(position).state = 2;
        musicAdapter.notifyItemChanged(position);
    }

    //下载状态变化
    public final void handleDownloadStateChange(int state, int position) {
        // The state is stored and the row redrawn for any position. The later steps run only for
        // the clicked position on a visible panel, so a download the user has moved away from
        // finishes without being applied.
        MusicInfo musicInfo = musicAdapter.getDataList().get(position);
        if (musicInfo == null) {
            return;
        }
        musicInfo.state = state;
        musicAdapter.notifyItemChanged(position);
        int mCurrentDownloadPosition = musicAdapter.getClickedPosition();
        // 下载完成回调需要与当前选中音乐进行校验
        if (mCurrentDownloadPosition != position) {
            return;
        }

        if (getVisibility() != VISIBLE) {
            MediaLog.logDebug(TAG, "handleOnDownloadStateChange: panel gone return");
            return;
        }
        //下载成功
        if (4 == state) {
            // On success the file path is stored and a download event posted, then loudness
            // analysis starts with state 5; handleAnalyzedDone continues from there.
            MusicInfo info = musicAdapter.getDataList().get(position);
            info.musicPath = musicHelper.getMusicFilePath(info);
            // 音乐下载成功事件
            MediaEventBus.getInstance().post(new MusicDownloadResultEvent(info));

            musicInfo.state = 5;
            musicHelper.analyzeMusic(musicInfo, position);
        }
        //下载失败
        if (-1 == state) {
            ToastUtils.showShortToastById(getContext(), StringIds.musicDownloadFailed);
            // After the check above, the clicked position equals position, so the failure event
            // carries the item that failed.
            MusicInfo info = musicAdapter.getDataList().get(musicAdapter.getClickedPosition());
            // 音乐下载失败事件
            MediaEventBus.getInstance().post(new MusicDownloadResultEvent(info));
        }
    }

    //分析
    public final void handleAnalyzedDone(int errCode, int position) {
        // State 6 is stored even when the panel is hidden, so a later tap applies the item
        // directly. Only the clicked item is applied: it becomes the playing position, and the
        // host and bus are told. The trim and confirm controls are updated. A selection report is
        // sent only when there was no previous position; otherwise the previous row is redrawn.
        musicAdapter.getDataList().get(position).state = 6;
        if (getVisibility() != VISIBLE) {
            MediaLog.logDebug(TAG, "handleAnalyzedDone: panel gone return");
            return;
        }
        if (musicAdapter.getClickedPosition() == position) {
            MusicInfo info = musicAdapter.getDataList().get(position);
            musicAdapter.setPlayingPosition(position);
            musicAdapter.notifyItemChanged(position);
            int previousPosition = musicAdapter.getPreviousPosition();
            if (musicAdapter.getPreviousPosition() == -1) {
                reportMusicSelect(position, info.musicId);
            } else {
                musicAdapter.notifyItemChanged(previousPosition);
            }
            if (null != callback) {
                callback.onMusicSelected(info, position);
            }
            postMusicEvent(info);
            updateTrimVisibility(info);
            updateConfirmButton();
            trackHelper.trackMusicUseClick(jobId, info.musicId, musicAdapter.getClickedPosition(), pageIndex);
        } else {
            musicAdapter.notifyItemChanged(position);
        }
    }

    public final void handleTurnToLibPage() {
        // Reached from a click on the adapter's blank area; the host decides what opening the
        // library page means.
        MediaLog.logDebug(TAG, "handleTurnToLibPage");
        if (null != callback) {
            callback.onTurnToLibPage();
        }
    }

    public final void handleItemClick(MusicListAdapter.MusicViewHolder holder) {
        // Tapping the selected item while it is playing turns it off: playback and selection
        // clear, its trim is dropped, and checkTrimState updates the host. Tapping the selected
        // item while another position plays resets the clicked position to the playing one, so
        // pending download or analysis results for the tapped item no longer pass their
        // clicked-position check. Any other tap goes to handleMusicSelect.
        MusicInfo musicInfo = holder.getMusicInfo();
        if (musicInfo == null) {
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        int selectedPosition = musicAdapter.getSelectedPosition();
        int playingPosition = musicAdapter.getPlayingPosition();
        if (selectedPosition == adapterPosition) {
            if (playingPosition == adapterPosition) {
                musicAdapter.clearPlaying();
                musicAdapter.clearSelection();
                musicInfo.trimAudioParams = null;
                checkTrimState(musicInfo);
                musicAdapter.notifyItemChanged(adapterPosition);
            } else {
                musicAdapter.setClickedPosition(playingPosition);
            }
        } else {
            handleMusicSelect(musicInfo, adapterPosition);
        }
    }

    public final void checkTrimState(MusicInfo musicInfo) {
        // Hides trim when nothing is playing; an item in state 6 is passed to the host as
        // confirmed, and an empty music event is posted.
        if (-1 == musicAdapter.getPlayingPosition()) {
            trimButton.setVisibility(INVISIBLE);
        }
        if (null != callback && musicInfo.state == 6) {
            callback.onMusicConfirmed(musicInfo);
            updateConfirmButton();
            postMusicEvent(null);
        }
    }


    /**
     * Posts the given music on MediaEventBus; callers pass null after clearing a selection.
     */
    public final void postMusicEvent(MusicInfo info) {
        MusicResultEvent musicResultEvent = new MusicResultEvent(info, 2);
        MediaEventBus.getInstance().post(musicResultEvent);
    }

    /**
     * A placeholder MusicInfo with itemType 0 and the entry title is inserted at index 0 of the
     * server list, which is why other methods treat index 0 as the header and subtract one for
     * ranks and reports. The server list itself is modified and kept as hotList. A null body only
     * logs and leaves the loading view shown.
     */
    public final void handleMusicListSuccess(SSZMusicResponse.MusicItem responseBody) {
        if (responseBody != null) {
            MediaLog.logDebug(TAG, "handleOnGetMusicListSuccess: " + responseBody.toString());
            dataLoaded = true;
            trackHelper.trackMusicTabImpression(jobId, pageIndex);
            MusicInfo tag = new MusicInfo();
            tag.itemType = 0;
            tag.title = ResourceUtils.getString(StringIds.musicLibEntryTitle);
            hotList = responseBody.list;
            hotList.add(0, tag);
            refreshMusicList();
            loadingView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            reportVisibleMusic();
        } else {
            MediaLog.logDebug(TAG, "handleOnGetMusicListSuccess: null");
        }
    }

    /**
     * Routes MusicHelper results to the panel through a weak reference, so the helper does not
     * keep a detached panel alive; results for a collected panel are dropped.
     */
    public static class MusicListCallback implements MusicHelper.MusicCallback {
        public final WeakReference<MusicLibPanelView> viewRef;

        public MusicListCallback(MusicLibPanelView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResult(int errCode, int position) {
            MediaLog.logDebug(TAG, "onMusicAnalyzedDone ErrCode = " + errCode + ", position: " + position);
            if (viewRef.get() != null) {
                viewRef.get().handleAnalyzedDone(errCode, position);
            }
        }

        @Override
        public void onProgress(long bytesRead, long contentLength, int position) {
            if (viewRef.get() != null) {
                viewRef.get().handleDownloading(position);
            }
        }

        @Override
        public void onStateChanged(int state, int position) {
            if (viewRef.get() != null) {
                viewRef.get().handleDownloadStateChange(state, position);
            }
        }

        @Override
        public void onMusicList(SSZMusicResponse.MusicItem body) {
            if (body != null) {
                MediaLog.logDebug(TAG, "onGetMusicListSuccess: " + body.toString());
            } else {
                MediaLog.logDebug(TAG, "onGetMusicListSuccess: null");
            }
            if (viewRef.get() != null) {
                viewRef.get().handleMusicListSuccess(body);
            }
        }

        @Override
        public void onError2(int code, String errorMsg) {
            if (errorMsg != null) {
                MediaLog.logDebug(TAG, "onGetMusicListError: code = " + code + ", hint = " + errorMsg);
            } else {
                MediaLog.logDebug(TAG, "onGetMusicListError: code = " + code + ", hint = null");
            }
            if (viewRef.get() != null) {
                viewRef.get().showLoadFailed();
            }
        }
    }

    /**
     * Retry taps on the failed view refetch the list through reloadMusicList, again holding the
     * panel weakly.
     */
    public static class LoadingFailedCallback implements LoadingFailedView.RetryCallback {
        public final WeakReference<MusicLibPanelView> viewRef;

        public LoadingFailedCallback(MusicLibPanelView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onRetry() {
            if (viewRef.get() != null) {
                viewRef.get().reloadMusicList();
            }
        }

    }

    /**
     * Forwards blank-area and item clicks from the adapter to the panel, holding it weakly.
     */
    public static class MusicAdapterCallback implements MusicListAdapter.MusicItemListener {
        public final WeakReference<MusicLibPanelView> viewRef;

        public MusicAdapterCallback(MusicLibPanelView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onBlankClick() {
            MediaLog.logDebug(TAG, "handleTurnToLibPage");
            if (viewRef.get() != null) {
                viewRef.get().handleTurnToLibPage();
            }
        }

        @Override
        public void onItemClick(MusicListAdapter.MusicViewHolder holder) {
            if (viewRef.get() != null) {
                viewRef.get().handleItemClick(holder);
            }
        }
    }

    /**
     * Host contract through which the panel reports selection, confirmation, trim requests,
     * volume, confirm-control state, navigation to the library page and the final change on hide.
     */
    public interface MusicLibPanelViewCallback {

        /**
         * Read as seconds by updateTrimVisibility.
         */
        int getMinTrimDuration();

        void onMusicSelected(MusicInfo musicInfo, int position);

        void onMusicConfirmed(MusicInfo musicInfo);

        void onTrimRequested(MusicInfo musicInfo);

        /**
         * Every call in this class passes true as the first argument.
         */
        void onVolumeChanged(boolean isPlaying, float volume);

        void onConfirmStateChanged(boolean isVisible, boolean isEnable);

        void onTurnToLibPage();

        /**
         * action is "add", "edit" or "cancel", and isChanged is always true when called from
         * notifyMusicChange.
         */
        void onMusicChanged(boolean isChanged, String action, MusicInfo info);
    }
}
