/*
 * Shows one category's music library as a paged list and lets the user play, trim or pick a track.
 * loadMusicList fetches 20 items at a time with a page-context token and fills MusicListAdapter,
 * which is wrapped in a LoadMoreAdapter. Item taps come back through MusicItemListener and start
 * playback, downloads or analysis on MusicHelper. MusicHelper reports progress, state and analysis
 * results back through MusicCallback. playingIndex and useMode hold the state these callbacks
 * share. EventBus events tagged with playEventTag keep the player state in step with other tabs
 * and with the hosting screen.
 */
package com.dalveren.sz.sysalia.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMusicResponse;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import app.compat.AopHelper;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.widget.LoadingFailedView;
import com.dalveren.sz.sysalia.widget.SSZNetWorkErrView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import org.greenrobot.eventbus.EventBus;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import dialog.RingProgressDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.music.AudioPlayer;
import app.music.MusicHelper;

import events.MusicChooseEvent;
import events.MusicDownloadResultEvent;
import events.MusicSelectEvent;
import events.MusicStateEvent;
import events.MusicTrimEvent;
import events.PageSelectedEvent;
import events.ScreenCloseEvent;

import app.ui2.ToastUtils;

import app.log3.MediaLog;

import app.loader.MusicLibraryLoader;

import callback.ResultCallback;

import task.TaskExecutor2;

import app.ids3.PlayerManager;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import resource.ResourceUtils;

import app.media.ui.BaseLazyFragment;

