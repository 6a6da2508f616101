/*
 * Lists the audio files found on the device as a music list the user can preview and pick from,
 * and handles the storage permission this needs. onCreateView reads the arguments and calls
 * initViews, which builds the adapter and creates the LocalMediaManager. onResume then posts a
 * short delayed task that asks that loader for permission, and the loader's listener either fills
 * the adapter or shows the permission layout. Row callbacks from MusicListAdapter drive preview
 * playback through a shared AudioPlayer and selection through an analysis step, while playingIndex
 * and lastSelectMusic hold playback state that EventBus events from the choose activity keep in
 * step. Results leave the fragment as EventBus posts and tracking reports.
 */
package com.dalveren.sz.sysalia.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import app.media.loaders.LocalMediaManager;

import org.greenrobot.eventbus.EventBus;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import dialog.RingProgressDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.music.AudioPlayer;
import app.music.MusicHelper;

import music.analysis.MusicAnalyzer;
import music.analysis.MusicCallbacks;

import events.MusicChooseEvent;
import events.MusicDownloadResultEvent;
import events.MusicStateEvent;
import events.MusicTrimEvent;
import events.PageSelectedEvent;
import events.ScreenCloseEvent;

import app.ui2.ToastUtils;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.Tracker;

import resource.ResourceUtils;
import app.files.FileUtils;
import app.log3.MediaLog;
import storage.StorageSettings;
import app.storage.StoragePermissions;
import app.ids3.PlayerManager;

import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import app.media.ui.BaseLazyFragment;

/**
 * Receives row callbacks from its own MusicListAdapter through MusicItemListener; tracker and
 * preSubPage, used below but not declared here, are inherited.
 */
public class SSZLocalMusicFragment extends BaseLazyFragment implements MusicListAdapter.MusicItemListener {
    /**
     * Argument keys written by newInstance and read back in onCreateView; KY_INDEX_TRACK stores
     * indexNumber.
     */
    private static final String KEY_LAST_SELECT_MUSIC = "lastSelectMusic";
    private static final String KEY_JOB_ID = "key_jobId";
    private static final String KEY_GLOBAL_CONFIG = "globalConfig";
    private static final String KY_INDEX_TRACK = "indexNumber";
    private static final String KEY_PAGE_POSITION = "pagePosition";
    private static final String SOURCE_LOCAL = "Local";
    /**
     * Request code for the settings screen opened from the permission dialog; onActivityResult
     * acts only on this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 10001;

    public final String sourceTag = SOURCE_LOCAL;
    /**
     * Defaults to 1 and is passed to the adapter and to the permission tracking calls.
     */
    public int indexNumber = 1;
    public SSZMediaGlobalConfig globalConfig;
    public LinearLayout emptyView;
    public SSZMediaMusicProtocol musicProtocol;
    public RecyclerView recyclerView;
    public SSZMediaLoadingView loadingView;
    public RelativeLayout permissionLayout;
    public MusicListAdapter adapter;
    public LocalMediaManager loader;
    /**
     * Adapter position of the row that is current for preview playback, or -1 when there is none;
     * check isPlayingIndexValid before indexing the list with it.
     */
    public int playingIndex = -1;
    /**
     * Becomes true once the delayed load has run or permission came back granted; while it is
     * false, each onResume schedules another load.
     */
    public boolean pendingLoad2 = false;
    public String jobId = "";
    public int pagePosition;
    public MusicInfo lastSelectMusic;
    public RingProgressDialog progressDialog;
    public LinearLayoutManager layoutManager;
    public AudioPlayer player;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Compared with the tag of incoming EventBus events and placed on outgoing MusicStateEvent
     * posts, so only events of the choose activity are handled.
     */
    public String activityTag = SSZMusicChooseActivity.class.getSimpleName();

    /**
     * Handed to the adapter with every exposure report and kept between reports; clearVisibleIds
     * empties it.
     */
    public final HashSet<String> visibleIds = new HashSet<>();

