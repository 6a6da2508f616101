/*
 * Lets the user pick a video frame as a cover for a media job, then hands the chosen bitmap to the
 * job's listener and writes a compressed copy to disk. onCreate runs initData, which reads the
 * job's cover config; then initVideoData, which reads duration, size and rotation; then initViews,
 * which builds the thumbnail strip. Only after these does it create the CoverDataProvider and
 * request both the frame at the current time and the keyframe thumbnails. Dragging the overlay
 * turns a fraction of the usable duration into a time and requests that frame.
 * FrameExtractCallback stores the delivered bitmap and time in currentChosenCover and
 * currentTimeMillis, which Save later reads. The nested loader and callback classes hold the
 * activity weakly and drop results once it is gone.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.cover.OverlayThumbnailPreviewView;
import com.dalveren.sz.sysalia.cover.SSZMECustomVideoCoverConfig;
import com.dalveren.sz.videoengine.view.SSZStaticSurfaceView;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.CoverGenerator;
import app.ids3.MediaConfigUtil;
import app.ids3.RegionAdapter;
import app.cover.CoverDataProvider;
import app.cover.CoverThumbnailAdapter;
import app.cover.FrameListener;
import app.dorrano.XiaomiOppoRules;
import app.files.DisplayUtils;
import app.files.StringUtils;
import app.log3.MediaLog;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaTimeRecorder;
import app.ui2.ViewMarginHelper;
import aac.AudioTrackSelector;
import media.track.TrackExtractor;
import notch.NotchCallback;
import notch.NotchProperty;
import display.MediaEventBus;
import bolts.Continuation;
import bolts.Task;
import task.TaskExecutor2;
import resource.ResourceUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

/**
 * Implements NotchCallback so onNotchInfo can push the top bar below a display cutout once the
 * event bus delivers notch data.
 */
public class SSZMediaChooseCoverActivity extends BaseActivity implements NotchCallback {

    private static final String TAG = "CoverChooser";
    private static final String SAVE_STATE_CURRENT_TIME = "save_state_current_time";
    private static final String PAGE_NAME_PREVIEW = "add_caption_preview_page";
    private static final String PAGE_NAME_EDIT_TEXT = "add_caption_page";
    /**
     * Number of thumbnails in the strip; it also divides the strip width in initViews, so it must
     * stay above zero.
     */
    private static final int KEY_FRAME_COUNT = 11;

    // ui
    private FrameLayout topContainer;
    private TextView cancelButton;
    private TextView saveButton;
    private TextView titleText;
    private TextView hintText;
    private ImageView initialFrameView;
    private SSZStaticSurfaceView previewSurface;
    private RecyclerView thumbnailList;
    private OverlayThumbnailPreviewView thumbnailPreview;

    private CoverDataProvider frameExtractor;
    private CoverThumbnailAdapter thumbnailAdapter;
    // data
    private String videoPath = "";
    private String jobId = "";
    private String prePage = "";
    /**
     * Set to KEY_FRAME_COUNT in initData; initViews uses it for the adapter size, the overlay
     * count and the per-thumbnail width.
     */
    private int frameCount;
    private String originalCoverPath = "";
    private String compressedCoverLocalPath = "";
    private SSZMECustomVideoCoverConfig coverConfig;
    private FrameListener callback;

    /**
     * Time of the frame that would be saved; it is clamped into [0, adjustedVideoDurationMillis]
     * in initVideoData and overwritten by each delivered frame.
     */
    private long currentTimeMillis = 0L;
    private int videoWidth;
    private int videoHeight;
    private long videoDurationMillis = 0L;
    /**
     * Example: a 10000 ms video gives 9960; a 30 ms video keeps 30; it stays 0 when duration
     * reading fails.
     */
    private long adjustedVideoDurationMillis = 0L; // max frame time for extract frame at time
    private int thumbnailBitmapWidth;
    private int thumbnailBitmapHeight;
    private FrameExtractCallback frameCallback;

