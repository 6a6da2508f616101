/*
 * A music picker screen: it shows library tabs (remote "hot" and local fragments) in a ViewPager,
 * a card for the music that was selected on entry with play, remove and trim controls, and a
 * BGMVoiceCutView trim panel that slides up from the bottom. onCreate takes a shared player from
 * PlayerManager under logTag, then runs initData before initView, because tab setup and the click
 * handlers read the config, selected music and trim parameters that initData fills. Card clicks,
 * the trim panel and EventBus events drive the player and the play icon, and each MusicStateEvent
 * this screen posts carries logTag as its source so its own subscriber skips it. A confirmed
 * choice leaves either as an activity result through setResultMusic or as a posted
 * MusicResultEvent, after which the player is released.
 */
package com.dalveren.sz.sysalia.music;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.BGMVoiceCutView;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.mediautils.loader.MediaImageRequest;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.widget.LoadingFailedView;
import com.dalveren.sz.sysalia.widget.SSZNetWorkErrView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sysalia.R;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import resutil.ResourceUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import app.files.DisplayUtils;
import app.files.FileUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.music.AudioPlayer;
import app.music.MusicHelper;

import app.ids3.BusinessFeaturesUtils;
import app.ids3.PlayerManager;

import events.MusicChooseEvent;
import events.MusicDownloadResultEvent;
import events.MusicResultEvent;
import events.MusicSelectEvent;
import events.MusicStateEvent;
import events.MusicTrimEvent;
import events.PageSelectEvent;
import events.ScreenCloseEvent;

import app.tabs.TabPagerAdapter;

import music.analysis.MusicAnalyzer;
import music.analysis.MusicCallbacks;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import media.thumbnail.ImageViewTarget;
import media.thumbnail.SSZMediaRequestManager;

import app.log3.MediaLog;

import aac.MediaFileUtils;

import app.ui2.ToastUtils;

/**
 * Also listens to its own ViewPager so a page change can pause stray playback, report the tab and
 * refresh or report the fragment that came into view.
 */