    // Once the list no longer fits on screen, hide the fixed protocol view and append it as a list footer instead
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItems = adapter.getItemCount();
            boolean hasMoreItems = lastCompletelyVisiblePosition < totalItems - 1;
            // Example: with 20 rows and the last fully visible row at position 8, 8 < 19, so the
            // protocol row moves into the list. If all 20 rows fit, the position is 19 and the
            // listener stays attached for the next layout pass. The listener removes itself first,
            // so the virtual row is appended only once.
            if (lastCompletelyVisiblePosition > 0 && hasMoreItems) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                musicProtocol.setVisibility(View.GONE);
                MusicInfo virtualItem = new MusicInfo();
                virtualItem.isProtocol = true;
                adapter.getMusicList().add(virtualItem);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posted from onResume with a 100 ms delay. It marks the load as started, so later resumes
     * stop rescheduling it, and then asks the loader for permission, which starts the scan.
     */
    public Runnable delayedPlayTask = new Runnable() {
        @Override
        public void run() {
            setPendingLoad(SSZLocalMusicFragment.this, true);
            startLoadTask(SSZLocalMusicFragment.this);
        }
    };

    public SSZLocalMusicFragment() {
    }

    /**
     * Only stores the arguments; onCreateView reads them back before initViews, which needs
     * globalConfig, jobId and indexNumber.
     */
    public static Fragment newInstance(String jobId, SSZMediaGlobalConfig globalConfig, MusicInfo lastSelectMusic, int indexNumber, int pagePosition) {
        SSZLocalMusicFragment fragment = new SSZLocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_JOB_ID, jobId);
        bundle.putParcelable(KEY_GLOBAL_CONFIG, globalConfig);
        bundle.putInt(KY_INDEX_TRACK, indexNumber);
        bundle.putInt(KEY_PAGE_POSITION, pagePosition);
        bundle.putParcelable(KEY_LAST_SELECT_MUSIC, lastSelectMusic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMoreClick(MusicInfo musicInfo, int position) {
        File file = new File(musicInfo.musicPath);
        // A path that no longer exists on disk stops here with a toast, before any state changes.
        if (!file.exists()) {
            ToastUtils.showShortToastById(getActivity(), StringRes2.musicFileMissing);
            return;
        }
        // Math.max raises state to at least 5. A row still at 4 from loading becomes 5 and is
        // analysed, while a row already at 6 after analysis stays at 6 and skips analysis. The
        // trim event is posted in both cases.
        musicInfo.state = Math.max(5, musicInfo.state);
        EventBus.getDefault().post(new MusicTrimEvent(musicInfo, SSZMusicChooseActivity.class.getSimpleName()));
        if (musicInfo.state == 5) {
            downloadMusic(musicInfo, false, position);
        }
    }

    /**
     * First clears a different row that is still shown as playing. Then it finds the row with the
     * same non-empty musicId, copies its isPlaying flag, sets hasPlay and makes it the current
     * row.
     */
    public final void updatePlayingState(MusicInfo musicInfo, boolean isPlaying) {
        if (isPlayingIndexValid()) {
            MusicInfo playingMusic = adapter.getMusicList().get(playingIndex);
            if (!TextUtils.isEmpty(playingMusic.musicId) && !playingMusic.musicId.equals(musicInfo.musicId) && playingMusic.isPlaying) {
                playingMusic.isPlaying = false;
                playingMusic.hasPlay = false;
                adapter.notifyItemChanged(playingIndex);
            }
        }
        boolean matched = false;
        if (musicInfo != null) {
            for (int i = 0; i < adapter.getMusicList().size(); i++) {
                MusicInfo info = adapter.getMusicList().get(i);
                if (!TextUtils.isEmpty(info.musicId) && info.musicId.equals(musicInfo.musicId)) {
                    info.isPlaying = musicInfo.isPlaying;
                    playingIndex = i;
                    info.hasPlay = true;
                    adapter.notifyItemChanged(playingIndex);
                    matched = true;
                    break;
                }
            }
            // A matched row with isPlaying false keeps its index. With isPlaying true, or when no
            // row matched, execution falls through and playingIndex becomes -1.
            if (matched && !isPlaying) {
                return;
            }
            playingIndex = -1;
        }
    }

    /**
     * Marks the row as being analysed (state 5) and hands it to MusicHelper.analyzeWithCache; when
     * the callback finishes, the state becomes 6. shouldSelect is true when called from
     * onItemClick, which opened the progress dialog, and false when called from onMoreClick.
     */
    public final void downloadMusic(final MusicInfo music, final boolean shouldSelect, final int position) {
        music.state = 5;
        MusicHelper.analyzeWithCache(music, new MusicAnalyzer.AnalysisCallback() {
            @Override
            public void onFinished() {
                music.state = 6;
                // The selection path closes the dialog opened by onItemClick, posts
                // MusicChooseEvent and reports the pick with source local. The other path only
                // announces that analysis is done.
                if (shouldSelect) {
                    getProgressDialog(SSZLocalMusicFragment.this).dismiss();
                    postMusicSelection(SSZLocalMusicFragment.this, music);
                    EventReporter repo = EventReporter.getInstance();
                    repo.reportPermissionGrant(getGlobalConfig(SSZLocalMusicFragment.this).getGeneralConfig().getBusinessId(), "music_library_page",
                            MediaPageHelper.getPrePageTag(getGlobalConfig(SSZLocalMusicFragment.this).getJobId(), getSessionId(SSZLocalMusicFragment.this)),
                            getGlobalConfig(SSZLocalMusicFragment.this).getJobId(), "", music.musicId, music.title, MediaPageHelper.getMusicAuthorId(music),
                            String.valueOf(music.rank), "local");
                } else {
                    EventBus.getDefault().post(new MusicDownloadResultEvent(music));
                }
            }

            @Override
            public void onSuccess(MusicInfo info) {
                // Success and error are forwarded to MusicCallbacks together with this callback
                // object.
                MusicCallbacks.onSuccess(this, info);
            }

            @Override
            public void onError(MusicInfo info) {
                MusicCallbacks.onError(this, info);
            }
        });
    }

    /**
     * Shows the permission layout and hides the empty and loading views. It is used after a
     * denial, when no media is found and when the permission dialog is cancelled.
     */
    public void showEmptyState() {
        permissionLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only the return from the settings screen opened by requestPermission. Permission
        // is checked again because the user may not have granted it there.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (hasStoragePermission()) {
                pendingLoad2 = true;
                startLoad();
            } else {
                showEmptyState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @org.greenrobot.eventbus.Subscribe(
            threadMode = ThreadMode.MAIN
    )
    @Keep
    public void onAudioPlayCompletedEvent(ScreenCloseEvent screenCloseEvent) {
        // Events for other activities are ignored. When a row is current, its playback is
        // reported, the row is shown as stopped and playingIndex is reset.
        if (!screenCloseEvent.tag.equals(activityTag)) {
            return;
        }
        if (isPlayingIndexValid()) {
            MusicInfo currentMusic = getCurrentMusic();
            EventReporter.getInstance().reportSyncState(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                    MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                    globalConfig.getJobId(), "", currentMusic.musicId, currentMusic.title,
                    MediaPageHelper.getMusicAuthorId(currentMusic), String.valueOf(currentMusic.rank), "local");
            getCurrentMusic().isPlaying = false;
            getCurrentMusic().hasPlay = false;
            adapter.notifyItemChanged(playingIndex);
            playingIndex = -1;
        }
        if (lastSelectMusic != null) {
            // Clearing the flag here means a later reload cannot restore a playing state through
            // copyPlaybackState.
            lastSelectMusic.isPlaying = false;
        }
    }

    @org.greenrobot.eventbus.Subscribe(
            threadMode = ThreadMode.MAIN
    )
    @Keep
    public void onChangeMusicInfoEvent(MusicStateEvent musicStateEvent) {
        // Only events from this activity with a source other than Local are applied. The state is
        // first saved into lastSelectMusic and then shown in the list.
        if (!musicStateEvent.tag.equals(activityTag)) {
            return;
        }
        if (SOURCE_LOCAL.equals(musicStateEvent.source)) {
            return;
        }
        MusicInfo playingMusic = musicStateEvent.musicInfo;
        syncLastSelected(playingMusic);
        updatePlayingState(playingMusic, musicStateEvent.isPlaying);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be read before initViews, which uses globalConfig, jobId and indexNumber;
        // missing int arguments fall back to 1 and 0.
        if (getArguments() != null) {
            globalConfig = getArguments().getParcelable(KEY_GLOBAL_CONFIG);
            lastSelectMusic = getArguments().getParcelable(KEY_LAST_SELECT_MUSIC);
            jobId = getArguments().getString(KEY_JOB_ID);
            indexNumber = getArguments().getInt(KY_INDEX_TRACK, 1);
            pagePosition = getArguments().getInt(KEY_PAGE_POSITION, 0);
        }
        View view = inflater.inflate(ResourceIds.resIdLocalMusic, container, false);
        initViews(view);
        // EventBus rejects registering the same subscriber twice, so the registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering and removing the delayed load keep events and the queued task from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.removeCallbacks(delayedPlayTask);
        }
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(
            threadMode = ThreadMode.MAIN
    )
    @Keep
    public void onPageSelectedEvent(PageSelectedEvent pageSelectedEvent) {
        // Only the page at this fragment's position re-reports its visible rows.
        if (pageSelectedEvent.position == pagePosition) {
            refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // Image requests are paused only when the activity itself is finishing, not on every
        // pause.
        if (activity != null && activity.isFinishing()) {
            SSZMediaImageLoader.getLoader(activity).pauseRequests();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a load has started, each resume replaces any queued load with a new one 100 ms
        // later, so repeated resumes never queue more than one.
        if (!pendingLoad2) {
            recyclerView.removeCallbacks(delayedPlayTask);
            recyclerView.postDelayed(delayedPlayTask, 100L);
        }
    }

    @Override
    public void onLazyLoad() {
    }

    public void refreshList() {
        // Both calls need the views from initViews. Exposure uses the shared visibleIds set, with
        // an empty second argument for the previous-page tag.
        if (adapter != null && recyclerView != null) {
            adapter.reportVisibleItems(recyclerView);
            adapter.reportExposure(recyclerView, adapter.getMusicList(), visibleIds, jobId, "music_library_page", MediaPageHelper.getPrePageTag(jobId, ""));
        }
    }

    /**
     * Creates the loader and its listener but starts nothing; startLoad triggers the permission
     * request and the scan later. Only onFoldersLoaded, onPermissionDenied and onNoMedia act; the
     * other callbacks are empty.
     */
    public final void loadLocalMusic() {
        loader = new LocalMediaManager(getContext(), null, 4, jobId);
        loader.setListener(new LocalMediaManager.LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onRequestResult(boolean granted) {
            }

            @Override
            public void onFoldersLoaded(List<SSZLocalMediaFolder> data) {
                MediaLog.logDebug("media_sdk", "local music load completed");
                loadingView.setVisibility(View.GONE);
                // Only the first folder is used. An empty or missing folder list, or a first
                // folder without items, shows the permission layout through onNoMedia.
                if (data != null && data.size() > 0) {
                    List<SSZLocalMedia> images = data.get(0).getImages();
                    if (images != null && images.size() > 0) {
                        List<MusicInfo> musicInfoList = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            SSZLocalMedia localMedia = images.get(i);
                            MusicInfo musicInfo = new MusicInfo();
                            // The file path serves as both id and path, so a row matches
                            // lastSelectMusic only while the file stays at the same path.
                            musicInfo.musicId = localMedia.getPath();
                            musicInfo.musicPath = localMedia.getPath();
                            // Duration becomes whole seconds by truncation; for example, 185900
                            // becomes 185.
                            musicInfo.duration = (int) (localMedia.getDuration() / 1000L);
                            musicInfo.title = FileUtils.getFileName(localMedia.getPath());
                            String singer = localMedia.getSinger();
                            // The literal "<unknown>" singer from the loader is replaced with a
                            // localised label.
                            if ("<unknown>".equals(singer)) {
                                singer = ResourceUtils.getString(StringRes2.unknownSinger);
                            }
                            musicInfo.signer = singer;
                            musicInfo.authorName = TextUtils.isEmpty(musicInfo.signer) ? "" : musicInfo.signer;
                            musicInfo.isLocalMusic = true;
                            musicInfo.albumId = localMedia.getAlbumId();
                            musicInfo.songid = localMedia.getId();
                            musicInfo.type = 2;
                            musicInfo.state = 4;
                            // A row matching lastSelectMusic takes over its playback state and
                            // becomes current. Its index is the adapter's current size plus i; for
                            // example, the third file gives 2 when the adapter is still empty.
                            if (copyPlaybackState(musicInfo)) {
                                playingIndex = adapter.getMusicList().size() + i;
                            }
                            musicInfoList.add(musicInfo);
                        }
                        // The built list replaces the adapter's list in one step, followed by an
                        // exposure report for the rows now visible.
                        adapter.setMusicList(musicInfoList);
                        adapter.notifyDataSetChanged();
                        refreshList();
                    } else {
                        onNoMedia();
                    }
                } else {
                    onNoMedia();
                }
            }

            @Override
            public void onImagesLoaded(String folderName, List<SSZLocalMedia> images, int position) {
            }

            @Override
            public void onPermissionDenied(boolean neverAskAgain) {
                // If the user chose not to be asked again, a dialog leads to the settings screen;
                // otherwise the permission layout is shown.
                if (neverAskAgain) {
                    showPermissionDialog(SSZLocalMusicFragment.this);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onNoMedia() {
                showEmptyState();
            }

            @Override
            public void onLoaderReset2() {
            }

            @Override
            public void onCursorLoaded(Cursor data) {
            }
        });
    }

    public void clearVisibleIds() {
        visibleIds.clear();
    }

    @Override
    public void onPlayToggle(boolean isPlaying, MusicInfo musicInfo, int position) {
        File file = new File(musicInfo.musicPath);
        // The hosting activity can veto playback through tryPlayMusic, in which case nothing
        // changes.
        if (getActivity() instanceof SSZMusicChooseActivity && !((SSZMusicChooseActivity) getActivity()).tryPlayMusic(musicInfo)) {
            MediaLog.logDebug("test", "onSmallIconPlay: ");
            return;
        }
        boolean shouldNotify = true;
        // When a row is already current, tapping it again pauses or resumes the player and flips
        // its flag. Tapping another row stops the current one first.
        if (isPlayingIndexValid()) {
            MusicInfo playingMusic = getCurrentMusic();
            if (playingIndex == position) {
                if (playingMusic.isPlaying) {
                    if (player != null) {
                        player.pause();
                        // The pause report includes the player position divided by 1000 with
                        // integer division; for example, 12345 becomes 12.
                        EventReporter.getInstance().reportMetadata(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                                MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                                globalConfig.getJobId(), "", playingMusic.musicId, playingMusic.title,
                                MediaPageHelper.getMusicAuthorId(playingMusic), String.valueOf(playingMusic.rank),
                                "local", String.valueOf(player.getPosition() / 1000));
                    }
                } else if (file.exists()) {
                    if (player != null) {
                        player.resume();
                    }
                } else {
                    ToastUtils.showShortToastById(getActivity(), StringRes2.musicFileMissing);
                    // A missing file on resume leaves the flag and the row unchanged.
                    return;
                }
                playingMusic.isPlaying = !playingMusic.isPlaying;
            } else {
                playingMusic.isPlaying = false;
                if (player != null) {
                    player.pause();
                }
            }
            adapter.notifyItemChanged(playingIndex);
            // A tap on the current row ends here after posting its new state. A tap elsewhere goes
            // on to start or stop the tapped row.
            if (playingIndex == position) {
                EventBus.getDefault().post(new MusicStateEvent(playingMusic, "", false, activityTag));
                return;
            }
        }
        if (isPlaying) {
            if (file.exists()) {
                // playingIndex is set before getCurrentMusic is called, so the trim parameters
                // read next belong to the tapped row and the player seeks to its selection start.
                playingIndex = position;
                musicInfo.isPlaying = true;
                if (player != null) {
                    player.setDataSource(musicInfo.musicPath);
                    TrimAudioParams trimAudioParams = getCurrentMusic().trimAudioParams;
                    if (trimAudioParams != null) {
                        player.seekTo((int) trimAudioParams.getSelectionStart());
                    }
                }
                EventReporter.getInstance().reportMention(globalConfig.getGeneralConfig().getBusinessId(), "music_library_page",
                        MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPage),
                        globalConfig.getJobId(), "", musicInfo.musicId, musicInfo.title,
                        MediaPageHelper.getMusicAuthorId(musicInfo), String.valueOf(musicInfo.rank), "local");
            } else {
                ToastUtils.showShortToastById(getActivity(), StringRes2.musicFileMissing);
                // A missing file shows a toast and skips both the row refresh and the state event.
                shouldNotify = false;
            }
        } else {
            musicInfo.isPlaying = false;
            if (player != null) {
                player.pause();
            }
        }
        // The tapped row is redrawn and its state is posted with an empty source and activityTag.
        if (shouldNotify) {
            adapter.notifyItemChanged(position);
            EventBus.getDefault().post(new MusicStateEvent(musicInfo, "", false, activityTag));
        }
    }

    /**
     * Runs from onCreateView after the arguments are read. It builds the adapter, wires the scroll
     * and layout listeners, fetches the player and creates the loader that onResume's delayed task
     * uses later.
     */
    public final void initViews(View view) {
        emptyView = view.findViewById(ViewIds.resIdEmpty);
        musicProtocol = view.findViewById(ViewIds.resIdMusicProtocol);
        recyclerView = view.findViewById(ViewIds.resIdRecycler);
        loadingView = view.findViewById(ViewIds.resIdLoading);
        permissionLayout = view.findViewById(ViewIds.resIdPermission);
        adapter = new MusicListAdapter(tracker, null, indexNumber);
        adapter.setItemListener(this);
        adapter.setSourceId(jobId);
        // The limit is the minimum camera duration, in the same milliseconds that onItemClick
        // checks against.
        adapter.setDurationLimitMs(globalConfig.getCameraConfig().getMinDuration());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops notifyItemChanged from crossfading rows each time
        // the play state flips.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL).setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor helper, int itemPosition, int viewType) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only when scrolling comes to rest, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getAdapter(SSZLocalMusicFragment.this).reportExposure(
                            getRecyclerView(SSZLocalMusicFragment.this),
                            getAdapter(SSZLocalMusicFragment.this).getMusicList(),
                            getVisibleIds(SSZLocalMusicFragment.this),
                            getJobId2(SSZLocalMusicFragment.this),
                            "music_library_page",
                            MediaPageHelper.getPrePageTag(getJobId2(SSZLocalMusicFragment.this), ""));
                }
            }
        });
        // The player is fetched from PlayerManager under the choose activity's name, and every use
        // of it in this class checks it for null first.
        player = PlayerManager.getInstance().getPlayer("SSZMusicChooseActivity");
        // Must run here so that the loader exists before the delayed task calls startLoad.
        loadLocalMusic();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        titleView = view.findViewById(ViewIds.resIdTitle);
        subtitleView = view.findViewById(ViewIds.resIdSubtitle);
        titleView.setText(ResourceUtils.getString(StringRes2.localMusicTitle));
        subtitleView.setText(ResourceUtils.getString(StringRes2.localMusicSubtitle));
        musicProtocol.setJobId(jobId);
        progressDialog = new RingProgressDialog(getActivity());
        // The dialog is set to full progress and shown while analysis runs after an item click.
        progressDialog.setProgress(100);
    }

    @Override
    public void onItemClick(MusicInfo musicInfo, int position) {
        File file = new File(musicInfo.musicPath);
        if (!file.exists()) {
            ToastUtils.showShortToastById(getActivity(), StringRes2.musicFileMissing);
            return;
        }
        // Any current preview row is shown as stopped before the selection goes on.
        if (isPlayingIndexValid()) {
            getCurrentMusic().isPlaying = false;
            adapter.notifyItemChanged(playingIndex);
        }
        // Duration is stored in seconds and the limit in milliseconds. For example, a 3 s track
        // against a 5000 ms limit gives 3000 < 5000, so a toast names 5 seconds and no row stays
        // current.
        if (musicInfo.duration * 1000 < globalConfig.getCameraConfig().getMinDuration()) {
            ToastUtils.showShortToast(getActivity(),
                    ResourceUtils.getFormattedString(StringRes2.musicTooShort, TimeUnit.MILLISECONDS.toSeconds(globalConfig.getCameraConfig().getMinDuration())));
            playingIndex = -1;
            return;
        }
        // The chosen row becomes current, the progress dialog opens and analysis runs with
        // selection on; downloadMusic closes the dialog when it finishes.
        playingIndex = position;
        adapter.notifyItemChanged(position);
        progressDialog.show();
        downloadMusic(musicInfo, true, position);
    }

    /**
     * Requires the loader created in initViews. The outcome arrives through the loader's listener,
     * as either a folder list or a denial.
     */
    public final void startLoad() {
        MediaLog.logDebug("media_sdk", "local music load");
        loader.requestPermission(false);
    }

    /**
     * The caller must check isPlayingIndexValid first, since the list lookup fails for -1 or an
     * out-of-range index.
     */
    public final MusicInfo getCurrentMusic() {
        return adapter.getMusicList().get(playingIndex);
    }

    public final boolean hasStoragePermission() {
        return StoragePermissions.INSTANCE.isStorageGranted(getContext());
    }

    public final boolean isPlayingIndexValid() {
        return playingIndex >= 0 && playingIndex < adapter.getMusicList().size();
    }

    public final void postSelectedMusic(MusicInfo musicInfo) {
        EventBus.getDefault().post(new MusicChooseEvent(musicInfo, SSZMusicChooseActivity.class.getSimpleName()));
    }

    /**
     * Copies the loading, trim and playing state from the remembered selection onto a freshly
     * built row when their non-empty ids match; syncLastSelected copies the same three fields the
     * other way.
     */
    public final boolean copyPlaybackState(MusicInfo target) {
        if (lastSelectMusic == null || target == null || TextUtils.isEmpty(lastSelectMusic.musicId) || !lastSelectMusic.musicId.equals(target.musicId)) {
            return false;
        }
        target.loading = lastSelectMusic.loading;
        target.trimAudioParams = lastSelectMusic.trimAudioParams;
        target.isPlaying = lastSelectMusic.isPlaying;
        return true;
    }

    /**
     * Shows the settings dialog and tracks its impression. The positive button opens settings
     * under REQUEST_CODE_PERMISSION, whose result returns through onActivityResult; the negative
     * button shows the permission layout.
     */
    public final void requestPermission() {
        new DialogHelper2().showDetailed(getContext(), new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                StorageSettings.requestStoragePermission(SSZLocalMusicFragment.this.getActivity(), REQUEST_CODE_PERMISSION);
                getMusicRepositoryForLoad(SSZLocalMusicFragment.this)
                        .trackPermissionsSettingClick(getJobId2(SSZLocalMusicFragment.this), getIndexNumber(SSZLocalMusicFragment.this));
            }

            @Override
            public void onNegative(Dialog dialog) {
                showEmptyState();
                getMusicRepositoryForDeny(SSZLocalMusicFragment.this)
                        .trackPermissionsCancelClick(getJobId2(SSZLocalMusicFragment.this), getIndexNumber(SSZLocalMusicFragment.this));
            }
        });
        tracker.trackPermissionsPopupImpression(jobId, indexNumber);
    }

    /**
     * Keeps lastSelectMusic in step with state events, so copyPlaybackState restores current
     * values after a reload; null or unmatched input is ignored.
     */
    public final void syncLastSelected(MusicInfo musicInfo) {
        if (lastSelectMusic == null || musicInfo == null || TextUtils.isEmpty(lastSelectMusic.musicId) || !lastSelectMusic.musicId.equals(musicInfo.musicId)) {
            return;
        }
        lastSelectMusic.loading = musicInfo.loading;
        lastSelectMusic.trimAudioParams = musicInfo.trimAudioParams;
        lastSelectMusic.isPlaying = musicInfo.isPlaying;
    }

    /**
     * Static accessors used from the anonymous listeners and callbacks above; the setters return
     * the value they assign.
     */
    public static RecyclerView getRecyclerView(SSZLocalMusicFragment fragment) {
        return fragment.recyclerView;
    }

    public static MusicListAdapter getAdapter(SSZLocalMusicFragment fragment) {
        return fragment.adapter;
    }

    public static boolean copyPlaybackStateFor(SSZLocalMusicFragment fragment, MusicInfo musicInfo) {
        return fragment.copyPlaybackState(musicInfo);
    }

    public static int setPlayingIndex(SSZLocalMusicFragment fragment, int position) {
        return fragment.playingIndex = position;
    }

    public static int getIndexNumber(SSZLocalMusicFragment fragment) {
        return fragment.indexNumber;
    }

    /**
     * getMusicRepositoryForLoad and getMusicRepositoryForDeny both return the same inherited
     * tracker.
     */
    public static Tracker getMusicRepositoryForLoad(SSZLocalMusicFragment fragment) {
        return fragment.tracker;
    }

    public static Tracker getMusicRepositoryForDeny(SSZLocalMusicFragment fragment) {
        return fragment.tracker;
    }

    public static RingProgressDialog getProgressDialog(SSZLocalMusicFragment fragment) {
        return fragment.progressDialog;
    }

    public static void postMusicSelection(SSZLocalMusicFragment fragment, MusicInfo musicInfo) {
        fragment.postSelectedMusic(musicInfo);
    }

    public static SSZMediaGlobalConfig getGlobalConfig(SSZLocalMusicFragment fragment) {
        return fragment.globalConfig;
    }

    /**
     * Returns the inherited preSubPage, which supplies the second part of the previous-page tag in
     * reports.
     */
    public static String getSessionId(SSZLocalMusicFragment fragment) {
        return fragment.preSubPage;
    }

    public static HashSet getVisibleIds(SSZLocalMusicFragment fragment) {
        return fragment.visibleIds;
    }

    public static String getJobId2(SSZLocalMusicFragment fragment) {
        return fragment.jobId;
    }

    public static LinearLayoutManager getLayoutManager(SSZLocalMusicFragment fragment) {
        return fragment.layoutManager;
    }

    public static SSZMediaMusicProtocol getMusicProtocol(SSZLocalMusicFragment fragment) {
        return fragment.musicProtocol;
    }

    /**
     * Called from delayedPlayTask before loading, so onResume stops rescheduling the load.
     */
    public static boolean setPendingLoad(SSZLocalMusicFragment fragment, boolean pendingLoad) {
        return fragment.pendingLoad2 = pendingLoad;
    }

    public static void startLoadTask(SSZLocalMusicFragment fragment) {
        fragment.startLoad();
    }

    public static void showPermissionDialog(SSZLocalMusicFragment fragment) {
        fragment.requestPermission();
    }

    public static SSZMediaLoadingView getLoadingView(SSZLocalMusicFragment fragment) {
        return fragment.loadingView;
    }
}