import ui.loadmore.LoadMoreAdapter;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SSZMusicListFragment extends BaseLazyFragment implements MusicHelper.MusicCallback, MusicListAdapter.MusicItemListener {

    /**
     * Position of the item that owns the player, or -1 for none; every read goes through
     * isPlayingIndexValid because the list can be replaced under it.
     */
    public int playingIndex = -1;

    public SSZMediaLoadingView loadingView;
    public LoadingFailedView loadFailedView;
    public SSZNetWorkErrView networkErrorView;

    public RecyclerView recyclerView;
    public MusicListAdapter musicAdapter;
    public MusicHelper musicManager;
    public AudioPlayer musicPlayer;

    public RingProgressDialog loadingProgress;
    public LinearLayoutManager layoutManager;

    /**
     * Stays null until the first successful load returns a non-empty list, so registering and
     * unregistering it both check for null.
     */
    public BroadcastReceiver networkReceiver;

    public String tabId; // tab id
    public String trackingId;
    /**
     * Reported to the tracker and adapter; falls back to 1 when the argument is absent.
     */
    public int indexNumber = 1;
    public int pagePosition;
    public int categoryId; // music category ID
    /**
     * A value of 1 means the next load replaces the list and drives the full-screen loading and
     * failure views; each successful load that carries a list increments it.
     */
    public int pageNumber = 1; // music list's page
    /**
     * True while the user is choosing a track to use (onItemClick), false for play or trim.
     * onResult uses it to decide between posting a choose event and starting playback.
     */
    public boolean useMode;
    public SSZMediaGlobalConfig globalConfig;
    /**
     * Set on the first offline broadcast and never cleared here, so the offline toast shows at
     * most once per fragment instance.
     */
    public boolean networkToastShown; // used to prevent toast to many times
    /**
     * Tag that scopes every EventBus exchange: incoming events whose pageTag differs are ignored,
     * and outgoing events carry it.
     */
    public String playEventTag;

    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelectedEvent(PageSelectedEvent event) {
        // Only the fragment at the newly selected pager position reports its visible rows, so
        // swiping between tabs does not report hidden lists.
        if (event.position == pagePosition) {
            reportVisibleMusic();
        }
    }

    /**
     * Packs the tab settings into arguments that onCreateView reads back. Because the values live
     * in arguments, they are restored when the system recreates the fragment. player_tag picks
     * which shared AudioPlayer PlayerManager hands out.
     */
    public static Fragment newInstance(String tabId, SSZMediaGlobalConfig sszMediaGlobalConfig, int indexNumber,
                                                          int pagePosition, int categoryId, boolean needShowCategory, String playEventTargetPageTag, String player_tag) {
        Fragment fragment = new SSZMusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        bundle.putInt("indexNumber", indexNumber);
        bundle.putParcelable("globalConfig", sszMediaGlobalConfig);
        bundle.putInt("pagePosition", pagePosition);
        bundle.putInt("categoryId", categoryId);
        bundle.putBoolean("needShowCategory", needShowCategory);
        bundle.putString("playEventTargetPageTag", playEventTargetPageTag);
        bundle.putString("player_tag", player_tag);
        bundle.putParcelable("trim_video_params", null);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opaque paging token sent to the loader and replaced from each response; an empty string is
     * sent for the first page.
     */
    public String pageContext = "";
    /**
     * Guards loadMusicList against overlapping requests from load-more scrolling and retry taps.
     */
    public boolean isLoading = false;

    public boolean resumedOnce = false;
    public String playerTag = "SSZMusicChooseActivity";

    /**
     * Single set handed to every exposure report, both here and from the idle-scroll listener.
     */
    public final HashSet<String> musicIdSet = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The keys checked with containsKey keep their field defaults when absent: categoryId 0
        // and playerTag "SSZMusicChooseActivity".
        if (getArguments() != null) {
            tabId = getArguments().getString("tabId");
            globalConfig = getArguments().getParcelable("globalConfig");
            indexNumber = getArguments().getInt("indexNumber", 1);
            pagePosition = getArguments().getInt("pagePosition", 0);
            if (getArguments().containsKey("categoryId")) {
                categoryId = getArguments().getInt("categoryId");
            }
            if (getArguments().containsKey("playEventTargetPageTag")) {
                playEventTag = getArguments().getString("playEventTargetPageTag");
            }
            if (getArguments().containsKey("player_tag")) {
                playerTag = getArguments().getString("player_tag");
            }
        }

        // globalConfig must be present in the arguments, since it is dereferenced here and
        // throughout the class.
        trackingId = MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage);

        View view = inflater.inflate(ResourceIds.music_list_fragment, container, false);

        // initViews must run before EventBus registration, because the subscribers touch
        // musicAdapter, musicManager and wrapperAdapter as soon as an event arrives.
        initViews(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // musicManager is created in initViews, so this assumes onCreateView has run.
        musicManager.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register broadcast receiver listen to connection change events
        registerNetworkReceiver();
        // The first page is fetched on the first resume only; later resumes keep the list and its
        // paging state.
        if (!resumedOnce) {
            resumedOnce = true;
            loadMusicList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            // Image requests are paused only when the activity is leaving, not on every pause.
            if (activity.isFinishing()) {
                SSZMediaImageLoader.getLoader(activity).pauseRequests();
            }
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
            }
        }
    }

    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayCompletedEvent(ScreenCloseEvent event) {
        // Listens for the screen-close event. It reports the current track and clears its playing
        // flags so the row no longer shows as active, then drops the playing index.
        if (!event.pageTag.equals(playEventTag)) {
            return;
        }
        if (isPlayingIndexValid()) {
            MusicInfo musicInfo = getCurrentMusicInfo();
            EventReporter.getInstance().reportSyncState(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage), globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "hot");

            getCurrentMusicInfo().isPlaying = false;
            getCurrentMusicInfo().hasPlay = false;
            wrapperAdapter.refreshItem(playingIndex);
            playingIndex = -1;
        }
    }

    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMusicEvent(MusicStateEvent event) {
        // Events from another page are ignored, and so are events from this same tab, because this
        // tab already applied the change itself; only other tabs' updates are mirrored here.
        if (!event.pageTag.equals(playEventTag)) {
            return;
        }
        if (tabId.equals(event.tabId)) {
            return;
        }
        updatePlayingState(event.musicInfo, event.force);
    }

    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryDownloadEvent(MusicSelectEvent event) {
        // Finds the list row whose musicId matches the event's track and restarts its download.
        // Matching by id, rather than by object, works even when the event carries a different
        // MusicInfo instance.
        int index = -1;
        for (int i = 0; i < musicAdapter.getMusicList().size(); i++) {
            MusicInfo musicInfo = musicAdapter.getMusicList().get(i);
            if (!TextUtils.isEmpty(musicInfo.musicId) && musicInfo.musicId.equals(event.musicInfo.musicId)) {
                index = i;
                playingIndex = i;
                break;
            }
        }
        if (index != -1) {
            musicManager.startMusicDownload(event.musicInfo, index);
        }
    }

    /**
     * Marks the item with state 5 before MusicHelper.analyzeMusic runs; analysis later ends in
     * onResult for the same position.
     */
    public final void startDownload(MusicInfo info, int position) {
        info.state = 5;
        musicManager.analyzeMusic(info, position);
    }

    @Override
    public void onMusicList(SSZMusicResponse.MusicItem musicItem) {
    }

    public void onDownloadStart() {
    }

    /**
     * Trim entry point. Any other track that is playing is paused first, then the item's state
     * decides the path. A ready file goes straight to the trim event. Otherwise the file is
     * downloaded with the "cut" source when online, or marked -1 with a toast when offline.
     */
    @Override
    public void onMoreClick(MusicInfo music, int position) {
        if (isPlayingIndexValid()) {
            MusicInfo song = getCurrentMusicInfo();
            if (playingIndex != position && song.isPlaying) {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                song.isPlaying = false;
            }
            wrapperAdapter.refreshItem(playingIndex);
        }
        playingIndex = position;
        if (musicManager.isMusicReady(music)) {
            // Raises the state to at least 5 so analysis runs only once. For example, a ready item
            // at state 4 becomes 5 and is analyzed below, while one already at 6 keeps 6 and skips
            // analysis.
            music.state = Math.max(5, music.state);
            music.musicPath = musicManager.getMusicFilePath(music);
            useMode = false;
            EventBus.getDefault().post(new MusicTrimEvent(music, playEventTag));
            if (music.state == 5) {
                musicManager.analyzeMusic(music, position);
            }
        } else if (NetworkUtils.isNetworkAvailable()) {
            useMode = false;
            music.state = 1;
            music.isPlaying = false;
            music.loading = false;
            EventBus.getDefault().post(new MusicTrimEvent(music, playEventTag));
            musicManager.downloadMusic(music, position, globalConfig == null ? "" : globalConfig.getJobId(), "cut", "music_library_page", globalConfig == null ? "" : MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage));
        } else {
            music.state = -1;
            EventBus.getDefault().post(new MusicTrimEvent(music, playEventTag));
            ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.network_unavailable);
        }
    }

    @Override
    public void onPlayToggle(boolean play, MusicInfo music, int position) {

        // The hosting activity can veto playback; when it refuses, nothing here changes.
        if (getActivity() instanceof SSZMusicChooseActivity && !((SSZMusicChooseActivity) getActivity()).tryPlayMusic(music)) {
            MediaLog.logDebug("test", "onSmallIconPlay: ");
            return;
        }

        // With a valid current item, tapping the same row toggles it between pause, resume or
        // first start. Tapping a different row silences the old one and then falls through to
        // start the new row.
        if (isPlayingIndexValid()) {
            MusicInfo song = getCurrentMusicInfo();
            if (playingIndex == position) {
                if (song.isPlaying) {
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                        EventReporter.getInstance().reportMetadata(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage), globalConfig.getJobId(), "", song.musicId, song.title, MediaPageHelper.getMusicAuthorId(song), String.valueOf(song.rank), "hot", String.valueOf(musicPlayer.getPosition()));
                    }
                } else {
                    // hasPlay tells whether the player already holds this track's data source. If
                    // it does, a resume is enough; if not, the source is set first.
                    if (song.hasPlay) {
                        if (musicPlayer != null && musicManager.isMusicReady(music)) {
                            musicPlayer.resume();
                        } else if (!musicManager.isMusicReady(music)) {
                            ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.music_unavailable);
                            return;
                        }
                    } else {
                        if (musicPlayer != null && musicManager.isMusicReady(music)) {
                            music.musicPath = musicManager.getMusicFilePath(music);
                            musicPlayer.setDataSource(music.musicPath);
                            music.hasPlay = true;
                        }
                    }
                }
                // Offline with no local file, the toggle is abandoned before flipping isPlaying,
                // so the row does not show as playing.
                if (!NetworkUtils.isNetworkAvailable() && !musicManager.isMusicReady(music)) {
                    ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.network_unavailable);
                    return;
                }
                song.isPlaying = !song.isPlaying;
            } else {
                song.isPlaying = false;
                song.loading = false;
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            }
            wrapperAdapter.refreshItem(playingIndex);
            // A same-row toggle is complete at this point; only a switch to a new row continues
            // below.
            if (playingIndex == position) {
                return;
            }
        }
        playingIndex = position;
        if (play) {
            if (musicManager.isMusicReady(music)) {
                music.state = 4;
                music.isPlaying = true;
                music.musicPath = musicManager.getMusicFilePath(music);
                if (musicPlayer != null && isPlayingIndexValid()) {
                    musicPlayer.setDataSource(music.musicPath);
                    music.hasPlay = true;
                    // Playback starts at the saved trim start, if any, so the preview matches the
                    // user's selection.
                    TrimAudioParams params = getCurrentMusicInfo().trimAudioParams;
                    if (params != null) {
                        musicPlayer.seekTo((int) params.getSelectionStart());
                    }
                    EventReporter.getInstance().reportMention(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage), globalConfig.getJobId(), "", music.musicId, music.title, MediaPageHelper.getMusicAuthorId(music), String.valueOf(music.rank), "hot");
                }
            } else {
                // Not downloaded yet, so the file is fetched with the "play" source and
                // loading=true. Playback then starts later, through onStateChanged and onResult
                // with useMode false.
                if (NetworkUtils.isNetworkAvailable()) {
                    useMode = false;
                    music.state = 1;
                    music.isPlaying = false;
                    music.loading = true;
                    musicManager.downloadMusic(music, playingIndex, globalConfig == null ? "" : globalConfig.getJobId(), "play", "music_library_page", globalConfig == null ? "" : MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage));
                } else {
                    ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.network_unavailable);
                }
            }
        } else {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            music.isPlaying = false;
        }
        wrapperAdapter.refreshItem(playingIndex);
    }

    @Override
    public void onItemClick(MusicInfo music, int position) {
        if (isPlayingIndexValid()) {
            getCurrentMusicInfo().isPlaying = false;
            getCurrentMusicInfo().loading = false;
            wrapperAdapter.refreshItem(playingIndex);
        }
        // duration is multiplied by 1000 to compare with the millisecond minimum. For example, a 3
        // s track against a 5000 ms minimum gives 3000 < 5000, which shows the too-short toast
        // with "5" and clears the selection.
        if (music.duration * 1000 < globalConfig.getCameraConfig().getMinDuration()) {
            ToastUtils.showShortToastWithIcon(getActivity(), ResourceUtils.formatString(StringRes2.music_too_short, TimeUnit.MILLISECONDS.toSeconds(globalConfig.getCameraConfig().getMinDuration())));
            playingIndex = -1;
            return;
        } else {
            playingIndex = position;
        }
        // Flags the flow as a choice, so onResult posts MusicChooseEvent instead of starting
        // playback.
        useMode = true;
        if (musicManager.isMusicReady(music)) {
            music.state = 4;
            music.musicPath = musicManager.getMusicFilePath(music);
            // The dialog jumps to 100 because no download is needed; it is dismissed in onResult
            // after analysis.
            loadingProgress.show();
            loadingProgress.setProgress(100);
            startDownload(music, playingIndex);
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                music.state = 1;
                music.loading = false;
                music.isPlaying = false;
                musicManager.downloadMusic(music, position, globalConfig == null ? "" : globalConfig.getJobId(), "use", "music_library_page", globalConfig == null ? "" : MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage));
                loadingProgress.show();
            } else {
                ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.network_unavailable);
            }
        }
        wrapperAdapter.refreshItem(position);
    }

    @Override
    public void onError2(int code, String message) {
    }

    @Override
    public void onProgress(long current, long total, int position) {
        // Progress is shown only for the row being acted on and only while the dialog is open. For
        // example, 512 of 2048 bytes sets (int)(512*100.0/2048) = 25.
        if (position == playingIndex && loadingProgress.isShowing()) {
            loadingProgress.setProgress((int) (current * 100.0F / total));
        }
    }

    @Override
    public void onStateChanged(int state, int position) {
        // The position bound guards against callbacks for rows that are gone after the list was
        // replaced on a reload.
        if (position < musicAdapter.getMusicList().size()) {
            musicAdapter.getMusicList().get(position).state = state;
            if (state == -1 || state == 4) {
                // States -1 and 4 end the spinner on the row; other states leave the loading flag
                // as it is.
                musicAdapter.getMusicList().get(position).loading = false;
            }
            wrapperAdapter.refreshItem(position);
        }
        if (position == playingIndex && isPlayingIndexValid()) {
            MusicInfo song = getCurrentMusicInfo();
            if (!useMode) {
                song.state = state;
            }
            song.musicPath = musicManager.getMusicFilePath(song);
            if (state == 4) {
                // Analysis is posted to the view's queue, so it starts after this callback and the
                // row refresh have finished.
                recyclerView.post(() -> startDownload(song, position));
            } else if (state == -1) {
                // Clears the selection before reporting the failure, so later progress callbacks
                // for that position no longer drive the dialog.
                playingIndex = -1;
                EventBus.getDefault().post(new MusicDownloadResultEvent(song));
                // Failed to download
                if (loadingProgress.isShowing()) {
                    loadingProgress.dismiss();
                }
            }
        }
    }

    @Override
    public void onResult(int effectiveStartTime, int position) {
        // Called when analysis finishes. Every outcome marks the item with state 6 and closes the
        // progress dialog. In use mode the pick is handed to the host; otherwise the track starts
        // playing from its trim start and other rows are synced.
        MusicInfo musicInfo = musicAdapter.getMusicList().get(position);
        if (musicInfo == null) {
            return;
        }
        loadingProgress.dismiss();
        musicInfo.state = 6;
        if (useMode) {
            postMusicSelectEvent(musicInfo);
            EventReporter.getInstance().reportPermissionGrant(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", trackingId, globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "hot");
        } else {
            EventBus.getDefault().post(new MusicDownloadResultEvent(musicInfo));
            musicInfo.isPlaying = true;
            if (musicPlayer != null) {
                musicPlayer.setDataSource(musicInfo.musicPath);
                TrimAudioParams params = musicInfo.trimAudioParams;
                if (params != null) {
                    musicPlayer.seekTo((int) params.getSelectionStart());
                }
            }
            wrapperAdapter.notifyItemChanged(position);
            updatePlayingState(musicInfo, false);
            EventReporter.getInstance().reportPermissionGrant(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage), globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title, MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "hot");
        }
    }

    /**
     * Mirrors a track's play state that arrived from elsewhere. A different track that is still
     * playing here is stopped. The row with the same musicId takes over isPlaying and the trim
     * settings, and becomes the playing index only if its file is ready. When the track is not
     * found, or force is set, no row stays selected.
     */
    public final void updatePlayingState(MusicInfo musicInfo, boolean force) {
        if (isPlayingIndexValid()) {
            MusicInfo song = getCurrentMusicInfo();
            if (!TextUtils.isEmpty(song.musicId) && !song.musicId.equals(musicInfo.musicId) && song.isPlaying) {
                song.isPlaying = false;
                song.hasPlay = false;
                wrapperAdapter.refreshItem(playingIndex);
            }
        }
        boolean found = false;
        if (musicInfo != null) {
            for (int i = 0; i < musicAdapter.getMusicList().size(); i++) {
                MusicInfo song = musicAdapter.getMusicList().get(i);
                if (!TextUtils.isEmpty(song.musicId) && song.musicId.equals(musicInfo.musicId)) {
                    found = true;
                    song.isPlaying = musicInfo.isPlaying;
                    song.trimAudioParams = musicInfo.trimAudioParams;
                    if (musicManager.isMusicReady(song)) {
                        song.hasPlay = true;
                        playingIndex = i;
                    } else {
                        song.hasPlay = false;
                        playingIndex = -1;
                    }
                    wrapperAdapter.refreshItem(i);
                    break;
                }
            }
            if (!found || force) {
                playingIndex = -1;
            }
        }
    }

    public void reportVisibleMusic() {
        // This can be called from a page-selected event before onCreateView has built the views,
        // hence the null checks.
        if (musicAdapter == null || recyclerView == null) {
            return;
        }
        musicAdapter.reportVisibleItems(recyclerView);
        musicAdapter.reportExposure(recyclerView,
                musicAdapter.getMusicList(), musicIdSet,
                globalConfig.getJobId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""));
    }

    public final void initViews(View view) {

        loadingView = view.findViewById(ViewIds.loading_view);
        loadingView.setEnabledLoadingTip(false);
        loadFailedView = view.findViewById(ViewIds.loading_failed_view);
        networkErrorView = view.findViewById(ViewIds.network_error_view);

        recyclerView = view.findViewById(ViewIds.recycler_view);

        musicManager = new MusicHelper();
        musicManager.setCallback(this);

        // MusicListAdapter shares the same MusicHelper so rows can query download state directly.
        musicAdapter = new MusicListAdapter(tracker, musicManager, indexNumber);
        musicAdapter.setSourceId(globalConfig.getJobId());
        musicAdapter.setItemListener(this);
        // The adapter gets the same minimum duration that onItemClick checks.
        musicAdapter.setDurationLimitMs(globalConfig.getCameraConfig().getMinDuration());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Every row refresh in this class goes through this wrapper, which adds the load-more
        // footer.
        wrapperAdapter = new LoadMoreAdapter(musicAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Change animations are turned off so the frequent refreshItem calls during download
        // progress do not make rows flicker.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL).setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor trackInfo, int first, int last) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the rows that came into view are reported.
                    musicAdapter.reportExposure(SSZMusicListFragment.this.recyclerView,
                            musicAdapter.getMusicList(), musicIdSet,
                            globalConfig.getJobId(), "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""));
                }
            }
        });

        // The player is shared by tag, so fragments created with the same player_tag drive one
        // AudioPlayer.
        musicPlayer = PlayerManager.getInstance().getPlayer(playerTag);

        wrapperAdapter.setListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onScrollStateChanged(int state) {
                if (getActivity() != null) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // Image loading is paused while the list moves and resumed once it
                        // settles.
                        SSZMediaImageLoader.getLoader(getActivity()).resumeRequests();
                    } else {
                        SSZMediaImageLoader.getLoader(getActivity()).pauseRequests();
                    }
                }
            }

            @Override
            public void onLoadMore() {
                // The footer asks for the next page; the isLoading guard and pageContext make
                // repeated calls fetch each page once.
                loadMusicList();
            }
        });

        loadFailedView.setLoadingFailedCallback(new LoadingFailedView.RetryCallback() {
            @Override
            public void onRetry() {
                // Resetting to page 1 makes the retried result replace the list and brings back
                // the full-screen status views.
                pageNumber = 1;
                loadMusicList();
                tracker.trackMusicRetryClick(globalConfig.getJobId(), "loading_failed", indexNumber);
            }
        });
        networkErrorView.setRetryCallback(new SSZNetWorkErrView.RetryCallback() {
            @Override
            public void onRetry() {
                tracker.trackMusicRetryClick(globalConfig.getJobId(), "network_error", indexNumber);
                pageNumber = 1;
                loadMusicList();
            }
        });

        loadingProgress = new RingProgressDialog(getActivity());
    }

    public final void createNetworkReceiver() {
        // When the connection comes back, rows in view whose cover failed to load are re-bound.
        // findFirstVisibleItemPosition returns -1 when nothing is shown, which the i >= 0 test
        // stops. For example, first 3, last 8 and a size of 6 give end = min(9, 6) = 6, so rows 3
        // to 5 are checked.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtils.isNetworkAvailable()) {
                    int start = layoutManager.findFirstVisibleItemPosition();
                    int end = Math.min(layoutManager.findLastVisibleItemPosition() + 1, musicAdapter.getMusicList().size());
                    for (int i = start; i >= 0 && i < end; i++) {
                        if (!musicAdapter.getMusicList().get(i).loadCoverSuccessful) {
                            musicAdapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    if (!networkToastShown) {
                        networkToastShown = true;
                        ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.network_unavailable);
                    }
                }
            }
        };
    }

    public final void registerNetworkReceiver() {
        // Registers only after a successful load has created the receiver and filled the list, so
        // an empty or failed page never listens.
        if (getActivity() != null && !musicAdapter.getMusicList().isEmpty() && networkReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AopHelper.registerReceiverSafely(getActivity(), networkReceiver, filter);
        }
    }

    public final boolean isPlayingIndexValid() {
        // Bounds check used before every getCurrentMusicInfo call; -1 and indexes beyond a
        // shrunken list both fail it.
        return playingIndex >= 0 && playingIndex < musicAdapter.getMusicList().size();
    }

    public final MusicInfo getCurrentMusicInfo() {
        return musicAdapter.getMusicList().get(playingIndex);
    }

    /**
     * Only one request runs at a time. The result is posted to the main thread and skipped if the
     * activity is finishing. Page 1 replaces the list and later pages append to it.
     */
    public final void loadMusicList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (pageNumber == 1) {
            showLoadingState();
        }
        MediaLog.logDebug("SSZMusicListFragment", "Load  music musicList with params: "
                + "pageContext: " + pageContext
                + " limit: " + 20
                + " categoryId: " + categoryId);

        MusicLibraryLoader.loadMusicList(globalConfig.getJobId(), pageContext, 20, categoryId, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String totalCount) {

                TaskExecutor2.getInstance().postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A result that lands while the activity is closing is dropped, so no
                        // views are touched after finish.
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }
                        MediaLog.logDebug("SSZMusicListFragment", "Load  music musicList success");
                        if (pageNumber == 1) {
                            hideStatusViews();
                        }
                        if (result != null && result instanceof SSZMediaMusicListResponseModel) {
                            SSZMediaMusicListResponseModel responseModel = (SSZMediaMusicListResponseModel) result;
                            ArrayList<MusicInfo> musicList = null;
                            if (responseModel != null && responseModel.getMusicList() != null) {
                                musicList = musicManager.toMusicInfoList(responseModel.getMusicList());
                                if (pageNumber == 1) {
                                    musicAdapter.setMusicList(musicList);
                                } else {
                                    musicAdapter.appendMusicList(musicList);
                                }
                                // The page is counted before the footer is updated, so the next
                                // onLoadMore asks for the following page with the token saved
                                // below.
                                pageNumber++;
                                if (musicList != null) {
                                    pageContext = responseModel.getPageContext();
                                    // The footer keeps offering more only while the server reports
                                    // hasMore.
                                    wrapperAdapter.setShowLoading(responseModel.isHasMore());
                                } else {
                                    wrapperAdapter.setShowLoading(false);
                                }
                                reportVisibleMusic();
                            } else {
                                pageContext = "";
                            }
                            // The receiver is created lazily on the first non-empty result, then
                            // registered straight away because onResume may already have passed.
                            if (networkReceiver == null && !musicAdapter.getMusicList().isEmpty()) {
                                // Create network receiver
                                createNetworkReceiver();

                                // Watch network change events
                                registerNetworkReceiver();
                            }
                            isLoading = false;
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                TaskExecutor2.getInstance().postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }
                        MediaLog.logDebug("SSZMusicListFragment", "Load  music musicList fail");
                        // A first-page failure replaces the screen with a failure view. A later
                        // page only stops the footer and shows a toast, so the rows already loaded
                        // stay visible.
                        if (pageNumber == 1) {
                            showLoadFailure();
                        } else {
                            wrapperAdapter.showNoMore();
                            ToastUtils.showShortToastWithIconById(getActivity(), StringRes2.load_failed);
                        }
                        isLoading = false;
                    }
                });
            }
        });
    }

    public final void showLoadingState() {
        loadFailedView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void hideStatusViews() {
        loadFailedView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showLoadFailure() {
        hideStatusViews();
        // Picks the network-error view when offline and the generic failure view otherwise; each
        // is tracked under its own label.
        if (NetworkUtils.isNetworkAvailable()) {
            tracker.trackLoadFailedImpression(globalConfig.getJobId(), "loading_failed", indexNumber);
            loadFailedView.setVisibility(View.VISIBLE);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
            tracker.trackLoadFailedImpression(globalConfig.getJobId(), "network_error", indexNumber);
        }
    }

    public LoadMoreAdapter wrapperAdapter;

    /**
     * Hands the chosen track to the host screen, tagged with playEventTag so only the matching
     * page reacts.
     */
    public void postMusicSelectEvent(MusicInfo musicItem) {
        EventBus.getDefault().post(new MusicChooseEvent(musicItem, playEventTag));
    }

}