public class SSZMusicChooseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Trim panel; its visibility is the switch that onBackPressed and onDownloadMusicResultEvent
     * use to tell whether trimming is in progress.
     */
    public BGMVoiceCutView bgmVoiceCutView;
    /**
     * Made visible together with the trim panel; its empty click listener swallows taps so the
     * pager underneath cannot be used while trimming.
     */
    public View blockingView;
    public ImageView backButton;
    public ConstraintLayout musicInfoLayout;
    public ConstraintLayout playButtonLayout;
    public ImageView coverImage;
    public RobotoTextView headerTitleText;
    public RobotoTextView musicTitleText;
    public ImageView playStateIcon;
    public ImageView removeMusicIcon;
    public ImageView confirmMusicIcon;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public View tabDivider;
    /**
     * Kept in the same order as fragments; currentTabType and selectTab turn a position into a tab
     * type by comparing these titles with the hot and local resource strings.
     */
    public ArrayList<String> tabTitles;
    /**
     * Also used by onActivityResult, which forwards every result to each fragment.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public SSZMediaLoadingView loadingView;
    public LoadingFailedView loadFailedView;
    public SSZNetWorkErrView networkErrorView;
    public SSZMediaGlobalConfig globalConfig;
    /**
     * Music shown on the card; null when none was passed in, and set back to null after the remove
     * button is tapped, so every handler that reads it runs only while the card is visible.
     */
    public MusicInfo selectedMusic;
    /**
     * Player registered under logTag; may be null if PlayerManager returns none, which is why most
     * uses are guarded.
     */
    public AudioPlayer audioController;
    /**
     * Comes from the intent with default 1; value 2 marks the edit page as the source for
     * tracking, and finishWithMusic only uses an activity result when this is not 1.
     */
    public int target;

    /**
     * Created on first use and then reused; its listeners are swapped on every call so they
     * capture the music being opened.
     */
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;
    public Tracker musicReporter;
    /**
     * Empty when no music came in, which makes the reported action "add" instead of "edit".
     */
    public String initMusicId;
    /**
     * When present it takes priority over videoDuration in getTargetDuration and is the only input
     * that can make isMusicInRange return false.
     */
    public TrimVideoParams trimVideoParams;
    public final String logTag = "SSZMusicChooseActivity";
    public int indexNumber = 1;// 当前视频index
    /**
     * -1 means no duration was passed; getTargetDuration treats it as absent.
     */
    public long videoDuration = -1;
    /**
     * Sent back as the "music_trim" flag in setResultMusic.
     */
    public boolean isTrimmed; // 本次是否裁剪过音乐
    /**
     * Also decides whether onBackPressed delivers a result and what confirmed flag finishWithMusic
     * puts on the MusicResultEvent.
     */
    public boolean hasConfirmed; // 本次是否选过音乐

    /**
     * Puts every argument into extras under fixed keys and starts this screen with request code
     * 111; musicInfo is cast to Parcelable and trimVideoParams to Serializable, so both types must
     * implement those interfaces.
     */
    public static void startForResult(
        Activity activity,
        SSZMediaGlobalConfig globalConfig,
        MusicInfo musicInfo,
        int target,
        int index,
        TrimVideoParams trimVideoParams,
        long videoDuration) {
        Intent intent = new Intent(activity, SSZMusicChooseActivity.class);
        intent.putExtra("globalConfig", globalConfig);
        intent.putExtra("musicInfo", (Parcelable) musicInfo);
        intent.putExtra("target", target);
        intent.putExtra("indexNumber", index);
        intent.putExtra("trimVideoParams", (Serializable) trimVideoParams);
        intent.putExtra("videoDuration", videoDuration);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Starts without a result and without index, trim params or duration, so initData falls back
     * to index 1, videoDuration -1 and null trimVideoParams.
     */
    public static void startFromFragment(
        Fragment fragment, SSZMediaGlobalConfig globalConfig, MusicInfo musicInfo, int target) {
        Intent intent = new Intent(fragment.getActivity(), SSZMusicChooseActivity.class);
        intent.putExtra("globalConfig", globalConfig);
        intent.putExtra("musicInfo", (Parcelable) musicInfo);
        intent.putExtra("target", target);
        fragment.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.activity_music_choose);

        // The player is created and then fetched under the same tag; that tag is what onDestroy
        // and the finish methods release.
        PlayerManager.getInstance().createPlayer(this, logTag);
        audioController = PlayerManager.getInstance().getPlayer(logTag);

        if (audioController != null) {
            // Maps player callbacks onto the card's play icon so the icon follows the player even
            // when playback changes from elsewhere.
            audioController.addListener(new AudioPlayer.Listener() {
                @Override
                public void onRestored() {
                    MediaLog.logDebug("media_sdk", "music onAudioPlayerSeekComplete");
                }

                @Override
                public void onCompleted() {
                    // After playback completes the icon shows paused and hasPlay is cleared, so
                    // the next card tap starts the track again with setDataSource instead of
                    // resuming.
                    showPausedState();
                    if (selectedMusic != null) {
                        selectedMusic.hasPlay = false;
                    }
                    EventBus.getDefault().post(new ScreenCloseEvent(SSZMusicChooseActivity.class.getSimpleName()));
                }

                @Override
                public void onStopped() {
                    MediaLog.logDebug("media_sdk", "music onAudioPlayerError");
                }

                @Override
                public void onSuspended() {}

                @Override
                public void onPaused() {
                    showPausedState();
                }

                @Override
                public void onResumed() {
                    showPlayingState();
                }
            });
        }

        // initData must come first: setupTabs and the card setup in initView read globalConfig,
        // selectedMusic, indexNumber and trimVideoParams.
        initData();
        initView();
    }

    @Override
    public void finish() {
        // The custom exit animation replaces the default transition each time the screen closes.
        super.finish();
        overridePendingTransition(0, R.anim.music_choose_exit);
    }

    public final void initData() {
        globalConfig = (SSZMediaGlobalConfig) getIntent().getParcelableExtra("globalConfig");

        selectedMusic = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        if (selectedMusic != null) {
            // Remembers which music was selected on entry; later only its emptiness matters,
            // choosing between "add" and "edit" in the result report.
            initMusicId = selectedMusic.musicId;
            MediaLog.logDebug(logTag, " initData: initMusicId = " + initMusicId);
        }
        // Missing extras fall back to target 1 and index 1.
        target = getIntent().getIntExtra("target", 1);
        indexNumber = getIntent().getIntExtra("indexNumber", 1);
        // Left null when absent, which switches the trim panel to the plain loadMusic path unless
        // videoDuration was passed.
        if (getIntent().getSerializableExtra("trimVideoParams") != null) {
            trimVideoParams = (TrimVideoParams) getIntent().getSerializableExtra("trimVideoParams");
        }
        videoDuration = getIntent().getLongExtra("videoDuration", -1);

        musicReporter = MediaTracker.getTrackingClient();

        String fromPage = target == 2 ? "media_edit" : "media_create"; // 音乐页的来源：媒体编辑页为 media_edit，其余为 media_create

        // Page-level tracking for music_library_page, keyed by business id, job id and the
        // previous page tag built from preSubPageName.
        EventReporter.getInstance().reportRecordStart(globalConfig.getGeneralConfig().getBusinessId(),
            "music_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPageName), globalConfig.getJobId(), false, true, fromPage, indexNumber);
        SSZMediaGlobalConfig temp = globalConfig;
        EventReporter.getInstance().reportBackground(MediaPageHelper.parseIntSafe(temp.getGeneralConfig().getBusinessId()),
                "music_library_page",
                MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                temp.getJobId());
    }

    /**
     * Binds the views, builds the tabs, and wires the back button, the tab listener, the music
     * card, the trim panel callbacks and the pager listener.
     */
    public final void initView() {
        bgmVoiceCutView = findViewById(ViewIds.bgm_cut_view);
        blockingView = findViewById(ViewIds.blocking_view);
        backButton = findViewById(ViewIds.iv_back);
        musicInfoLayout = findViewById(ViewIds.cl_music_info);
        playButtonLayout = findViewById(ViewIds.cl_play);
        coverImage = findViewById(ViewIds.iv_cover);
        headerTitleText = findViewById(ViewIds.tv_header_title);
        headerTitleText.setText(ResourceUtils.getString(StringRes2.music_page_title));
        musicTitleText = findViewById(ViewIds.tv_music_title);
        playStateIcon = findViewById(ViewIds.iv_play_state);
        removeMusicIcon = findViewById(ViewIds.iv_remove);
        confirmMusicIcon = findViewById(ViewIds.iv_confirm);
        tabLayout = findViewById(ViewIds.tab_layout);
        viewPager = findViewById(ViewIds.view_pager);
        tabDivider = findViewById(ViewIds.tab_divider);
        loadingView = findViewById(ViewIds.loading_view);
        // Shows the loading indicator without its text tip.
        loadingView.setEnabledLoadingTip(false);
        loadFailedView = findViewById(ViewIds.load_failed_view);
        networkErrorView = findViewById(ViewIds.network_error_view);

        // Tabs are built before the tab listener is added, so the first tab reports an impression
        // through selectTab(0, true) rather than a click.
        setupTabs();

        backButton.setOnClickListener(view -> onBackPressed());

        // TabLayout 切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab chosen by the user is reported as a click (auto false); page changes
                // report an impression from onPageSelected.
                selectTab(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Music UI
        if (selectedMusic != null) {
            // The card exists only when music was passed in; otherwise the else branch hides it
            // and none of its click handlers are set.
            reportMusicShown();
            musicInfoLayout.setVisibility(View.VISIBLE);
            musicTitleText.setText(ResourceUtils.getString(StringRes2.selected_music_prefix) + selectedMusic.getMusicTitle());
            // Covers are decoded at 48 dp square to match the card thumbnail.
            final int newImgSize = DisplayUtils.dpToPx(this, 48);
            SSZMediaRequestManager requestManager = SSZMediaImageLoader.getLoader(this);
            MediaImageRequest request = null;

            // Local music is loaded through an "audioimg:" URI carrying the file path, song id and
            // album id; remote music uses its cover path; with neither, the default drawable is
            // set and request stays null, so nothing is loaded.
            if (selectedMusic.isLocalMusic) {
                request = requestManager
                    .loadUri(Uri.parse("audioimg:" + selectedMusic.musicPath + "?songid=" + selectedMusic.songid + "&albumid="
                        + selectedMusic.albumId));
            } else {
                if (!TextUtils.isEmpty(selectedMusic.cover)) {
                    request = requestManager
                        .loadPath(selectedMusic.cover);
                } else {
                    coverImage.setImageResource(DrawableRes2.ic_music_cover_default);
                }
            }

            if (request != null) {
                // The default cover is used as both placeholder and error image, and RGB_565 uses
                // two bytes per pixel instead of four for ARGB_8888.
                request.setOverrideSize(newImgSize, newImgSize)
                    .centerCrop().setPlaceholder(DrawableRes2.ic_music_cover_default)
                    .setErrorResource(DrawableRes2.ic_music_cover_default)
                    .withTag("media_sdk_photo_tag")
                    .setBitmapConfig(Bitmap.Config.RGB_565).loadIntoTarget(new ImageViewTarget(coverImage) {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            // A single-value ValueAnimator runs from 0 up to that value, so the
                            // loaded cover fades in from transparent to full alpha 255 over 500
                            // ms.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(255);
                            valueAnimator.setDuration(500);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int value = (int) animation.getAnimatedValue();
                                    coverImage.setImageAlpha(value);
                                }
                            });
                            valueAnimator.start();
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {}
                    });
            }

            removeMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing clears the trim selection and sets hasConfirmed, so a later back
                    // press calls finishWithMusic with the then-null selectedMusic and the removal
                    // reaches the caller.
                    selectedMusic.trimAudioParams = null;
                    hasConfirmed = true;
                    musicInfoLayout.setVisibility(View.GONE);
                    SSZMediaGlobalConfig temp = globalConfig;
                    EventReporter.getInstance().reportChapter(temp.getGeneralConfig().getBusinessId(),
                            "music_library_page",
                            MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                            temp.getJobId(),
                            "",
                            selectedMusic.musicId,
                            selectedMusic.getMusicTitle(),
                            MediaPageHelper.getMusicAuthorId(selectedMusic),
                            String.valueOf(selectedMusic.rank),
                            MediaPageHelper.getMusicTabType(selectedMusic.isLocalMusic),
                            selectedMusic.duration,
                            currentTabType(),
                            FileUtils.getFileName(selectedMusic.musicPath),
                            indexNumber);
                    // Reported before selectedMusic is nulled, because the report reads its id,
                    // trim params and path.
                    reportMusicResult(selectedMusic, true, "cancel");
                    selectedMusic = null;
                    MediaLog.logDebug("media_sdk", "music unselected");
                }
            });
            // The tag on playStateIcon is the play-state flag: true while showing playing, false
            // while paused; the click handler and togglePlayback read it.
            playStateIcon.setTag(false);
            playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false means the same music falls outside the chosen video range;
                    // tryPlayMusic has already toggled the state twice so nothing changes, and
                    // only the preview click is reported.
                    if (!tryPlayMusic(selectedMusic)) {
                        musicReporter.trackFloatingPreviewClick(globalConfig.getJobId(),
                                selectedMusic.musicId,
                                selectedMusic.title,
                                selectedMusic.duration,
                                currentTabType(),
                                FileUtils.getFileName(selectedMusic.musicPath),
                                indexNumber);
                        return;
                    }
                    boolean isPlaying = (boolean) playStateIcon.getTag();
                    if (isPlaying) {
                        if (audioController != null) {
                            audioController.pause();
                            MediaLog.logDebug("media_sdk", "music pause by click");
                        }
                    } else {
                        // Pausing needs no file, but starting or resuming does, so the check sits
                        // only on this branch.
                        if (!musicFileExists()) {
                            ToastUtils.showShortToastWithIconById(SSZMusicChooseActivity.this, StringRes2.music_file_not_found);
                            return;
                        }
                        if (audioController != null) {
                            // hasPlay set means this track is already loaded in the player
                            // (syncPlayState sets it), so resume continues from where it stopped;
                            // otherwise the file is loaded fresh.
                            if (selectedMusic.hasPlay) {
                                audioController.resume();
                                MediaLog.logDebug("media_sdk", "music resume by click");
                            } else {
                                audioController.setDataSource(selectedMusic.musicPath);
                                MediaLog.logDebug("media_sdk", "music start play by click");
                                if (selectedMusic.trimAudioParams != null) {
                                    long oriDuration = selectedMusic.getDurationMs();
                                    // The wrap length is the trim duration when positive, else the
                                    // full track length, so the offset stays inside one loop; for
                                    // example a trim duration of 15000 ms and an offset of 20000
                                    // ms give 5000, and with a selection start of 3000 ms playback
                                    // seeks to 8000 ms.
                                    long rightOffset = selectedMusic.trimAudioParams.getTrimDuration() > 0
                                        ? selectedMusic.trimAudioParams.getTrimDuration()
                                        : oriDuration;
                                    long seekOffset = (selectedMusic.trimAudioParams.getSelectionStartByTrimmerOffsetTime()
                                        % rightOffset);
                                    audioController.seekTo((int) selectedMusic.trimAudioParams.getSelectionStart()
                                        + (int) seekOffset);
                                }
                            }
                        }
                        musicReporter.trackFloatingPreviewClick(
                                globalConfig.getJobId(),
                                selectedMusic.musicId,
                                selectedMusic.title,
                                selectedMusic.duration,
                                currentTabType(),
                                FileUtils.getFileName(selectedMusic.musicPath),
                                indexNumber);
                    }
                    // Flipping isPlaying and calling syncPlayState marks the music as played and
                    // updates the icon; the event carries logTag so onChangeMusicEvent here
                    // ignores it while the fragments can follow.
                    selectedMusic.isPlaying = !isPlaying;
                    syncPlayState(selectedMusic);
                    EventBus.getDefault().post(new MusicStateEvent(selectedMusic, logTag, false, SSZMusicChooseActivity.class.getSimpleName()));
                }
            });

            confirmMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming needs the file, so a missing file only shows a toast.
                    if (!musicFileExists()) {
                        ToastUtils.showShortToastWithIconById(SSZMusicChooseActivity.this, StringRes2.music_file_not_found);
                        return;
                    }
                    musicReporter.trackFloatingTrimClick(
                            globalConfig.getJobId(),
                            selectedMusic.musicId,
                            selectedMusic.title,
                            selectedMusic.duration,
                            currentTabType(),
                            FileUtils.getFileName(selectedMusic.musicPath),
                            indexNumber);
                    SSZMediaGlobalConfig temp = globalConfig;
                    EventReporter.getInstance().reportMaskEdit(temp.getGeneralConfig().getBusinessId(),
                            "music_library_page",
                            MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                            temp.getJobId(),
                            "",
                            selectedMusic.musicId,
                            selectedMusic.getMusicTitle(),
                            MediaPageHelper.getMusicAuthorId(selectedMusic),
                            String.valueOf(selectedMusic.rank),
                            MediaPageHelper.getMusicTabType(selectedMusic.isLocalMusic));
                    // Raises the state to at least 4 without lowering a higher one; for example
                    // state 2 becomes 4 and starts downloadMusic, while state 6 stays 6 and the
                    // panel opens with nothing to analyse.
                    selectedMusic.state = Math.max(4, selectedMusic.state);
                    showTrimAnimation(selectedMusic);
                    if (selectedMusic.state == 4) {
                        downloadMusic(selectedMusic);
                    }
                }
            });
        } else {
            musicInfoLayout.setVisibility(View.GONE);
        }
        // 音乐剪裁接管调用
        bgmVoiceCutView.setTrimAction(new BGMVoiceCutView.TrimActionListener() {
            @Override
            public void onTrimResult(MusicInfo selectedMusic, TrimAudioParams params) {
                SSZMediaGlobalConfig temp = globalConfig;
                EventReporter.getInstance().reportRenderTime(temp.getGeneralConfig().getBusinessId(),
                        "music_library_page",
                        MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                        temp.getJobId(),
                        "",
                        selectedMusic.musicId,
                        selectedMusic.getMusicTitle(),
                        MediaPageHelper.getMusicAuthorId(selectedMusic),
                        String.valueOf(selectedMusic.rank),
                        MediaPageHelper.getMusicTabType(selectedMusic.isLocalMusic),
                        selectedMusic.duration,
                        "media_music_library",
                        FileUtils.getFileName(selectedMusic.musicPath),
                        indexNumber);
                hideBgmPanel();
            }

            @Override
            public void onTrimCancel(MusicInfo selectedMusic) {
                // Cancelling posts a MusicSelectEvent for the panel's music and leaves the panel
                // itself to the back handler or onTrimResult.
                EventBus.getDefault().post(new MusicSelectEvent(selectedMusic));
            }

            @Override
            public void onTrimConfirm(MusicInfo mediaInfo) {
                SSZMediaGlobalConfig temp = globalConfig;
                EventReporter.getInstance().reportUploadProgress(temp.getGeneralConfig().getBusinessId(),
                        "music_library_page",
                        MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                        temp.getJobId(),
                        "",
                        mediaInfo.musicId,
                        mediaInfo.getMusicTitle(),
                        MediaPageHelper.getMusicAuthorId(mediaInfo),
                        String.valueOf(mediaInfo.rank),
                        MediaPageHelper.getMusicTabType(mediaInfo.isLocalMusic),
                        mediaInfo.trimAudioParams == null ? String.valueOf(0) : String.valueOf(mediaInfo.trimAudioParams.getSelectionStart()),
                        mediaInfo.trimAudioParams == null ? String.valueOf(mediaInfo.duration) : String.valueOf(mediaInfo.trimAudioParams.getSelectionStart() + mediaInfo.trimAudioParams.getTrimDuration()),
                        mediaInfo.musicId,
                        mediaInfo.duration,
                        "media_music_library",
                        FileUtils.getFileName(mediaInfo.musicPath),
                        indexNumber
                );
                // Only a music in state 6, which downloadMusic's onFinished sets, completes the
                // choice; in any other state this confirm only sends the tracking report.
                if (mediaInfo.state == 6) {
                    isTrimmed = true;
                    hasConfirmed = true;
                    finishWithMusic(mediaInfo);
                    MediaLog.logDebug("media_sdk", "music select " + mediaInfo.musicPath);
                    // Same add or edit rule as onChooseMusicEvent, based on whether music was
                    // selected on entry.
                    String actionType = TextUtils.isEmpty(initMusicId) ? "add" : "edit";
                    reportMusicResult(mediaInfo, true, actionType);
                    // finishWithMusic has already released the player, so the screen closes right
                    // after delivering the result.
                    finish();
                }
            }
        });
        // Adapter through which the trim panel drives the shared player; with no player the
        // getters return 0 and the commands do nothing except post the state event.
        bgmVoiceCutView.setAudioPlayController(new BGMVoiceCutView.AudioPlayController() {
            public long getCurrentPosition() {
                return audioController != null ? audioController.getPosition() : 0;
            }

            @Override
            public long getDuration() {
                return audioController != null ? audioController.getDuration() : 0;
            }

            @Override
            public void seekTo(long seekTimeInMilliseconds, boolean soughtByUser) {
                MediaLog.logInfo(logTag, "seekTo onAudioSought: seekTimeInMilliseconds " + seekTimeInMilliseconds + " soughtByUser " + soughtByUser);
                if (audioController != null) {
                    // Positions are narrowed to int for the player; the panel's times are
                    // milliseconds in long.
                    audioController.seekTo((int) seekTimeInMilliseconds);
                }
            }

            @Override
            public void playFile(String audioURL) {
                MediaLog.logInfo("TAG", "BGM missing onPlayAudio:");
                if (audioController != null) {
                    // Loads the new file and, when the panel's music has a trim selection, starts
                    // from its selection start so the preview matches the chosen segment.
                    audioController.setDataSource(audioURL);
                    MusicInfo musicInfo = bgmVoiceCutView.getMusicInfo();
                    if (musicInfo != null && musicInfo.trimAudioParams != null) {
                        audioController.seekTo((int) musicInfo.trimAudioParams.getSelectionStart());
                    }
                }
                // The play event is posted even when there is no player, so listeners see the same
                // state the panel shows.
                postPlayStateChange(true);
            }

            @Override
            public void play() {
                MediaLog.logInfo("TAG", "BGM missing onAudioResumed:");
                if (audioController != null) {
                    audioController.resume();
                }
                postPlayStateChange(true);
            }

            @Override
            public void pause() {
                MediaLog.logInfo("TAG", "BGM missing onAudioPaused:");
                if (audioController != null) {
                    audioController.pause();
                }
                postPlayStateChange(false);
            }
        });

        blockingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // empty, to prevent click event to viewPager
            }
        });
        // Registered after setupTabs, so selecting page 0 during setup does not reach
        // onPageSelected.
        viewPager.addOnPageChangeListener(this);

        if (globalConfig == null) {
            // With no config passed in, the screen is left right after setup.
            onBackPressed();
        }
    }

    /**
     * Opens the trim panel for info. When info is the music already on the card, it first takes
     * the card's trim params so the panel reopens at the earlier selection, and shows playing if
     * that music is already in state 6. The show animator slides the panel from 148 dp below to
     * its place in 300 ms; the music is loaded when the animation starts and the impression is
     * reported when it ends.
     */
    public final void showTrimAnimation(MusicInfo info) {
        if (selectedMusic != null && !TextUtils.isEmpty(selectedMusic.musicId) && selectedMusic.musicId.equals(info.musicId)) {
            //同一首音乐，则直接赋值之前的参数
            info.trimAudioParams = selectedMusic.trimAudioParams;
            if (info.state == 6) {
                showPlayingState();
            }
        }
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(bgmVoiceCutView, "translationY", DisplayUtils.dpToPx(hostActivity, 148),
                0);
            showAnimator.setDuration(300);
        }
        // Listeners are replaced on each call so the callbacks refer to this info and not to a
        // music from an earlier opening.
        showAnimator.removeAllListeners();
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (audioController != null) {
                    bgmVoiceCutView.setVisibility(View.VISIBLE);
                    long duration = getTargetDuration();
                    // A known target duration selects the white-segment loader, which also takes
                    // that duration; -1 selects the plain loader.
                    if (-1 != duration) {
                        bgmVoiceCutView.loadMusicWithWhiteSegment(info, MediaFileUtils.getDurationMillis(info.musicPath), 0, true, duration, getMinVideoDuration());
                    } else {
                        bgmVoiceCutView.loadMusic(info, MediaFileUtils.getDurationMillis(info.musicPath), 0, true, getMinVideoDuration());
                    }
                    blockingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                musicReporter.trackDynamicMusicImpression(
                        globalConfig.getJobId(),
                        getIndexNumber(),
                        info.musicId,
                        info.title,
                        info.duration,
                        "media_edit_music",
                        FileUtils.getFileName(info.musicPath));

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // A running show animation is not restarted, but its end callback will already use the
        // listener added above.
        if (!showAnimator.isRunning()) {
            showAnimator.start();
        }
    }

    /**
     * When musicInfo matches the card's music, the card is marked played and its icon follows
     * musicInfo.isPlaying; any other music marks the card unplayed and paused, so a later card tap
     * loads the file again instead of resuming.
     */
    public final void syncPlayState(MusicInfo musicInfo) {
        if (selectedMusic != null && !TextUtils.isEmpty(musicInfo.musicId) && musicInfo.musicId.equals(selectedMusic.musicId)) {
            selectedMusic.hasPlay = true;
            if (musicInfo.isPlaying) {
                showPlayingState();
            } else {
                showPausedState();
            }
        } else {
            if (selectedMusic != null) {
                selectedMusic.hasPlay = false;
            }
            showPausedState();
        }
    }

    /**
     * Flips the card's play flag from the icon tag, updates the icon and posts the state with
     * logTag as source; only reached when selectedMusic is non-null.
     */
    public final void togglePlayback() {
        boolean state = (boolean) (playStateIcon.getTag());
        selectedMusic.isPlaying = !state;
        syncPlayState(selectedMusic);
        EventBus.getDefault().post(new MusicStateEvent(selectedMusic, logTag, false, SSZMusicChooseActivity.class.getSimpleName()));
    }

    /**
     * Returns true whenever musicInfo is a different music from the card's, and also for the same
     * music, or a null or id-less one, while isMusicInRange holds. Otherwise it toggles the play
     * state now and toggles it back 50 ms later, leaving the state as it was, and returns false.
     * With no card music isMusicInRange returns true, so togglePlayback is never reached without a
     * selection.
     */
    public boolean tryPlayMusic(MusicInfo musicInfo) {
        if (musicInfo == null || selectedMusic == null || TextUtils.isEmpty(musicInfo.musicId)
            || musicInfo.musicId.equals(selectedMusic.musicId)) {
            if (isMusicInRange()) {
                return true;
            }
            togglePlayback();

            playButtonLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    togglePlayback();
                }
            }, 50);
            return false;
        }
        return true;
    }

    /**
     * Returns false only when there are video trim params and a card music whose trim params put
     * the music start after the video's right choose time; for example a right time of 10000 ms
     * and a start offset of 12000 ms give false, and no trim params mean offset 0 and true.
     */
    public final boolean isMusicInRange() {
        if (trimVideoParams != null && selectedMusic != null) {
            long videoDuration = trimVideoParams.getChooseRightTime() - trimVideoParams.getChooseLeftTime();
            long videoChooseRightTime = trimVideoParams.getChooseRightTime();

            long musicDuration = selectedMusic.getDurationMs();
            TrimAudioParams trimParams = selectedMusic.trimAudioParams;
            long musicStartOffset = trimParams == null ? 0 : trimParams.getMusicPlayTimeOffsetVideo();
            long musicEndOffset = trimParams == null ? 0 : trimParams.getAudioDuration();

            // 右边裁剪, 且音乐起始位置在裁剪范围之外
            if (musicStartOffset > videoChooseRightTime) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the tag to true, which the card click reads as playing, and turns on an endless marquee
     * so a long title scrolls while playing.
     */
    public final void showPlayingState() {
        playStateIcon.setImageResource(DrawableRes2.ic_music_state_playing);
        playStateIcon.setTag(true);
        musicTitleText.setHorizontalFadingEdgeEnabled(true);
        musicTitleText.setMarqueeRepeatLimit(-1);
        musicTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Switching to end ellipsis stops the marquee and truncates the title while paused.
     */
    public final void showPausedState() {
        playStateIcon.setImageResource(DrawableRes2.ic_music_state_paused);
        playStateIcon.setTag(false);
        musicTitleText.setHorizontalFadingEdgeEnabled(true);
        musicTitleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Pauses playback, resets the card's played flag so the next tap reloads the file, posts the
     * panel music's paused state with the third event argument true, then slides the panel down
     * 148 dp in 300 ms.
     */
    public final void hideBgmPanel() {
        if (audioController != null) {
            audioController.pause();
        }
        showPausedState();
        if (selectedMusic != null) {
            selectedMusic.hasPlay = false;
        }
        notifyPlaybackState(false);

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(bgmVoiceCutView, "translationY", 0,
                DisplayUtils.dpToPx(hostActivity, 148));
            hideAnimator.setDuration(300);
        }
        hideAnimator.removeAllListeners();

        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are hidden only when the slide ends, so the panel stays visible while
                // it moves out.
                bgmVoiceCutView.setVisibility(View.GONE);
                blockingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    public final void setupTabs() {
        tabTitles = new ArrayList<>();
        // Tab types come from the music config; duplicates collapse in the set, and iteration
        // follows HashSet order rather than the array order.
        HashSet<Integer> types = toIntegerSet(globalConfig.getMusicConfig().getTabTypes());

        if (types != null && types.size() > 0) {
            int tabIndex = 0;

            // Type 0 adds the remote hot tab and type 1 the local tab; other values are skipped
            // and do not advance tabIndex, so each fragment's index matches its pager position. If
            // the set holds only other values, no tab is added.
            for (int tabType : types) {
                if (tabType == 0) {
                    fragments.add(SSZRemoteMusicFragment.newInstance(
                        "hot", globalConfig, selectedMusic, indexNumber, tabIndex, trimVideoParams, videoDuration, SSZMusicChooseActivity.class.getSimpleName()));
                    tabTitles.add(ResourceUtils.getString(StringRes2.tab_hot));
                    tabIndex++;
                } else if (tabType == 1) {
                    fragments
                        .add(SSZLocalMusicFragment.newInstance(getPageName(), globalConfig, selectedMusic, indexNumber, tabIndex));
                    tabTitles.add(ResourceUtils.getString(StringRes2.tab_local));
                    tabIndex++;
                }
            }
        } else {
            // A null or empty type list falls back to a single hot tab at index 0.
            fragments.add(SSZRemoteMusicFragment.newInstance(
                "hot", globalConfig, selectedMusic, indexNumber, 0, trimVideoParams, videoDuration, SSZMusicChooseActivity.class.getSimpleName()));
            tabTitles.add(ResourceUtils.getString(StringRes2.tab_hot));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles.toArray(new String[0]));
        viewPager.setAdapter(pagerAdapter);
        // Reports the first tab as an impression before the TabLayout is linked to the pager.
        selectTab(0, true);
        tabLayout.setupWithViewPager(viewPager);

        // With one tab or none, the tab strip and its divider are hidden.
        if (tabTitles.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for a null array, which setupTabs treats like an empty one, and an empty set
     * for an empty array.
     */
    public final HashSet<Integer> toIntegerSet(int[] types) {
        if (types == null) {
            return null;
        }

        HashSet<Integer> set = new HashSet<>();
        int size = types.length;
        for (int i = 0; i < size; ++i) {
            set.add(types[i]);
        }

        return set;
    }

    /**
     * The analysis runs through MusicHelper.analyzeWithCache; success and error are forwarded to
     * MusicCallbacks, while onFinished changes the state and posts the event, so onTrimConfirm can
     * finish and onDownloadMusicResultEvent can reload the panel once it arrives.
     */
    public final void downloadMusic(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }

        // Set to 5 before analysis starts. The onFinished() callback sets 6 and posts
        // MusicDownloadResultEvent.
        musicInfo.state = 5;

        // A null music returns above without changing any state.
        MusicHelper.analyzeWithCache(musicInfo, new MusicAnalyzer.AnalysisCallback() {
            @Override
            public void onSuccess(MusicInfo music) {
                MusicCallbacks.onSuccess(this, music);
            }

            @Override
            public void onError(MusicInfo music) {
                MusicCallbacks.onError(this, music);
            }

            @Override
            public void onFinished() {
                // Writes to the musicInfo passed in, which is the object the panel and confirm
                // handler hold.
                musicInfo.state = 6;
                EventBus.getDefault().post(new MusicDownloadResultEvent(musicInfo));
            }

        });
    }

    /**
     * Turns the current pager position into "hot" or "local" by matching the tab title against the
     * resource strings; an out-of-range position or an unmatched title gives an empty string.
     */
    public final String currentTabType() {
        int position = viewPager.getCurrentItem();
        if (position >= tabTitles.size()) {
            return "";
        }
        String type = "";
        String tag = tabTitles.get(position);
        if (tag.equals(ResourceUtils.getString(StringRes2.tab_hot))) {
            type = "hot";
        } else if (tag.equals(ResourceUtils.getString(StringRes2.tab_local))) {
            type = "local";
        }
        return type;
    }

    /**
     * Video trim params win, then a passed videoDuration; -1 means neither is known and makes
     * callers use the loader without a white segment.
     */
    public final long getTargetDuration() {
        // 从音乐页进入需要适配非媒体编辑的剪裁视频时长
        if (trimVideoParams != null) {
            return trimVideoParams.getDuration();
        }

        if (videoDuration != -1) {
            return videoDuration;
        }

        return -1;
    }

    /**
     * 获取相机配置的最短时长（秒）
     */
    public int getMinVideoDuration() {
        // The job is looked up by the page name, which is the job id; with no job the minimum is
        // 0.
        SSZMediaManager sszMediaManager = SSZMediaManager.getInstance();
        SSZMediaJob sszMediaJob = sszMediaManager.getJob(getPageName());
        if (sszMediaJob == null) {
            return 0;
        }
        // Integer division truncates, so a camera minimum of 3500 ms becomes 3 seconds.
        return sszMediaJob.getGlobalConfig().getCameraConfig().getMinDuration() / 1000;
    }

    public final int getIndexNumber() {
        return indexNumber;
    }

    //音乐页选中一个音乐返回结果结束
    public final void finishWithMusic(MusicInfo saveMusic) {
        // Only a confirmed choice has its play flag cleared. The result goes back through
        // setResultMusic only when isJobFinished is true and target is not 1; otherwise it is
        // posted as a MusicResultEvent that carries hasConfirmed. In both cases the player's
        // listeners are cleared and the tag's player is released, so the screen must not play
        // afterwards.
        if (hasConfirmed && saveMusic != null) {
            saveMusic.isPlaying = false;
        }
        if (isJobFinished() && target != 1) {
            setResultMusic(saveMusic);
        } else {
            MusicResultEvent event = new MusicResultEvent(saveMusic, target);
            event.confirmed = hasConfirmed;
            EventBus.getDefault().post(event);
        }
        audioController.listeners.clear();
        PlayerManager.getInstance().releasePlayer(logTag);
    }

    //音乐页返回上一页，结束
    public final void finishWithResult(MusicInfo saveMusic) {
        // Used for results returning from another screen: the music's play flag is always cleared,
        // the event is always marked confirmed, and unlike finishWithMusic the activity result
        // path depends only on isJobFinished and not on target.
        if (saveMusic != null) {
            saveMusic.isPlaying = false;
        }
        if (isJobFinished()) {
            setResultMusic(saveMusic);
        } else {
            MusicResultEvent event = new MusicResultEvent(saveMusic, target);
            event.confirmed = true;
            EventBus.getDefault().post(event);
        }
        audioController.listeners.clear();
        PlayerManager.getInstance().releasePlayer(logTag);
    }

    /**
     * The caller reads the music under "music_info" and whether it was trimmed in this session
     * under "music_trim".
     */
    public final void setResultMusic(MusicInfo saveMusic) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music_info", saveMusic);
        bundle.putBoolean("music_trim", isTrimmed);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * False when no music is on the card, so handlers that check it stop before touching
     * selectedMusic.
     */
    public final boolean musicFileExists() {
        return selectedMusic != null && new File(selectedMusic.musicPath).exists();
    }

    /**
     * True only when the player is playing and its current URL is the card music's path, so
     * playback of a list item does not count.
     */
    public final boolean isCurrentMusicPlaying() {
        return audioController != null && audioController.isPlaying()
            && selectedMusic != null && !TextUtils.isEmpty(selectedMusic.musicPath)
            && selectedMusic.musicPath.equals(audioController.currentUrl);
    }

    /**
     * Reduces to whether the multiple-video feature is enabled for this job id; false without a
     * config.
     */
    public final boolean isJobFinished() {
        return globalConfig != null && BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(globalConfig.getJobId());
    }

    /**
     * Posts the panel music's state with the third event argument true; postPlayStateChange below
     * posts the same event with false. Both read the panel's music and set its isPlaying before
     * posting.
     */
    public final void notifyPlaybackState(boolean isPlaying) {
        MusicInfo currentMusic = bgmVoiceCutView.getMusicInfo();
        currentMusic.isPlaying = isPlaying;
        EventBus.getDefault().post(new MusicStateEvent(currentMusic, logTag, true, SSZMusicChooseActivity.class.getSimpleName()));
    }

    public final void postPlayStateChange(boolean isPlaying) {
        MusicInfo currentMusic = bgmVoiceCutView.getMusicInfo();
        currentMusic.isPlaying = isPlaying;
        EventBus.getDefault().post(new MusicStateEvent(currentMusic, logTag, false, SSZMusicChooseActivity.class.getSimpleName()));
    }

    /**
     * Impression for the selected-music card, tagged with the tab currently shown; does nothing
     * without a card music.
     */
    public final void reportMusicShown() {
        if (selectedMusic != null) {
            musicReporter.trackFloatingCardImpression(
                globalConfig.getJobId(),
                selectedMusic.musicId,
                selectedMusic.title,
                selectedMusic.duration,
                currentTabType(),
                FileUtils.getFileName(selectedMusic.musicPath),
                indexNumber);
        }
    }

    /**
     * hasOpt is only logged. The report sends 1 or 0 for whether trim params exist, an end of
     * selection start plus trim duration or else the full duration, and the selection start or 0;
     * for example start 2000 and trim 15000 report an end of 17000.
     */
    public final void reportMusicResult(MusicInfo musicInfo, boolean hasOpt, String actionType) {
        MediaLog.logDebug(logTag, " setResult: has change music : " + hasOpt + " action type = " + actionType);

        SSZMediaGlobalConfig temp = this.globalConfig;
        EventReporter.getInstance().reportRetry(temp.getGeneralConfig().getBusinessId(),
            "music_library_page",
            MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
            temp.getJobId(),
            musicInfo.musicId,
            musicInfo.trimAudioParams == null ? 0 : 1,
            musicInfo.trimAudioParams == null ? musicInfo.duration : (int) (musicInfo.trimAudioParams.getSelectionStart() + musicInfo.trimAudioParams.getTrimDuration()),
            musicInfo.trimAudioParams == null ? 0 : (int) (musicInfo.trimAudioParams.getSelectionStart()),
            FileUtils.getFileName(musicInfo.musicPath),
            actionType,
            ""
        );
    }

    @Override
    public void onPause() {
        // The player is paused for the background before the base class handles the pause.
        if (audioController != null) {
            audioController.pauseForBackground();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The panel is released before the player, since it may still call into the player.
        if (bgmVoiceCutView != null) {
            bgmVoiceCutView.release();
        }
        if (audioController != null) {
            audioController.listeners.clear();
            // Releases only when the tag still maps to this screen's player; the finish methods
            // may already have released it.
            if (PlayerManager.getInstance().getPlayer(logTag) == audioController) {
                PlayerManager.getInstance().releasePlayer(logTag);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to every fragment first, so a fragment sees its own results
        // whatever code they use.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // 裁剪音乐返回
        if ((requestCode == 113 || requestCode == 112) && data != null) {
            MusicInfo musicInfo = data.getParcelableExtra("music_info");
            if (musicInfo != null) {
                finishWithResult(musicInfo);
            }
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Tracked only when the config and its general config exist, since this can run from
        // initView before a config is confirmed.
        if (globalConfig != null && globalConfig.getGeneralConfig() != null) {
            SSZMediaGlobalConfig temp = this.globalConfig;
            EventReporter.getInstance().reportBackground(MediaPageHelper.parseIntSafe(temp.getGeneralConfig().getBusinessId()),
                    "music_library_page",
                    MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                    temp.getJobId());
        }

        // While the trim panel is open, back only closes the panel and pauses; the screen stays.
        if (bgmVoiceCutView.getVisibility() == View.VISIBLE) {
            hideBgmPanel();
            if (audioController != null) {
                audioController.pause();
            }
            notifyPlaybackState(false);
        } else {
            // The screen delivers a result on back only after something was confirmed or removed;
            // otherwise it closes without one.
            if (hasConfirmed) {
                finishWithMusic(selectedMusic);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        // Tells the base activity not to refresh when resumed.
        return false;
    }

    //监听音乐状态结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onChangeMusicEvent(MusicStateEvent event) {
        // Events this screen posted carry logTag as source and are skipped so its own toggles are
        // not applied twice.
        if (logTag.equals(event.source)) {
            return;
        }
        MusicInfo musicInfo = event.musicInfo;
        // For the card's own music outside the video range, tryPlayMusic has already toggled twice
        // and the state is left as is; any other event updates the card through syncPlayState.
        if (!tryPlayMusic(musicInfo) && selectedMusic != null
            && !TextUtils.isEmpty(musicInfo.musicId) && musicInfo.musicId.equals(selectedMusic.musicId)) {
            return;
        }
        syncPlayState(musicInfo);
    }

    //监听音乐结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onChooseMusicEvent(MusicChooseEvent event) {
        // A choice made in a tab counts as confirmed, so finishWithMusic marks the result
        // confirmed and clears its play flag.
        hasConfirmed = true;
        MusicInfo saveMusic = event.musicInfo;
        finishWithMusic(saveMusic);
        //确认的音乐与当前选中的音乐相比是否变更，用于上报
        boolean hasMusicOpt = saveMusic.checkChange(selectedMusic);
        String actionType = TextUtils.isEmpty(initMusicId) ? "add" : "edit";
        reportMusicResult(saveMusic, hasMusicOpt, actionType);
        finish();
    }

    @Override
    public String getPageName() {
        // The job id doubles as the page name; getMinVideoDuration uses it to find the job and it
        // is passed to the local tab.
        return globalConfig != null ? globalConfig.getJobId() : "";
    }

    @Override
    public String getPageExtra() {
        return "music_library_page";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Unless the player is playing the card's music, playback is paused and a ScreenCloseEvent
        // goes out, so a list preview does not keep playing on another tab.
        if (!isCurrentMusicPlaying()) {
            audioController.pause();
            showPausedState();
            EventBus.getDefault().post(new ScreenCloseEvent(SSZMusicChooseActivity.class.getSimpleName()));
        }

        int currentIndex = viewPager.getCurrentItem();
        // auto true reports the new tab as an impression rather than a click.
        selectTab(currentIndex, true);
        reportMusicShown();
        EventBus.getDefault().post(new PageSelectEvent(position));
        MediaLog.logDebug("media_sdk", "music onPageSelected");
        // Positions match fragments because setupTabs adds one fragment for each title; the local
        // tab reloads its list and the remote tab reports exposure when shown.
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            if (fragment instanceof SSZLocalMusicFragment) {
                ((SSZLocalMusicFragment) fragment).refreshList();
            }
            if (fragment instanceof SSZRemoteMusicFragment) {
                ((SSZRemoteMusicFragment) fragment).reportExposure();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * auto true sends the tab's impression, false its click; positions beyond the titles and
     * unmatched titles send nothing.
     */
    public final void selectTab(int position, boolean auto) {
        if (position >= tabTitles.size()) {
            return;
        }
        String tag = tabTitles.get(position);
        if (tag.equals(ResourceUtils.getString(StringRes2.tab_hot))) {
            if (auto) {
                musicReporter.trackHotTabImpression(
                        globalConfig.getJobId(),
                        indexNumber);
            } else {
                musicReporter.trackHotTabClick(
                        globalConfig.getJobId(),
                        indexNumber);
            }
        } else if (tag.equals(ResourceUtils.getString(StringRes2.tab_local))) {
            if (auto) {
                musicReporter.trackLocalMusicImpression(
                        globalConfig.getJobId(),
                        indexNumber);
            } else {
                musicReporter.trackLocalTabClick(
                        globalConfig.getJobId(),
                        indexNumber);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMusicTrimEventEvent(MusicTrimEvent event) {
        // Handles only trim requests addressed to this screen by class simple name, the source
        // string passed to the remote tab in setupTabs.
        if (!event.source.equals(SSZMusicChooseActivity.class.getSimpleName())) {
            return;
        }
        showTrimAnimation(event.musicInfo);
        SSZMediaGlobalConfig temp = globalConfig;
        EventReporter.getInstance().reportMaskEdit(temp.getGeneralConfig().getBusinessId(),
                "music_library_page",
                MediaPageHelper.getPrePageTag(temp.getJobId(), preSubPageName),
                temp.getJobId(),
                "",
                event.musicInfo.musicId,
                event.musicInfo.getMusicTitle(),
                MediaPageHelper.getMusicAuthorId(event.musicInfo),
                String.valueOf(event.musicInfo.rank),
                MediaPageHelper.getMusicTabType(event.musicInfo.isLocalMusic));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onDownloadMusicResultEvent(MusicDownloadResultEvent event) {
        // Reloads the panel only while it is open and a player exists, with the same white-segment
        // or plain choice as showTrimAnimation, so a finished analysis updates the panel on
        // screen.
        if (bgmVoiceCutView.getVisibility() == View.VISIBLE && audioController != null) {
            long duration = getTargetDuration();
            if (-1 != duration) {
                bgmVoiceCutView.loadMusicWithWhiteSegment(event.musicInfo, MediaFileUtils.getDurationMillis(event.musicInfo.musicPath), 0, true, duration, getMinVideoDuration());
            } else {
                bgmVoiceCutView.loadMusic(event.musicInfo, MediaFileUtils.getDurationMillis(event.musicInfo.musicPath), 0, true, getMinVideoDuration());
            }

            musicReporter.trackDynamicMusicImpression(
                    globalConfig.getJobId(),
                    getIndexNumber(),
                    event.musicInfo.musicId,
                    event.musicInfo.title,
                    event.musicInfo.duration,
                    "media_edit_music",
                    FileUtils.getFileName(event.musicInfo.musicPath));
        }
    }
}