    /**
     * Used to skip repeat requests for the same time; -1 means no time is pending, so the next
     * drag update always loads a frame.
     */
    private long selectedTimeMillis = -1; // thumbnail time
    /**
     * Last bitmap delivered by FrameExtractCallback; it stays null until the first frame arrives,
     * and Save does nothing with it while null.
     */
    private Bitmap currentChosenCover;
    /**
     * Set on every Save click, so a second tap cannot call the listener again or start a second
     * compression.
     */
    private boolean hasSavedCover = false;
    /**
     * Lets the cancel click report "cancel" only once, even if clicked repeatedly before
     * finishing.
     */
    private boolean hasClickedCancel = false;
    private boolean hasBackPressed = false;

    @Override
    public String getPageName() {
        // Uses the job id as the page name, so the value is empty until initData runs.
        return jobId;
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.media_activity_choose_cover);

        SSZMediaManager mediaManager = SSZMediaManager.getInstance();

        // With no media jobs there can be no cover config to load, so the screen closes before any
        // views are set up.
        if (mediaManager.getMediaJobCount() <= 0) {
            MediaLog.logDebug(TAG, "No media job, finish");
            finish();
            return;
        }
        if (!initData(savedInstanceState)) {
            MediaLog.logDebug(TAG, "Fail to initData, cannot find the choose cover config");
            finish();
            return;
        }
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            MediaLog.logDebug(TAG,
                    "onCreate: video path is empty or video file cannot "
                            + "be found, videoPath = " + videoPath);
            finish();
            return;
        }
        // Order matters: initViews needs videoWidth and videoHeight from initVideoData for the
        // thumbnail size, and the provider below needs previewSurface from initViews.
        initVideoData();
        initViews();
        frameCallback = new FrameExtractCallback(this);
        frameExtractor = new CoverDataProvider(videoPath, videoDurationMillis,
                adjustedVideoDurationMillis, previewSurface);
        frameExtractor.cancel();
        // Seeding the selection with the start time makes a later drag that lands on the same time
        // skip a duplicate frame request.
        selectedTimeMillis = currentTimeMillis;
        // The result arrives in FrameExtractCallback, which hides the placeholder cover and
        // records this frame as the one to save.
        frameExtractor.loadFrameAt(selectedTimeMillis, videoWidth,
                videoHeight, frameCallback);
        // Thumbnails are sized by initViews; the first one (index 0) also makes the drag overlay
        // visible in ThumbnailLoadListener.
        frameExtractor.loadKeyframes(frameCount, thumbnailBitmapWidth,
                thumbnailBitmapHeight, new ThumbnailLoadListener(this));
        // Registers the activity, which also serves as the NotchCallback; onWindowFocusChanged
        // refreshes this registration whenever focus returns.
        MediaEventBus.getInstance().register(this, this);
    }

    @Override
    public void onBackPressed() {
        // The super call runs first; the flag keeps a repeated back press from reporting "cancel"
        // twice.
        super.onBackPressed();
        if (!hasBackPressed) {
            EventReporter.getInstance().reportRecordResult(getBusinessId(), PAGE_NAME_PREVIEW, prePage, jobId, "cancel", currentTimeMillis);
        }
        hasBackPressed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MediaLog.logDebug(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
        if (hasFocus) {
            MediaEventBus.getInstance().refresh(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the time is kept across recreation; initData prefers this value over the config's
        // time and uses 0 when the key is missing.
        outState.putLong(SAVE_STATE_CURRENT_TIME, currentTimeMillis);
    }

    @Override
    public boolean onExitRequested(boolean forBiz) {
        if (frameExtractor != null) {
            // Releases the frame provider when the screen is asked to exit; the method returns
            // true whether or not a provider was created.
            frameExtractor.release();
        }
        return true;
    }

    @Override
    public void onNotchInfo(NotchProperty info) {
        MediaLog.logDebug(TAG,
                "onNotchPropertyCallback: notchProperty != null? " + (info != null));
        if (info != null) {
            // Applies the top margin computed from the notch info to the bar container; a null
            // info leaves the layout unchanged.
            ViewMarginHelper.setMarginTop(
                    RegionAdapter.computeRegionHidingBar(this, info).getMarginTop(), topContainer);
        }
    }

    public final void initViews() {
        topContainer = findViewById(ViewIds.top_container);
        cancelButton = findViewById(ViewIds.tv_cancel);
        saveButton = findViewById(ViewIds.tv_save);
        titleText = findViewById(ViewIds.title_text);
        hintText = findViewById(ViewIds.tv_hint);
        previewSurface = findViewById(ViewIds.preview_surface);
        initialFrameView = findViewById(ViewIds.iv_initial_frame);
        thumbnailList = findViewById(ViewIds.thumbnail_list);
        thumbnailPreview = findViewById(ViewIds.thumbnail_preview);
        // set string
        cancelButton.setText(ResourceUtils.getString(StringRes2.cover_cancel));
        saveButton.setText(ResourceUtils.getString(StringRes2.cover_save));
        titleText.setText(ResourceUtils.getString(StringRes2.cover_title));
        hintText.setText(ResourceUtils.getString(StringRes2.cover_hint));

        // set click listener
        cancelButton.setOnClickListener(this::onCancelClick);
        saveButton.setOnClickListener(this::onSaveClick);
        // Guards the division in the width calculation below against a zero or negative count.
        if (frameCount <= 0) {
            frameCount = KEY_FRAME_COUNT;
        }
        // Shows the previously saved cover, decoded in the background, as a placeholder until the
        // first extracted frame replaces it.
        if (!TextUtils.isEmpty(compressedCoverLocalPath)) {
            File cover = new File(compressedCoverLocalPath);
            boolean isCoverExisted = cover.exists();
            MediaLog.logDebug(TAG,
                    "input compressedCoverLocalPath is not empty, try to load "
                            + "initial frame if cover exists, isCoverExisted = " + isCoverExisted);
            if (isCoverExisted) {
                new InitialFrameLoader(this, compressedCoverLocalPath).startLoad();
            }
        } else {
            MediaLog.logDebug(TAG,
                    "input compressedCoverLocalPath is empty, compressedCoverLocalPath = "
                            + compressedCoverLocalPath);
        }
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Strip width is the screen width minus 26 dp of margin on each side, split evenly; e.g.
        // 1080 px at density 3 gives (1080 - 78*2) / 11 = 84 px per thumbnail.
        int thumbnailViewWidth =
                (screenWidth - DisplayUtils.dpToPx(this, 26) * 2) / frameCount;
        int thumbnailViewHeight = DisplayUtils.dpToPx(this, 43);
        thumbnailBitmapHeight = DisplayUtils.dpToPx(this, 38);
        // Keeps the video aspect ratio at a fixed height; e.g. 114 px high for a 720x1280 video
        // gives 114*720/1280 = 64 px. videoHeight is at least 100 after initVideoData, so this
        // never divides by zero.
        thumbnailBitmapWidth = thumbnailBitmapHeight * videoWidth / videoHeight;
        // init default selected area
        float defaultDragPercentage = 0.0f;
        if (adjustedVideoDurationMillis > 0) {
            // Starting cursor position as a fraction of the usable duration; e.g. 3000 ms of 9960
            // ms gives about 0.301. It stays 0 when the duration is unknown.
            defaultDragPercentage = 1.0f * currentTimeMillis / adjustedVideoDurationMillis;
            // clip into [0, 1]
            defaultDragPercentage = Math.max(0.0f, Math.min(defaultDragPercentage, 1.0f));
        }
        MediaLog.logDebug(TAG, "initViews: thumbnailViewWidth = " + thumbnailViewWidth
                        + " thumbnailViewHeight = " + thumbnailViewHeight
                        + " thumbnailBitmapWidth = " + thumbnailBitmapWidth + " thumbnailBitmapHeight = "
                        + thumbnailBitmapHeight + " frameCount = " + frameCount
                        + " defaultDragPercentage = " + defaultDragPercentage);
        // The adapter and the overlay both get frameCount and the same thumbnail width, so the
        // cursor positions line up with the thumbnails.
        thumbnailAdapter = new CoverThumbnailAdapter(this, frameCount, thumbnailViewWidth);
        thumbnailList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailPreview.setThumbnailWidth(thumbnailViewWidth);
        thumbnailPreview.setThumbnailHeight(thumbnailViewHeight);
        thumbnailPreview.setThumbnailCount(frameCount);
        thumbnailPreview.setDefaultDragPercentage(defaultDragPercentage);
        thumbnailPreview.setOnDragListener(thumbnailDragListener);
    }

    private void onCancelClick(View v) {
        MediaLog.logDebug(TAG, "click cancel");
        // Reports "cancel" at most once; the screen still finishes on every click.
        if (!hasClickedCancel) {
            EventReporter.getInstance().reportRecordResult(getBusinessId(), PAGE_NAME_PREVIEW, prePage, jobId, "cancel", currentTimeMillis);
        }
        hasClickedCancel = true;
        finish();
    }

    private void onSaveClick(View v) {
        MediaLog.logDebug(TAG,
                "click save: currentChosenCover != null? " + (currentChosenCover != null)
                        + " coverWidth = " + (currentChosenCover == null ? "null"
                        : currentChosenCover.getWidth()) + " coverHeight = "
                        + (currentChosenCover == null ? "null"
                        : currentChosenCover.getHeight()) + " isRecycled = "
                        + (currentChosenCover != null && currentChosenCover.isRecycled())
                        + " currentTimeMillis = " + currentTimeMillis + " callback != null? "
                        + (callback != null) + " hasSavedCover = " + hasSavedCover);
        // Saving needs a delivered frame and a listener, and happens only once; when any condition
        // fails the code below still stops the timer and closes the screen.
        if (currentChosenCover != null && currentTimeMillis >= 0
                && callback != null && !hasSavedCover) {
            EventReporter.getInstance().reportRecordResult(getBusinessId(), PAGE_NAME_PREVIEW, prePage, jobId, "save", currentTimeMillis);
            //save cover
            MediaLog.logDebug(TAG, "before call mediaDidChooseCover, " + "currentTimeMillis = "
                    + currentTimeMillis);
            // The listener gets the bitmap in memory first; the file on disk is written
            // afterwards, in the background.
            callback.onFrameReady(currentTimeMillis, currentChosenCover);

            if (!TextUtils.isEmpty(compressedCoverLocalPath)) {
                MediaLog.logDebug(TAG,
                        "before start compress cover task, jobId = " + jobId
                                + " originalCoverPath = " + originalCoverPath + " targetCompressPath"
                                + " = " + compressedCoverLocalPath);
                new CoverCompressTask(getApplicationContext(), currentChosenCover, originalCoverPath,
                        compressedCoverLocalPath, jobId, callback).startCompress();
            } else {
                MediaLog.logDebug(TAG,
                        "cannot compress cover, compressedCoverLocalPath = "
                                + compressedCoverLocalPath);
            }
        }
        // Set even when nothing was saved, so later clicks before the screen closes do nothing
        // more.
        hasSavedCover = true;
        MediaTimeRecorder.getInstance().stopAndUploadFullUseDuration(jobId, PAGE_NAME_PREVIEW, prePage);
        finish();
    }

    public final int getBusinessId() {
        // Returns 0 when the id is empty or not an integer; the parse exception is only logged.
        int businessIdInt = 0;
        try {
            String businessId = MediaConfigUtil.getBusinessId4(jobId);
            if (!TextUtils.isEmpty(businessId)) {
                businessIdInt = Integer.parseInt(businessId);
            }
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable(TAG, "fail to parse business id", e);
        }
        return businessIdInt;
    }

    /**
     * Returns false only when no cover config exists for the job id; missing extras are replaced
     * by defaults.
     */
    public final boolean initData(Bundle savedInstanceState) {
        // init parameters from intent
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent and come back null; the code below replaces a null jobId
            // with "" and an empty prePage with the edit-text page name.
            jobId = intent.getStringExtra("choose_cover_job_id");
            prePage = intent.getStringExtra("pre_page");
            MediaLog.logDebug(TAG,
                    "initData: parameters from intent, jobId = " + jobId + " prePage = " + prePage);
        } else {
            MediaLog.logDebug(TAG, "initData: intent is null");
        }
        if (jobId == null) {
            MediaLog.logDebug(TAG, "initData: jobId is null");
            jobId = "";
        }
        // The lookup uses the intent's job id, but jobId is then replaced by the config's own id
        // further down.
        coverConfig =
                SSZMediaManager.getInstance().getCoverChooser().getCoverConfig(jobId);
        if (coverConfig == null) {
            MediaLog.logDebug(TAG, "initData: choose cover config is null");
            return false;
        }
        // 开始记录封面页全程使用时间
        MediaTimeRecorder.getInstance().startRecordFullUseDuration(jobId, "selectcover");

        if (TextUtils.isEmpty(prePage)) {
            MediaLog.logDebug(TAG, "initData: no pre_page in intent");
            prePage = PAGE_NAME_EDIT_TEXT;
        }
        videoPath = coverConfig.getVideoPath();
        currentTimeMillis =
                savedInstanceState != null ? savedInstanceState.getLong(SAVE_STATE_CURRENT_TIME, 0)
                        : coverConfig.getCurrentTimeMillis();
        jobId = coverConfig.getJobId();
        compressedCoverLocalPath = coverConfig.getCompressedCoverLocalPath();
        callback = coverConfig.getCallback();

        // Any earlier value is overwritten; the strip always has KEY_FRAME_COUNT thumbnails.
        frameCount = KEY_FRAME_COUNT; // default key frame count
        MediaLog.logDebug(TAG,
                "initData: videoPath = " + videoPath + " frameCount = " + frameCount
                        + " currentTimeMillis = " + currentTimeMillis + " jobId = "
                        + jobId + " compressedCoverLocalPath = "
                        + compressedCoverLocalPath + " mCallback != null? " + (callback != null)
                        + " savedInstanceState != null? " + (savedInstanceState != null));
        videoPath = stripFileScheme(videoPath);
        // The unstripped path is kept so the listener later receives it in the same form the
        // config provided.
        originalCoverPath = compressedCoverLocalPath;
        compressedCoverLocalPath = stripFileScheme(originalCoverPath);
        return true;
    }

    /**
     * 获取视频的基本属性。
     * 如：时长、宽、高、旋转角度等。
     */
    public final void initVideoData() {
        // Reads the duration first from the track format (in microseconds). If that fails it falls
        // back to MediaMetadataRetriever, which also supplies the width, height and rotation.
        TrackExtractor trackExtractor = null;
        boolean getVideoDurationSuccessfully = false;
        try {
            trackExtractor = new TrackExtractor(
                    XiaomiOppoRules.matchesAnyRule());
            trackExtractor.setDataSource2(videoPath);
            // A negative index means no track was selected, which leaves the duration unset so the
            // retriever path supplies it.
            int trackIndex = AudioTrackSelector.trySelectTrack(trackExtractor);
            MediaLog.logDebug(TAG, "initVideoData: trackIndex = " + trackIndex);
            if (trackIndex >= 0) {
                MediaFormat format = trackExtractor.getTrackFormat(trackIndex);
                MediaLog.logDebug(TAG, "initVideoData: mediaFormat != null? " + (format != null));
                if (format != null && format.containsKey(MediaFormat.KEY_DURATION)) {
                    // MediaFormat stores the duration in microseconds; e.g. 10,000,000 becomes
                    // 10000 ms.
                    videoDurationMillis = format.getLong(MediaFormat.KEY_DURATION)
                            / 1000L; // millisecond
                    getVideoDurationSuccessfully = true;
                    MediaLog.logDebug(TAG,
                            "initVideoData: from extractor, videoDurationMillis = "
                                    + videoDurationMillis);
                } else {
                    if (format != null) {
                        MediaLog.logDebug(TAG,
                                "initVideoData: from extractor, not contain duration key");
                    }
                }
            }
        } catch (Exception e) {
            // Any extractor error leaves getVideoDurationSuccessfully false, which triggers the
            // retriever fallback below.
            e.printStackTrace();
            MediaLog.logDebug(TAG, "initVideoData: fail to use extractor, error = " + e.getMessage());
        } finally {
            if (trackExtractor != null) {
                trackExtractor.release();
            }
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        String videoWidthStr =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeightStr =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int rotation = 0;
        try {
            long originalVideoDuration = videoDurationMillis;
            // Falls back to the retriever's duration, which is already in milliseconds, when the
            // extractor gave none or gave a value of zero or less.
            if (originalVideoDuration <= 0 || !getVideoDurationSuccessfully) {
                videoDurationMillis = StringUtils.parseLong(
                        mediaMetadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION));
                MediaLog.logDebug(TAG,
                        "initVideoData: from retriever, videoDurationMillis = "
                                + videoDurationMillis + " originalVideoDuration = "
                                + originalVideoDuration + " getVideoDurationSuccessfully = "
                                + getVideoDurationSuccessfully);
            }
            // keep the selectable range 40 ms before the end of the video
            adjustedVideoDurationMillis =
                    videoDurationMillis > 40 ? videoDurationMillis - 40 : videoDurationMillis;
            // Parsed inside the same try as the duration, so if an earlier step throws, rotation
            // stays 0 and adjustedVideoDurationMillis keeps its previous value.
            rotation = Integer.parseInt(
                    mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.logDebug(TAG, "initVideoData: error = " + e.getMessage());
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "initVideoData: fail to release retriever, error = " + e.getMessage());
        }
        if (!TextUtils.isEmpty(videoHeightStr) && !TextUtils.isEmpty(
                videoWidthStr)) {
            // For 90 or 270 degree rotation the stored dimensions are swapped to match what is
            // displayed; e.g. 1920x1080 with rotation 90 becomes 1080x1920.
            if (rotation == 90 || rotation == 270) {
                videoWidth = StringUtils.toInt(videoHeightStr, 100);
                videoHeight = StringUtils.toInt(videoWidthStr, 100);
            } else {
                videoWidth = StringUtils.toInt(videoWidthStr, 100);
                videoHeight = StringUtils.toInt(videoHeightStr, 100);
            }
        }
        // The 100 fallback keeps later aspect and size math away from zero when the metadata is
        // missing or does not parse.
        if (videoWidth <= 0) {
            videoWidth = 100;
        }
        if (videoHeight <= 0) {
            videoHeight = 100;
        }
        // Clamps the start time into the usable range; e.g. 12000 ms with a range of 9960 becomes
        // 9960, and a negative value becomes 0.
        currentTimeMillis =
                Math.max(0, Math.min(currentTimeMillis, adjustedVideoDurationMillis));
        MediaLog.logDebug(TAG,
                "initVideoData: videoWidth = " + videoWidth + " videoHeight = " + videoHeight
                        + " rotation = " + rotation + " videoDurationMillis = "
                        + videoDurationMillis + " adjustedVideoDurationMillis = "
                        + adjustedVideoDurationMillis
                        + " currentTimeMillis = " + currentTimeMillis);
    }

    public final String stripFileScheme(String uri) {
        if (uri != null && uri.startsWith("file://")) {
            uri = uri.substring(7);
            if (!uri.startsWith(File.separator)) {
                uri = File.separator + uri;
            }
        }
        return uri;
    }

    private final OverlayThumbnailPreviewView.OnDragListener thumbnailDragListener =
            new OverlayThumbnailPreviewView.OnDragListener() {
                @Override
                public void onDragStart(float positionX, int downThumbnailIndex) {
                    MediaLog.logDebug(TAG,
                            "onDragDown: progress = " + positionX
                                    + " thumbnailIndex = " + downThumbnailIndex);
                    // cancel select time while the cursor start to drag
                    selectedTimeMillis = -1;
                }

                @Override
                public void onDragMove(float positionX, int downThumbnailIndex) {
                    // Each move requests a frame; updateProgress skips the request when the
                    // computed time equals the last one.
                    updateProgress(positionX);
                }

                @Override
                public void onDragEnd(float positionX, int upThumbnailIndex) {
                    MediaLog.logDebug(TAG,
                            "onDragUp: progress = " + positionX + " thumbnailIndex = "
                                    + upThumbnailIndex + " mChooseCoverDataProvider != null? "
                                    + (frameExtractor != null));
                    updateProgress(positionX);
                }

                // positionX is a fraction of the usable duration, matching the fraction given to
                // setDefaultDragPercentage; e.g. 0.5 with 9960 ms requests 4980 ms.
                private void updateProgress(float positionX) {
                    if (frameExtractor != null) {
                        long time = (long) (adjustedVideoDurationMillis * positionX);
                        // Because onDragStart resets the selection to -1, the first update of a
                        // new drag always loads, even at the old time.
                        if (time != selectedTimeMillis) {
                            selectedTimeMillis = time;
                            frameExtractor.loadFrameAt(selectedTimeMillis, videoWidth,
                                    videoHeight, frameCallback);
                        }
                    }
                }
            };

    /**
     * Holds the activity weakly so pending keyframe loads do not keep a finished screen alive;
     * results that arrive after the activity or its views are gone are dropped.
     */
    public static class ThumbnailLoadListener implements CoverDataProvider.KeyframeListener {

        private final WeakReference<SSZMediaChooseCoverActivity> activityRef;

        public ThumbnailLoadListener(SSZMediaChooseCoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFrame(Bitmap bitmap, int index, long keyframeTimeMillis) {
            SSZMediaChooseCoverActivity activity = activityRef.get();
            MediaLog.logDebug(TAG,
                    "OnThumbnailLoadListener: onKeyframeLoad: bitmap = " + (bitmap == null ? "null"
                            : ("" + bitmap.getWidth() +
                            "x" + bitmap.getHeight())) + " index = " + index
                            + " keyframeTimeMillis = " + keyframeTimeMillis
                            + " activity != null? " + (activity != null) + " adapter != null? "
                            + (activity != null && activity.thumbnailAdapter != null));
            if (activity == null || activity.thumbnailPreview == null
                    || activity.thumbnailAdapter == null) {
                return;
            }
            // The first thumbnail reveals the drag overlay and becomes the default image for the
            // slots; later ones fill their own index.
            if (index == 0) {
                activity.thumbnailPreview.setVisibility(View.VISIBLE);
                activity.thumbnailAdapter.setDefaultThumbnail(bitmap);
            } else {
                activity.thumbnailAdapter.setThumbnail(index, bitmap);
            }
        }

        @Override
        public void onComplete() {
            MediaLog.logDebug(TAG, "OnThumbnailLoadListener: onComplete");
        }

        @Override
        public void onError(Throwable error) {
            MediaLog.logDebug(TAG, "OnThumbnailLoadListener: onError: " + error);
        }
    }


    /**
     * Decodes the previously saved cover file off the UI thread and shows it in initialFrameView,
     * holding the activity weakly.
     */
    public static final class InitialFrameLoader {

        private final WeakReference<SSZMediaChooseCoverActivity> activityRef;
        private final String coverPath;

        public InitialFrameLoader(SSZMediaChooseCoverActivity activity, String coverPath) {
            activityRef = new WeakReference<>(activity);
            this.coverPath = coverPath;
        }

        public void startLoad() {
            TaskExecutor2.runInBackground(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    MediaLog.logDebug(TAG, "start load initial frame task: thread = "
                            + Thread.currentThread().getName());
                    // decodeFile returns null when the file cannot be decoded, and the
                    // continuation below then leaves the view untouched.
                    return BitmapFactory.decodeFile(coverPath);
                }
            }).continueWith(new Continuation<Bitmap, Void>() {
                @Override
                public Void then(@NonNull Task<Bitmap> task) throws Exception {
                    // The continuation runs on the UI executor. It shows the image only while the
                    // view is still visible, so an extracted frame that arrived first and hid the
                    // view is not covered by this older image.
                    Bitmap initialBitmap = task.getResult();
                    SSZMediaChooseCoverActivity activity = activityRef.get();
                    if (initialBitmap != null && activity != null
                            && activity.initialFrameView != null
                            && activity.initialFrameView.getVisibility() == View.VISIBLE) {
                        MediaLog.logDebug(TAG, "finish loading initial frame, show it");
                        activity.initialFrameView.setImageBitmap(initialBitmap);
                    } else {
                        MediaLog.logDebug(TAG,
                                "finish loading initial frame, but no need to show it, "
                                        + "initialBitmap != null? " + (initialBitmap != null)
                                        + " activity != null? " + (activity != null)
                                        + " " + "ivInitialFrame visibility = " + (
                                        activity == null || activity.initialFrameView == null ?
                                                "null view"
                                                :
                                                activity.initialFrameView.getVisibility()));
                    }
                    return null;
                }
            }, TaskExecutor2.UI_EXECUTOR);
        }
    }

    /**
     * Receives extracted frames and makes each one both the preview image and the cover that Save
     * would use.
     */
    public static final class FrameExtractCallback
            implements CoverDataProvider.FrameCallback {

        private final WeakReference<SSZMediaChooseCoverActivity> activityRef;

        public FrameExtractCallback(SSZMediaChooseCoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFrame(Bitmap bitmap, long timeMillis) {
            SSZMediaChooseCoverActivity activity = activityRef.get();
            if (activity == null || activity.thumbnailPreview == null) {
                return;
            }
            // Only the first delivered frame hides and clears the placeholder; later frames find
            // it already GONE.
            if (activity.initialFrameView != null
                    && activity.initialFrameView.getVisibility() != View.GONE) {
                activity.initialFrameView.setVisibility(View.GONE);
                activity.initialFrameView.setImageBitmap(null);
            }
            activity.thumbnailPreview.setCurrentFrameBitmap(bitmap);
            activity.currentChosenCover = bitmap;
            // Negative times are stored as 0, which keeps the time at or above the zero required
            // by onSaveClick.
            activity.currentTimeMillis = timeMillis < 0? 0 : timeMillis;
        }
    }

    /**
     * Holds everything needed to write the chosen cover to disk in the background and then notify
     * the listener on the UI executor.
     */
    public static final class CoverCompressTask {

        private final Context context;
        private final Bitmap coverBitmap;
        private final String originalCoverPath;
        private final String targetCoverPath;
        private final String jobId;
        private final FrameListener callback;

        public CoverCompressTask(Context context, Bitmap coverBitmap,
                String originalCoverPath, String targetCoverPath, String jobId,
                FrameListener callback) {
            this.context = context;
            this.coverBitmap = coverBitmap;
            this.originalCoverPath = originalCoverPath;
            this.targetCoverPath = targetCoverPath;
            this.jobId = jobId;
            this.callback = callback;
        }

        public void startCompress() {
            // do compress and save
            TaskExecutor2.runInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    MediaLog.logDebug(TAG, "start compress task: thread = "
                            + Thread.currentThread().getName());
                    long startTime = System.currentTimeMillis();
                    File targetFile = new File(targetCoverPath);
                    // Any existing file at the target is deleted before the new cover is written.
                    if (targetFile.exists()) {
                        MediaLog.logDebug(TAG,
                                "original file exists, delete, deleteResult = "
                                        + targetFile.delete());
                    }
                    // The success flag is only logged; the continuation calls the listener whether
                    // the write succeeded or failed.
                    boolean compressResult = CoverGenerator.compressAndSaveCover(
                            context, coverBitmap, targetCoverPath, jobId);
                    MediaLog.logDebug(TAG,
                            "finish saving cover to file, saveResult = " + compressResult
                                    + " costTime = " + (System.currentTimeMillis() - startTime));
                    return compressResult;
                }
            }).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    MediaLog.logDebug(TAG,
                            "before call mediaDidCompressCover: taskResult = " +
                                    (task == null ? "null task"
                                            : (Serializable) task.getResult()) + " error = " + (task == null ? "null task"
                                            : task.getError()) + " thread = " + Thread.currentThread()
                                    .getName() + " originalCoverPath = "
                                    + originalCoverPath + " targetSaveCoverPath = " + targetCoverPath
                                    + " callback != null? " + (callback != null));
                    // Logs whether the file at the original path exists and its size, to check the
                    // written cover.
                    if (!TextUtils.isEmpty(originalCoverPath)) {
                        File file = new File(originalCoverPath);
                        MediaLog.logDebug(TAG,
                                "coverFile.exists() : " + file.exists() + " ,coverFile"
                                        + ".length() : " + file.length());
                    }
                    if (callback != null) {
                        callback.onCoverCompressed(originalCoverPath);
                    }
                    return null;
                }
            }, TaskExecutor2.UI_EXECUTOR);
        }
    }

}
