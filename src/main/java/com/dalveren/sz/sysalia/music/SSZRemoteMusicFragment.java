/*
 * Shows one tab of the remote music library: a category header, then a paged song list that can be
 * previewed, trimmed or chosen. On the first onResume it loads categories through
 * MusicLibraryLoader and then page 1 of songs; MusicListCallback posts the results to
 * MusicListSuccessTask or MusicListFailTask, which write this fragment's public paging fields. The
 * requesting flag is shared by both loaders and those tasks, so only one request runs at a time.
 * playingPosition indexes the adapter's list and names the selected song; MusicHelper callbacks
 * (onStateChanged, onProgress, onResult) drive download, analysis and then play or choose.
 * Event-bus handlers filtered by playEventTargetPageTag keep the selection in step with other
 * tabs.
 */
package com.dalveren.sz.sysalia.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.music.AudioPlayer;
import app.music.MusicHelper;
import app.media.ui.BaseLazyFragment;
import bus.MediaEventBus;
import org.greenrobot.eventbus.Subscribe;
import callback.ResultCallback;
import dialog.RingProgressDialog;
import events.MusicChooseEvent;
import events.MusicDownloadResultEvent;
import events.MusicSelectEvent;
import events.MusicStateEvent;
import events.MusicTrimEvent;
import events.PageSelectEvent;
import events.ScreenCloseEvent;
import ids.LayoutIds;
import ids.StringIds;
import app.ids.ViewIds;
import app.loader.MusicLibraryLoader;
import ui.loadmore.LoadMoreAdapter;
import app.log3.MediaLog;
import app.ids3.PlayerManager;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import res.ResourceUtils;
import task.TaskExecutor2;
import app.ui2.ToastUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;
import com.dalveren.sz.sysalia.data.SSZMusicResponse;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import app.compat.AopHelper;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.music.view.SSZMusicCategoryListView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.widget.LoadingFailedView;
import com.dalveren.sz.sysalia.widget.SSZNetWorkErrView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class SSZRemoteMusicFragment extends BaseLazyFragment implements MusicHelper.MusicCallback, MusicListAdapter.MusicItemListener {
    public String tabId;
    public RecyclerView recyclerView;
    public MusicListAdapter musicAdapter;
    public MusicHelper downloadManager;
    public SSZNetWorkErrView networkErrorView;
    public LoadingFailedView loadingFailedView;
    public SSZMediaLoadingView loadingView;
    public AudioPlayer audioPlayer;
    // Removed in onDestroy, so the shared player does not keep this fragment.
    public AudioPlayer.Listener playerListener;
    public RingProgressDialog downloadProgressDialog;
    /**
     * The 1-based page the next request loads. Retry and a fresh category load set it back to 1;
     * each non-null list response increments it.
     */
    public int pageNumber = 1;
    public LoadMoreAdapter listAdapter;
    /**
     * An index into musicAdapter's list, with -1 meaning no selection. hasValidSelection must be
     * checked before getSelectedMusic reads it.
     */
    public int playingPosition = -1;
    public LinearLayoutManager layoutManager;
    public BroadcastReceiver networkReceiver;
    /**
     * Once set, the offline toast from the network receiver is not shown again unless this flag is
     * cleared.
     */
    public boolean networkErrorShown;
    public int indexNumber = 1;
    public int pagePosition = 0;
    public SSZMediaGlobalConfig globalConfig;
    /**
     * onItemClick sets this to true and the preview paths set it to false. onResult uses it to
     * decide between publishing a MusicChooseEvent and starting playback, and onStateChanged uses
     * it to decide whether to copy state onto the selected song.
     */
    public boolean trimMode;
    public MusicInfo lastSelectedMusic;
    public SSZMusicCategoryListView categoryListView;
    public ArrayList<SSZMediaMusicCategory> categories;
    public String categoryId;
    /**
     * This is the opaque paging token passed to MusicLibraryLoader.loadMusicList. It is reset to
     * an empty string when a response has no list.
     */
    public String pageContext = "";
    /**
     * The single in-flight guard. loadMusicCategories and loadMusicList return at once while it is
     * true, and every result handler clears it.
     */
    public boolean requesting = false;
    public boolean hasLoaded = false;
    public String playEventTargetPageTag;
    public String playerTag = "SSZMusicChooseActivity";
    public String eventKey;
    public TrimVideoParams trimVideoParams;
    /**
     * -1 is kept when the arguments carry no video_duration key.
     */
    public long videoDuration = -1;
    /**
     * The song ids already reported for exposure. The adapter receives this set on every report;
     * clearReportedIds empties it.
     */
    public final HashSet<String> reportedMusicIds = new HashSet<>();

    /**
     * The arguments built here never carry categoryId or player_tag, so onCreateView leaves
     * categoryId null and playerTag at its default for instances made this way. The key names must
     * match the ones onCreateView reads.
     */
    public static Fragment newInstance(String tabId, SSZMediaGlobalConfig globalConfig, MusicInfo lastSelectedMusic, int index, int pagePosition, TrimVideoParams trimVideoParams, long videoDuration, String playEventTargetPageTag) {

        Fragment fragment = new SSZRemoteMusicFragment();
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putInt("indexNumber", index);
        args.putParcelable("globalConfig", globalConfig);
        args.putParcelable("lastSelectMusic", lastSelectedMusic);
        args.putInt("pagePosition", pagePosition);
        args.putParcelable("trim_video_params", trimVideoParams);
        args.putString("playEventTargetPageTag", playEventTargetPageTag);
        args.putLong("video_duration", videoDuration);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMusicList(SSZMusicResponse.MusicItem musicItems) {
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onError2(int status, String errorMessage) {
    }

    /**
     * Opens the trim flow for a song. If the file is ready it goes straight to trimming, with
     * analysis first if needed. If the network is up it downloads first, and offline it only
     * publishes a -1 state.
     */
    @Override
    public void onMoreClick(MusicInfo musicItem, int position) {
        // A different song that was playing is paused before the selection moves. The old row is
        // refreshed in every case so its state is redrawn.
        if (hasValidSelection()) {
            MusicInfo info = getSelectedMusic();
            if (playingPosition != position && info.isPlaying) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
                info.isPlaying = false;
            }
            listAdapter.refreshItem(playingPosition);
        }
        playingPosition = position;
        if (downloadManager.isMusicReady(musicItem)) {
            // A ready file is lifted to state 5 at least. For example, 4 becomes 5 and then runs
            // analyzeMusic below, while 6 stays 6 and skips the analysis.
            musicItem.state = Math.max(5, musicItem.state);
            musicItem.musicPath = downloadManager.getMusicFilePath(musicItem);
            // Clearing trimMode makes onResult take the playback branch for this song.
            trimMode = false;
            MediaEventBus.getBus().publish(new MusicTrimEvent(musicItem, playEventTargetPageTag));
            if (musicItem.state == 5) {
                downloadManager.analyzeMusic(musicItem, position);
            }
        } else if (NetworkUtils.isNetworkAvailable()) {
            trimMode = false;
            musicItem.state = 1;
            musicItem.isPlaying = false;
            musicItem.loading = false;
            // The trim event is published with state 1 before the download starts, so listeners
            // see the pending song at once.
            MediaEventBus.getBus().publish(new MusicTrimEvent(musicItem, playEventTargetPageTag));
            // The "cut" value is passed to the download helper as this call's kind, next to "play"
            // in onPlayToggle and "use" in onItemClick.
            downloadManager.downloadMusic(musicItem, position, globalConfig == null ? "" : globalConfig.getJobId(),
                    "cut", "music_library_page",
                    globalConfig == null ? "" :
                            MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage)
            );
        } else {
            musicItem.state = -1;
            MediaEventBus.getBus().publish(new MusicTrimEvent(musicItem, playEventTargetPageTag));
            ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_DESC_NETWORK_ERROR);
        }
    }

    public final void hideStatusViews() {
        loadingFailedView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reports the visible rows and then exposure for the list, so ids already in reportedMusicIds
     * can be passed along for deduplication. It needs a non-null globalConfig.
     */
    public void reportExposure() {
        if (musicAdapter != null && recyclerView != null) {
            musicAdapter.reportVisibleItems(recyclerView);
            musicAdapter.reportExposure(recyclerView, musicAdapter.getMusicList(), reportedMusicIds,
                    globalConfig.getJobId(), "music_library_page",
                    MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""));
        }
    }

    /**
     * Needs globalConfig set, because its job id and camera config are read here. onCreateView
     * fills it from the arguments before calling this.
     */
    public final void initViews(View view) {
        loadingView = view.findViewById(ViewIds.loading_view);
        loadingView.setEnabledLoadingTip(false);
        loadingFailedView = view.findViewById(ViewIds.loading_failed_view);
        networkErrorView = view.findViewById(ViewIds.net_work_err_view);
        recyclerView = view.findViewById(ViewIds.connect_list_recycler_view);

        // The helper is created before the adapter, which takes it, and is given this fragment as
        // the callback for onStateChanged, onProgress and onResult.
        downloadManager = new MusicHelper();
        downloadManager.setCallback(this);
        musicAdapter = new MusicListAdapter(tracker, downloadManager, indexNumber);
        musicAdapter.setSourceId(globalConfig.getJobId());
        musicAdapter.setItemListener(this);
        musicAdapter.setDurationLimitMs(globalConfig.getCameraConfig().getMinDuration());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The song adapter is wrapped in LoadMoreAdapter, which adds the header and the load-more
        // footer. The RecyclerView shows the wrapper.
        listAdapter = new LoadMoreAdapter(musicAdapter);
        recyclerView.setAdapter(listAdapter);

        View header = LayoutInflater.from(view.getContext()).inflate(LayoutIds.sz_headview_music_category_more, null, false);
        categoryListView = header.findViewById(ViewIds.category_list_view);
        // The callback holds this fragment only through a WeakReference.
        categoryListView.setSSZMusicCategoryListViewCallback(new CategoryClickCallback(this));
        listAdapter.addHeaderView(header);

        // Turning off change animations stops every refreshItem or notifyItemChanged from
        // cross-fading the row.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
                .setOverScrollStateListener(new IOverScrollStateListener() {
                    @Override
                    public void onOverScrollStateChange(IOverScrollDecor item, int position, int index) {
                    }
                });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only when scrolling comes to rest, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    musicAdapter.reportExposure(SSZRemoteMusicFragment.this.recyclerView, musicAdapter.getMusicList(), reportedMusicIds,
                            globalConfig.getJobId(), "music_library_page",
                            MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""));
                }
            }
        });
        audioPlayer = PlayerManager.getInstance().getPlayer(playerTag);
        if (audioPlayer != null) {
            playerListener = new AudioPlayer.Listener() {
                @Override
                public void onStopped() {

                }

                @Override
                public void onSuspended() {
                    // Suspend and restore from the shared player are mirrored onto the selected
                    // song's playing flag and row.
                    setPlayingState(false);
                }

                @Override
                public void onRestored() {
                    setPlayingState(true);
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onResumed() {

                }

                @Override
                public void onCompleted() {

                }
            };
            audioPlayer.addListener(playerListener);
        }
        listAdapter.setListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more request is not a default load, so a failure past page 1 shows
                // no-more instead of the full failure view.
                loadMusicList(false);
            }

            @Override
            public void onScrollStateChanged(int newState) {
                if (getActivity() != null) {
                    // Image requests are paused while the list moves and resumed once it is idle.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        SSZMediaImageLoader.getLoader(getActivity()).resumeRequests();
                    } else {
                        SSZMediaImageLoader.getLoader(getActivity()).pauseRequests();
                    }
                }
            }
        });
        loadingFailedView.setLoadingFailedCallback(new LoadingFailedView.RetryCallback() {
            @Override
            public void onRetry() {
                // Both retry paths reset to page 1 and reload categories, which then load the
                // first song page. They do not call loadMusicList directly.
                pageNumber = 1;
                loadMusicCategories();
                tracker.trackMusicRetryClick(globalConfig.getJobId(), "loading_failed", indexNumber);

            }
        });
        networkErrorView.setRetryCallback(new SSZNetWorkErrView.RetryCallback() {
            @Override
            public void onRetry() {
                tracker.trackMusicRetryClick(globalConfig.getJobId(), "network_error", indexNumber);
                pageNumber = 1;
                loadMusicCategories();
            }
        });
        downloadProgressDialog = new RingProgressDialog(getActivity());
    }

    public final void createNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Back online, visible rows whose cover failed are redrawn so the cover loads
                // again. When the layout reports -1 for the first visible row, the loop does not
                // run, and it stops before endPosition.
                if (NetworkUtils.isNetworkAvailable()) {
                    // refresh visible items whose cover failed to load
                    int startPosition = layoutManager.findFirstVisibleItemPosition();
                    int endPosition = Math.min(layoutManager.findLastVisibleItemPosition(), musicAdapter.getMusicList().size());
                    for (int i = startPosition; i >= 0 && i < endPosition; i++) {
                        if (!musicAdapter.getMusicList().get(i).loadCoverSuccessful) {
                            musicAdapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    if (!networkErrorShown) {
                        networkErrorShown = true;
                        ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_DESC_NETWORK_ERROR);
                    }
                }
            }
        };
    }


    public final void registerNetworkReceiver() {
        // Registration needs an attached activity, a non-empty song list and a receiver that
        // already exists. Before the first page lands, this does nothing.
        if (getActivity() != null && !musicAdapter.getMusicList().isEmpty() && networkReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AopHelper.registerReceiverSafely(getActivity(), networkReceiver, filter);
        }
    }


    /**
     * Loads the categories for the header, then the first page of songs. Results are handled on the
     * main thread (they touch the views) and dropped if the activity is gone or finishing.
     */
    public final void loadMusicCategories() {
        // While another request is in flight, the call is dropped rather than queued.
        if (requesting) {
            return;
        }
        requesting = true;
        showLoading();
        MusicLibraryLoader.loadMusicCategories(globalConfig.getJobId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                TaskExecutor2.getInstance().postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The guard is cleared before loadMusicList(true) is called below;
                        // otherwise that call would return at once and page 1 would never load.
                        requesting = false;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Only a list result is used. Any other type leaves the loading view
                        // showing and neither categories nor songs are updated.
                        if ((data instanceof ArrayList<?>)) {
                            categories = (ArrayList<SSZMediaMusicCategory>) data;
                            if (categories != null) {
                                // The song request here is a default load, so its failure shows
                                // the full failure view whatever the page.
                                pageNumber = 1;
                                loadMusicList(true);
                                MediaLog.logDebug("SSZRemoteMusicFragment", "Load default music musicList");
                            }
                            MediaLog.logDebug("SSZRemoteMusicFragment", "Load music category success");
                            categoryListView.showDefaultTexts();
                            categoryListView.setCategories(categories);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                TaskExecutor2.getInstance().postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        MediaLog.logDebug("SSZRemoteMusicFragment", "Load music category fail");
                        // A category failure shows the full failure view, and no song request is
                        // made.
                        categoryListView.hideDefaultTexts();
                        showLoadFailed();
                    }
                });
            }
        });
    }

    /**
     * loadDefault is true only when the call comes from the category load. A load-more and a
     * direct request pass false.
     */
    public final void loadMusicList(boolean loadDefault) {
        if (requesting) {
            return;
        }
        MediaLog.logDebug("media_sdk", "remote music requestMusics");
        requesting = true;
        // A default load already shows the loading view from loadMusicCategories, so it is shown
        // here only for a non-default page-1 request.
        if (pageNumber == 1 && !loadDefault) {
            showLoading();
        }
        MediaLog.logDebug("SSZRemoteMusicFragment", "Load default music musicList with params: "
                + "pageContext: " + pageContext
                + " limit: 20"
                + " categoryId: 1");
        // Each request asks for 20 songs with category 1 and the current pageContext.
        // MusicListCallback takes the loadDefault flag along to the result tasks.
        MusicLibraryLoader.loadMusicList(globalConfig.getJobId(), pageContext, 20, 1,
                new MusicListCallback(this, loadDefault)
        );

    }

    /**
     * Copies loading, trim params and playing state from lastSelectedMusic onto the first new item
     * with the same non-empty id. It then points playingPosition at where that item will sit after
     * the page is appended.
     */
    public final void restoreSelection(ArrayList<MusicInfo> musicInfoList) {
        if (lastSelectedMusic != null && musicInfoList != null && !musicInfoList.isEmpty()) {
            for (int i = 0; i < musicInfoList.size(); i++) {
                MusicInfo item = musicInfoList.get(i);
                if (!TextUtils.isEmpty(lastSelectedMusic.musicId) && lastSelectedMusic.musicId.equals(item.musicId)) {
                    item.loading = lastSelectedMusic.loading;
                    item.trimAudioParams = lastSelectedMusic.trimAudioParams;
                    item.isPlaying = lastSelectedMusic.isPlaying;
                    // Example: with 20 songs already shown and a match at i = 3 on the new page,
                    // playingPosition becomes 23.
                    playingPosition = musicAdapter.getMusicList().size() + i;
                    MediaLog.logDebug("media_sdk", "remote music default");
                    break;
                }
            }
        }
    }

    /**
     * Only a selected song with a non-empty id is updated and redrawn. With no selection, player
     * suspend or restore changes nothing.
     */
    public final void setPlayingState(boolean isPlaying) {
        if (hasValidSelection()) {
            MusicInfo musicInfo = getSelectedMusic();
            if (!TextUtils.isEmpty(musicInfo.musicId)) {
                musicInfo.isPlaying = isPlaying;
                listAdapter.refreshItem(playingPosition);
            }
        }
    }

    /**
     * The failure view is chosen by connectivity right now: the retryable failure view when online
     * and the network-error view when offline. Each also sends an impression with the matching
     * reason.
     */
    public final void showLoadFailed() {
        hideStatusViews();
        if (NetworkUtils.isNetworkAvailable()) {
            tracker.trackLoadFailedImpression(globalConfig.getJobId(), "loading_failed", indexNumber);
            loadingFailedView.setVisibility(View.VISIBLE);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            tracker.trackLoadFailedImpression(globalConfig.getJobId(), "network_error", indexNumber);
        }
    }

    public final void showLoading() {
        loadingFailedView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps lastSelectedMusic in step with a song from another tab, but only when the ids match
     * and are non-empty. restoreSelection then gives later pages the same state.
     */
    public final void syncSelectedMusic(MusicInfo musicInfo) {
        if (lastSelectedMusic != null && musicInfo != null
                && !TextUtils.isEmpty(lastSelectedMusic.musicId)
                && lastSelectedMusic.musicId.equals(musicInfo.musicId)) {
            lastSelectedMusic.loading = musicInfo.loading;
            lastSelectedMusic.trimAudioParams = musicInfo.trimAudioParams;
            lastSelectedMusic.isPlaying = musicInfo.isPlaying;
        }
    }

    /**
     * file download callback
     *
     * @param state    current music state
     * @param position music position in list
     */
    @Override
    public void onStateChanged(int state, int position) {
        // A position past the end of the list is ignored for the row update, but the selected-song
        // handling below still runs.
        if (position < musicAdapter.getMusicList().size()) {
            musicAdapter.getMusicList().get(position).state = state;
            // Loading is cleared when the helper reports -1 or 4.
            if (state == -1 || state == 4) {
                musicAdapter.getMusicList().get(position).loading = false;
            }
            listAdapter.refreshItem(position);
        }
        if (position == playingPosition && hasValidSelection()) {
            MusicInfo musicInfo = getSelectedMusic();
            // In trim mode the selected song's state is not overwritten here; the list row above
            // is still updated.
            if (!trimMode) {
                musicInfo.state = state;
            }
            musicInfo.musicPath = downloadManager.getMusicFilePath(musicInfo);
            if (state == 4) {
                // State 4 for the selected song runs startDownload on the next main-loop turn
                // through recyclerView.post. That step sets state 5 and starts analysis, which
                // ends in onResult.
                recyclerView.post(() -> downloadThenPlay(musicInfo, position));
            } else if (state == -1) {
                // State -1 for the selected song ends the selection, publishes the result and
                // closes the progress dialog if onItemClick opened it.
                playingPosition = -1;
                MediaEventBus.getBus().publish(new MusicDownloadResultEvent(musicInfo));
                if (downloadProgressDialog.isShowing()) {
                    downloadProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * download progress callback
     */
    @Override
    public void onProgress(long current, long total, int position) {
        // Progress is shown only for the selected song while the dialog is open. For example, 512
        // of 2048 bytes gives 25.
        if (position == playingPosition && downloadProgressDialog.isShowing()) {
            // If total is 0, the float division gives Infinity, or NaN when current is also 0, and
            // the int cast turns these into Integer.MAX_VALUE or 0.
            downloadProgressDialog.setProgress((int) (current * 100f / total));
        }
    }

    @Override
    public void onResult(int position, int targetIndex) {
        // targetIndex indexes musicAdapter's list directly; position is not used here.
        MusicInfo musicInfo = musicAdapter.getMusicList().get(targetIndex);
        if (musicInfo == null) {
            return;
        }
        downloadProgressDialog.dismiss();
        musicInfo.state = 6;
        // In trim mode the analysed song is handed on as the chosen song. Otherwise it starts
        // playing from its trim start.
        if (trimMode) {
            postMusicSelected(musicInfo);
            EventReporter.getInstance().reportPermissionGrant(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", eventKey,
                    globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "hot");
        } else {
            MediaEventBus.getBus().publish(new MusicDownloadResultEvent(musicInfo));
            musicInfo.isPlaying = true;
            if (audioPlayer != null) {
                audioPlayer.setDataSource(musicInfo.musicPath);
                if (musicInfo.trimAudioParams != null) {
                    // The player seeks to the trim selection start when the song has trim params,
                    // so playback begins at the chosen cut.
                    audioPlayer.seekTo((int) musicInfo.trimAudioParams.getSelectionStart());
                }
            }
            listAdapter.notifyItemChanged(targetIndex);
            // selectMusic is passed false, so playingPosition stays on this song if its file is
            // ready.
            selectMusic(musicInfo, false);
            EventReporter.getInstance().reportPermissionGrant(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                    globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "hot");
        }

    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayCompletedEvent(ScreenCloseEvent event) {
        // Events for other page tags are ignored. For a matching one, the selection's playing and
        // hasPlay flags are cleared and the selection is dropped.
        if (!event.pageTag.equals(playEventTargetPageTag)) {
            return;
        }
        if (hasValidSelection()) {
            MusicInfo info = getSelectedMusic();
            EventReporter.getInstance().reportSyncState(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                    MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                    globalConfig.getJobId(), "", info.musicId, info.title, MediaPageHelper.getMusicAuthorId(info), String.valueOf(info.rank), "hot");
            getSelectedMusic().isPlaying = false;
            // hasPlay is cleared so the next toggle on this song sets the data source again rather
            // than resuming.
            getSelectedMusic().hasPlay = false;
            listAdapter.refreshItem(playingPosition);
            playingPosition = -1;
            MediaLog.logDebug("media_sdk", "remote music onAudioPlayCompleted");
        }
        if (lastSelectedMusic != null) {
            lastSelectedMusic.isPlaying = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onChangeMusicEvent(MusicStateEvent musicStateEvent) {
        if (!musicStateEvent.pageTag.equals(playEventTargetPageTag)) {
            return;
        }
        // Events that came from this tab are skipped. onPlayToggle publishes MusicStateEvent with
        // this tabId, and handling it again here would redo the selection.
        if (this.tabId.equals(musicStateEvent.tabId)) {
            return;
        }
        MusicInfo musicInfo = musicStateEvent.musicInfo;
        syncSelectedMusic(musicInfo);
        // syncSelectedMusic runs first so lastSelectedMusic carries the new state before
        // selectMusic moves the selection.
        selectMusic(musicInfo, musicStateEvent.isSeek);
        MediaLog.logDebug("media_sdk", "remote music change music");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.tabId = getArguments().getString("tabId");
            globalConfig = getArguments().getParcelable("globalConfig");
            lastSelectedMusic = getArguments().getParcelable("lastSelectMusic");
            indexNumber = getArguments().getInt("indexNumber", 1);
            pagePosition = getArguments().getInt("pagePosition", 0);
            // These keys are read only when present, so the field initialisers stay in force
            // otherwise.
            if (getArguments().containsKey("categoryId")) {
                categoryId = getArguments().getString("categoryId");
            }
            if (getArguments().containsKey("playEventTargetPageTag")) {
                playEventTargetPageTag = getArguments().getString("playEventTargetPageTag");
            }
            if (getArguments().containsKey("player_tag")) {
                playerTag = getArguments().getString("player_tag");
            }
            if (getArguments().containsKey("trim_video_params")) {
                trimVideoParams = getArguments().getParcelable("trim_video_params");
            }
            if (getArguments().containsKey("video_duration")) {
                videoDuration = getArguments().getLong("video_duration");
            }
        }
        // This runs after the arguments are read, so a missing globalConfig argument makes this
        // line fail. eventKey is later passed to the trim-mode report in onResult.
        eventKey = MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage);
        View view = inflater.inflate(LayoutIds.sz_fragment_music_list, container, false);
        // initViews needs the arguments loaded above, because it reads indexNumber and
        // globalConfig.
        initViews(view);
        if (!MediaEventBus.getDefault().isRegistered(this)) {
            MediaEventBus.getBus().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The helper is released and the event-bus subscription ended before the player listener
        // is removed, so callbacks stop reaching this fragment.
        downloadManager.release();
        MediaEventBus.getBus().unregister(this);
        if (audioPlayer != null) {
            audioPlayer.listeners.remove(playerListener);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onPageSelectedEvent(PageSelectEvent pageSelectEvent) {
        // Exposure is reported only when the selected pager page is this fragment's pagePosition.
        if (pageSelectEvent.position == pagePosition) {
            reportExposure();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing()) {
                // Image requests are paused here only when the activity is finishing.
                SSZMediaImageLoader.getLoader(activity).pauseRequests();
            }
            if (networkReceiver != null) {
                // The receiver is unregistered whenever one exists; onResume registers it again.
                activity.unregisterReceiver(networkReceiver);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        // The first resume starts the load, and hasLoaded keeps later resumes from reloading.
        // onLazyLoad does nothing.
        if (!hasLoaded) {
            hasLoaded = true;
            loadMusicCategories();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onRetryDownloadEvent(MusicSelectEvent musicSelectEvent) {
        // The song is found by a non-empty matching id, which becomes the selection. The event's
        // own MusicInfo object, not the list item, is passed to the download helper.
        int foundIndex = -1;
        for (int index = 0; index < musicAdapter.getMusicList().size(); index++) {
            MusicInfo musicItem = musicAdapter.getMusicList().get(index);
            if (!TextUtils.isEmpty(musicItem.musicId) && musicItem.musicId.equals(musicSelectEvent.musicInfo.musicId)) {
                playingPosition = index;
                foundIndex = index;
                break;
            }
        }
        if (foundIndex != -1) {
            downloadManager.startMusicDownload(musicSelectEvent.musicInfo, foundIndex);
        }
        MediaLog.logDebug("media_sdk", "remote music retry download");
    }

    /**
     * Handles a play or pause tap. A tap on the selected row toggles its playback and returns. A
     * tap on another row stops the old song and then starts, downloads or pauses the tapped one.
     */
    @Override
    public void onPlayToggle(boolean isPlaying, MusicInfo musicItem, int targetIndex) {
        if (getActivity() instanceof SSZMusicChooseActivity) {
            // The host activity can veto playback. When tryPlayMusic returns false, nothing
            // changes.
            if (!((SSZMusicChooseActivity) getActivity()).tryPlayMusic(musicItem)) {
                MediaLog.logDebug("test", "onSmallIconPlay: ");
                return;
            }
        }
        if (hasValidSelection()) {
            MusicInfo info = getSelectedMusic();

            if (playingPosition == targetIndex) {
                if (info.isPlaying) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                        MediaLog.logDebug("media_sdk", "remote music pause");
                        EventReporter.getInstance().reportMetadata(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                                MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage), globalConfig.getJobId(), "",
                                info.musicId, info.title, MediaPageHelper.getMusicAuthorId(info), String.valueOf(info.rank), "hot", String.valueOf(audioPlayer.getPosition()));
                    }
                } else {
                    // hasPlay means a data source was already set for this song, so the player
                    // resumes. Otherwise the file is loaded fresh below.
                    if (info.hasPlay) {
                        MediaLog.logDebug("media_sdk", "remote music hasPlay before");
                        if (audioPlayer != null && downloadManager.isMusicReady(musicItem)) {
                            audioPlayer.resume();
                            MediaLog.logDebug("media_sdk", "remote music resume");
                        } else if (!downloadManager.isMusicReady(musicItem)) {
                            ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_MUSIC_FILE_NOT_EXIST);
                            return;
                        }
                    } else {
                        if (audioPlayer != null && downloadManager.isMusicReady(musicItem)) {
                            String musicPath = downloadManager.getMusicFilePath(musicItem);
                            musicItem.musicPath = musicPath;
                            audioPlayer.setDataSource(musicPath);
                            musicItem.hasPlay = true;
                            MediaLog.logDebug("media_sdk", "remote music play");
                        }
                    }
                }
                // Offline with no local file, the toggle stops here without flipping isPlaying.
                if (!NetworkUtils.isNetworkAvailable() && !downloadManager.isMusicReady(musicItem)) {
                    ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_DESC_NETWORK_ERROR);
                    return;
                }
                info.isPlaying = !info.isPlaying;
            } else {
                info.isPlaying = false;
                info.loading = false;
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
                MediaLog.logDebug("media_sdk", "remote music pause by click another song");
            }
            listAdapter.refreshItem(playingPosition);
            // The same-row toggle ends here after publishing the new state. A different row falls
            // through and becomes the new selection.
            if (playingPosition == targetIndex) {
                MediaEventBus.getBus().publish(new MusicStateEvent(info, tabId, false, playEventTargetPageTag));
                return;
            }
        }
        // This is set before hasValidSelection is checked below, so for an in-range targetIndex
        // the tapped song is the one getSelectedMusic returns.
        playingPosition = targetIndex;
        if (isPlaying) {
            if (downloadManager.isMusicReady(musicItem)) {
                musicItem.state = 4;
                musicItem.isPlaying = true;
                String musicPath = downloadManager.getMusicFilePath(musicItem);
                musicItem.musicPath = musicPath;
                if (audioPlayer != null && hasValidSelection()) {
                    audioPlayer.setDataSource(musicPath);
                    musicItem.hasPlay = true;
                    TrimAudioParams trimAudioParams = getSelectedMusic().trimAudioParams;
                    if (trimAudioParams != null) {
                        audioPlayer.seekTo((int) trimAudioParams.getSelectionStart());
                    }
                    MediaLog.logDebug("media_sdk", "remote music play by another song");
                    EventReporter.getInstance().reportMention(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                            MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                            globalConfig.getJobId(), "", musicItem.musicId, musicItem.title, MediaPageHelper.getMusicAuthorId(musicItem), String.valueOf(musicItem.rank), "hot");
                }
            } else if (NetworkUtils.isNetworkAvailable()) {
                trimMode = false;
                musicItem.state = 1;
                musicItem.isPlaying = false;
                // Unlike the trim path, loading is set to true here, so the row can show progress
                // until onStateChanged reports -1 or 4.
                musicItem.loading = true;
                downloadManager.downloadMusic(musicItem, targetIndex, globalConfig == null ? "" : globalConfig.getJobId(),
                        "play", "music_library_page",
                        globalConfig == null ? "" :
                                MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage)
                );
                MediaLog.logDebug("media_sdk", "remote music need download");
            } else {
                ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_DESC_NETWORK_ERROR);
            }
        } else {
            // When isPlaying is false, the player is paused only if it is playing, and the song is
            // marked not playing.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                MediaLog.logDebug("media_sdk", "remote music pause when isPlaying");
            }
            musicItem.isPlaying = false;
        }
        listAdapter.refreshItem(playingPosition);
        MediaEventBus.getBus().publish(new MusicStateEvent(musicItem, tabId, false, playEventTargetPageTag));
    }

    @Override
    public void onItemClick(MusicInfo musicItem, int targetPos) {
        if (hasValidSelection()) {
            getSelectedMusic().isPlaying = false;
            getSelectedMusic().loading = false;
            listAdapter.refreshItem(playingPosition);
        }

        // duration is scaled by 1000 to compare with the millisecond minimum. For example, a
        // 10-second song against a 15000 ms minimum is rejected with a toast saying 15 seconds.
        if (musicItem.duration * 1000 < globalConfig.getCameraConfig().getMinDuration()) {
            ToastUtils.showShortToastWithIcon(getActivity(),
                    ResourceUtils.getString(StringIds.IDS_FILE_MUSIC_LENGTH, TimeUnit.MILLISECONDS.toSeconds(globalConfig.getCameraConfig().getMinDuration())));
            playingPosition = -1;
            return;
        }
        playingPosition = targetPos;
        // trimMode makes onResult publish MusicChooseEvent instead of starting playback, and keeps
        // onStateChanged from overwriting the song's state.
        trimMode = true;
        if (downloadManager.isMusicReady(musicItem)) {
            musicItem.state = 4;
            musicItem.musicPath = downloadManager.getMusicFilePath(musicItem);
            // A local file skips the download: the dialog opens at 100 and analysis starts at
            // once.
            downloadProgressDialog.show();
            downloadProgressDialog.setProgress(100);
            startDownload(musicItem, targetPos);
        } else if (NetworkUtils.isNetworkAvailable()) {
            musicItem.state = 1;
            musicItem.loading = false;
            musicItem.isPlaying = false;
            downloadManager.downloadMusic(musicItem, targetPos, globalConfig == null || globalConfig == null ? "" : globalConfig.getJobId(),
                    "use", "music_library_page",
                    globalConfig == null ? "" :
                            MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage)
            );
            // The dialog stays open while onProgress updates it, and onResult or a -1 state closes
            // it.
            downloadProgressDialog.show();
        } else {
            ToastUtils.showShortToastWithIconById(getActivity(), StringIds.IDS_DESC_NETWORK_ERROR);
        }
        listAdapter.refreshItem(targetPos);
    }

    /**
     * Bounds check for playingPosition against the current list. Every getSelectedMusic call in
     * this class follows it, apart from onResult, which indexes by targetIndex.
     */
    public final boolean hasValidSelection() {
        return playingPosition >= 0 && playingPosition < musicAdapter.getMusicList().size();
    }

    public final MusicInfo getSelectedMusic() {
        return musicAdapter.getMusicList().get(playingPosition);
    }

    /**
     * Moves the selection to the list item whose non-empty id matches info. A different song that
     * was playing is stopped first.
     */
    public final void selectMusic(MusicInfo info, boolean isReseekTimeline) {
        if (hasValidSelection()) {
            MusicInfo curSelected = getSelectedMusic();
            if (!TextUtils.isEmpty(curSelected.musicId) && !curSelected.musicId.equals(info.musicId)) {
                if (curSelected.isPlaying) {
                    curSelected.isPlaying = false;
                    curSelected.hasPlay = false;
                    listAdapter.refreshItem(playingPosition);
                }
            }
        }
        if (info != null) {
            boolean foundSelect = false;
            for (int i = 0; i < musicAdapter.getMusicList().size(); i++) {
                MusicInfo item = musicAdapter.getMusicList().get(i);
                if (!TextUtils.isEmpty(item.musicId) && item.musicId.equals(info.musicId)) {
                    foundSelect = true;
                    item.isPlaying = info.isPlaying;
                    item.trimAudioParams = info.trimAudioParams;
                    // The selection stays on the match only when its file is ready; otherwise
                    // playingPosition becomes -1 even though the row was found.
                    if (downloadManager.isMusicReady(item)) {
                        item.hasPlay = true;
                        playingPosition = i;
                    } else {
                        item.hasPlay = false;
                        playingPosition = -1;
                    }
                    listAdapter.refreshItem(i);
                    break;
                }
            }
            // A seek request always ends with no selection, as does a song that is not in this
            // list.
            if (!foundSelect || isReseekTimeline) {
                playingPosition = -1;
            }
        }
    }

    /**
     * State 5 is set before analyzeMusic is called, so onStateChanged and the rows see the song in
     * its analysis state at once.
     */
    public final void startDownload(MusicInfo item, int position) {
        item.state = 5;
        downloadManager.analyzeMusic(item, position);
    }

    private void downloadThenPlay(MusicInfo item, int position) {
        startDownload(item, position);
    }

    /**
     * Forwards header clicks to the fragment. They are dropped once the weak reference is cleared.
     */
    public class CategoryClickCallback implements SSZMusicCategoryListView.CategoryViewCallback {
        public final WeakReference<SSZRemoteMusicFragment> fragmentRef;

        public CategoryClickCallback(SSZRemoteMusicFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCategorySelected(int pos, SSZMediaMusicCategory category) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().openMusicList(pos, category);
            }
        }

        @Override
        public void onMoreClicked() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().openCategoryList();
            }
        }
    }

    public void postMusicSelected(MusicInfo item) {
        MediaEventBus.getBus().publish(new MusicChooseEvent(item, playEventTargetPageTag));
    }

    public final void openMusicList(int index, SSZMediaMusicCategory category) {
        // The category's id and name are passed along with the current config, trim params,
        // duration and last selection to the list screen.
        SSZMusicListActivity.start(getActivity(), category.getId(), globalConfig, trimVideoParams, videoDuration, lastSelectedMusic, category.getName());
    }

    public final void openCategoryList() {
        // The category list screen gets the categories already loaded here, which stay null until
        // loadMusicCategories succeeds.
        SSZMusicCategoryListActivity.start(getActivity(), globalConfig, categoryId, videoDuration, trimVideoParams, lastSelectedMusic, categories);
    }

    public void clearReportedIds() {
        // After this, reportExposure can report songs already seen again.
        reportedMusicIds.clear();
    }
}
