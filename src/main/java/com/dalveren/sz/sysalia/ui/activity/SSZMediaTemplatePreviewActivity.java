/*
 * Plays a live preview of a media template filled with the user's picked clips and images, lets
 * the user retrim video slots, and on save renders the template to an MP4 before opening an edit
 * page. launchPage packs the picks into an Intent; onCreate then reads them in initData, which
 * starts the preview through startPlayback. startPlayback and startExport each call
 * makeRootAction, which maps timeline ranges to user media and asks buildClipList for frame
 * producers, so the preview and export trees are built separately from the same template JSON. The
 * activity itself is the preview's progress sink and moves the bottom bar selection, while
 * transcodeListener handles export results. Flags such as hasChanged, isPlaybackPaused,
 * pendingEditJump and hasReturnedFromEdit carry state between the click handlers, lifecycle
 * callbacks and export callbacks.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import template.action.TemplateRootAction;

import app.media.pipeline.MediaPlaybackController;
import app.media.pipeline.TextureBehaviour;
import app.media.pipeline.VideoBehaviour;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateUsage;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.data.SSZTemplatePreviewParams;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity;
import com.dalveren.sz.sysalia.editpage.entity.SSZTakePageInfoEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.template.SSZMediaTemplateData;
import com.dalveren.sz.sysalia.template.SSZMediaTemplateFile;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaTemplatePreviewBottomBarView;
import com.dalveren.sz.videoengine.SSZMediaLibException;

import app.compress.CompressTrack;

import dialog.ProgressDialog;

import app.files.DisplayUtils;

import app.editor.EditorHolder;

import egl.EglCore;

import app.processor.ChildProcessor;
import app.processor.FaceSwapProcessor;
import app.processor.FaceSwapNode;

import engine.ConfigUpdate;
import engine.FrameProducer;

import color.ClearColor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.log3.MediaLog;

import app.media7.MediaUtils;

import notch.NotchCallback;
import notch.NotchProperty;

import display.MediaEventBus;

import playback.PlayView;

import app.player3.DefaultPlayer;

import app.range.MediaRange;

import resutils.ResourceUtils;

import app.ids.ActivityStack;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaPathUtil;
import app.ids3.RegionAdapter;
import app.ids3.ResourcePathUtils;

import media.mask.HumanSegmentProcessor;

import stream.StreamInfo2;

import tasks.TaskExecutor2;

import app.template.TemplateParser;
import app.template.TemplateResult;

import chat.texture.ImageTextureProvider;
import chat.texture.TextureDecoder;

import app.timeline.TimelineRenderer;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import transcode.ExportCallbacks;
import transcode.TranscodeListener;

import app.trimmer.TrimmerHandlerRegistry;

import app.lowres.TrimLauncher;

import app.video.process.VideoExporter;
import app.video.process.VideoProcessor;

import app.ui2.ToastUtils;
import app.ui2.ViewMarginHelper;

public class SSZMediaTemplatePreviewActivity extends BaseActivity implements NotchCallback, TranscodeListener {
    /**
     * Output path of the last export. It is set in exportVideo before export starts, cleared by
     * deleteTempVideo, and saved across recreation together with hasChanged. When the path is
     * non-empty and the file exists, save can skip re-exporting.
     */
    public String videoTemplatePath;
    public String templateJsonPath;
    public ImageView closeButton;
    public TextView hintText;
    public TextView saveButton;
    public TextView titleText;
    public ImageView playButton;
    public PlayView playView;
    /**
     * Preview renderer. startPlayback creates it, the UI pauses and resumes it, and jumpToEditPage
     * can set it back to null, which makes onResume build a new one.
     */
    public VideoProcessor previewController;
    /**
     * Export renderer for the current save. startExport builds it, and releaseExporter releases
     * and nulls it once an export completes, fails or is canceled.
     */
    public VideoExporter exportDirector;
    /**
     * EGL core created in onCreate from the editor's shared context. Its config is passed to both
     * the preview and the export builders, so it must exist before initData starts playback. It is
     * released in onExitRequested.
     */
    public EglCore playerManager;
    /**
     * Preview render tree. While it is non-null, makeRootAction in preview mode returns early and
     * the existing tree is reused.
     */
    public TemplateRootAction previewRootAction;
    /**
     * Render tree for export, rebuilt on every startExport call.
     */
    public TemplateRootAction exportRootAction;
    public View footerView;
    public ProgressDialog loadingController;
    public FrameLayout previewContainer;
    public SSZMediaGlobalConfig globalConfig;
    public Tracker templateManager;
    public EditMediaParams editMediaParams;
    public MediaTemplatePreviewBottomBarView bottomBar;
    /**
     * True once a retrim has altered the timeline since the last export. The trimmer handler sets
     * it and export completion clears it. Save checks it to decide whether the existing output can
     * be reused.
     */
    public boolean hasChanged = false;
    /**
     * True when the preview should stay stopped. The play toggle sets it, and so does the save
     * click when playback was already stopped before export. The cancel and failure handlers and
     * onResume resume the preview only when it is false.
     */
    public boolean isPlaybackPaused = false;
    /**
     * Set when a result with resultCode 100 arrives. While it is true and no reusable output
     * exists, save shows the media-unavailable toast instead of exporting. The close button clears
     * it.
     */
    public boolean hasReturnedFromEdit = false;
    /**
     * Tracks whether the activity is between onResume and onPause, so export completion knows
     * whether it can open the edit page immediately.
     */
    public boolean isResumed = true;
    /**
     * Set when an export finishes while the activity is paused. onResume consumes it and opens the
     * edit page then.
     */
    public boolean pendingEditJump = false;
    /**
     * Start of each user-media slot (asset type 3) as an integer percent of the template duration,
     * in timeline order. It is rebuilt only in preview mode and read by onTranscodeProgress.
     */
    public final ArrayList<Integer> progressMarkers = new ArrayList<>();
    /**
     * Preview producers of video slots, keyed by their index in the media list. buildClipList
     * fills it so the trimmer handler can push a new time range to the right slot.
     */
    public final HashMap<Integer, FrameProducer> entityMap = new HashMap<>();
    /**
     * Bottom bar index last selected by onTranscodeProgress. It is kept so the bar is updated only
     * when the index changes.
     */
    public int currentPosition;
    public String templateId;
    public int selectMediaCount;
    public int templateDuration;
    public List<String> hashTags;
    /**
     * Receives results from the trimmer that is launched with key 2. It is registered in initView
     * and removed in onDestroy.
     */
    public final TrimmerHandlerRegistry.TrimmerHandler messageListener = new TrimmerHandlerRegistry.TrimmerHandler() {
        // Reports the trim duration (end minus start) whenever an entity arrives. When the payload
        // is a bottom bar item, it closes the trimmer and sends the new range to that slot's
        // preview producer, converted from ms to µs: 1500–4500 ms becomes 1,500,000–4,500,000 µs.
        // It then stores the entity on the bar, restarts the preview from 0 and sets hasChanged so
        // the next save exports again. The stored trimmer entity is what buildClipList reads when
        // export rebuilds its tree. Returns true in every case.
        @Override
        public boolean handle(FragmentActivity activity, SSZTrimmerEntity entity, Object object) {
            if (entity != null) {
                EventReporter.getInstance().reportFlash(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId()), "trimmer_edit_page", MediaPageHelper.getPrePageTag(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), ""), getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), (int) (entity.getVideoEndTime() - entity.getVideoStartTime()), -1);
            }
            if (object instanceof MediaEditBottomBarEntity) {
                activity.finish();
                ActivityStack.getInstance().popActivity(activity);
                int position = ((MediaEditBottomBarEntity) object).getPosition();
                FrameProducer producer = getEntityMap(SSZMediaTemplatePreviewActivity.this).get(position);
                // Only video producers accept a new range. For any other slot, or a slot with no
                // producer, the preview keeps its old range, although the bar still stores the new
                // entity.
                if (producer instanceof VideoBehaviour) {
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "第" + position + "个资源更改时间范围：" + entity.getVideoStartTime() + " - " + entity.getVideoEndTime());
                    producer.onEvent(new ConfigUpdate(position, 1, new MediaRange(TimeUnit.MILLISECONDS.toMicros(entity.getVideoStartTime()), TimeUnit.MILLISECONDS.toMicros(entity.getVideoEndTime()))));
                }

                getTemplateManager(SSZMediaTemplatePreviewActivity.this).trackTemplatePreviewView(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), getTemplateId(SSZMediaTemplatePreviewActivity.this), false);
                bottomBar.updateTrimmerEntity(position, entity);
                bottomBar.selectPosition(0);
                setPlaybackPaused(SSZMediaTemplatePreviewActivity.this, false);
                getPreviewController(SSZMediaTemplatePreviewActivity.this).seekTo(0L);
                getPreviewController(SSZMediaTemplatePreviewActivity.this).resume2();
                getPlayButton(SSZMediaTemplatePreviewActivity.this).setVisibility(View.INVISIBLE);
                setHasChanged(SSZMediaTemplatePreviewActivity.this, true);
            }
            return true;
        }

        // Nothing is undone when the trimmer is canceled; the preview keeps its current ranges.
        @Override
        public void cancel(FragmentActivity activity) {
        }
    };

    /**
     * Sink for export. onTranscodeStart stores the stream info and start time that the completion
     * and failure paths later report, so those paths expect onTranscodeStart to have run first.
     */
    public TranscodeListener transcodeListener = new TranscodeListener() {
        private StreamInfo2 streamInfo;
        private long startTime;

        // Builds a file list from the current media params and reports export statistics for it on
        // a background thread. Each item is flagged as video when its picture type starts with
        // "video". Returns early without reporting when the list is empty. runningTime is passed
        // for both duration fields, and the report is marked as having no audio.
        private void compressTemplate(String pageName, StreamInfo2 streamInfo, long runningTime, long startTime, String templateId) {
            SSZMediaTemplateData data = new SSZMediaTemplateData();
            List<MediaEditBottomBarEntity> mMediaList =
                    editMediaParams.getMediaArrayList();
            for (MediaEditBottomBarEntity entity : mMediaList) {
                SSZMediaTemplateFile file = new SSZMediaTemplateFile();
                file.setPath(entity.getPath());
                file.setVideo(entity.getPictureType().startsWith("video"));
                file.setClipStartTime(entity.getStartClipTime());
                file.setPlayTime(entity.getTemplatePredefinedTime());
                file.setBeginTime(entity.getTemplateBeginTime());
                file.setPictureType(entity.getPictureType());
                file.setEndTime(entity.getTemplateEndTime());
                data.addMediaTemplateFile(file);
            }
            final List<SSZMediaTemplateFile> compressList = data.getMediaFileList();
            if (null == compressList || compressList.size() <= 0) {
                return;
            }
            TaskExecutor2.callInBackground(() -> {
                CompressTrack.CompressStats args = new CompressTrack.CompressStats(runningTime, runningTime, 0, startTime, "template", false);
                args.hasAudio = false;
                CompressTrack.reportTemplateCompress(pageName, MediaConfigUtil.getGeneralConfig(pageName), compressList, streamInfo, args, templateId);
                return null;
            });
        }

        @Override
        public void onTranscodeStart(StreamInfo2 streamInfo) {
            startTime = System.currentTimeMillis();
            this.streamInfo = streamInfo;
            MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "onTranscodeStart");
        }

        @Override
        public void onTranscodeProgress(int progress) {
        }

        // Dismisses the loading dialog and records processing time under the job id. It opens the
        // edit page now if the activity is resumed, or defers the jump to onResume through
        // pendingEditJump. hasChanged is cleared so a later save can reuse this output. The output
        // is then checked: an intact file is reported with error code 0, and a broken one is
        // routed through onTranscodeFailed with code 2015.
        @Override
        public void onTranscodeCompleted(long statusCode) {
            MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "ISSZMediaLibListener onTranscodeCompleted.");
            if (getLoadingController(SSZMediaTemplatePreviewActivity.this) != null) {
                getLoadingController(SSZMediaTemplatePreviewActivity.this).dismiss();
            }
            long runningTime = System.currentTimeMillis() - startTime;
            if (getGlobalConfig(SSZMediaTemplatePreviewActivity.this) != null) {
                String jobId = getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId();
                if (!TextUtils.isEmpty(jobId)) {
                    String prePageName = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
                    // The media preview page tag is reported under the template library's name,
                    // the same mapping the save click uses.
                    if (prePageName.equals("media_preview_page")) {
                        prePageName = "template_library_media_preview_page";
                    }
                    MediaTimeRecorder.getInstance().stopAndUploadTemplateProcessDuration(jobId, getTemplateId(SSZMediaTemplatePreviewActivity.this), "media_template_preview_page", prePageName);
                }
            }
            if (isResumed(SSZMediaTemplatePreviewActivity.this)) {
                triggerEditJump(SSZMediaTemplatePreviewActivity.this);
            } else {
                setPendingEditJump(SSZMediaTemplatePreviewActivity.this, true);
            }
            setHasChanged(SSZMediaTemplatePreviewActivity.this, false);

            boolean isMediaUnBroken = MediaUtils.isMediaUnbroken(getApplicationContext(), getVideoTemplatePath(SSZMediaTemplatePreviewActivity.this));
            if (isMediaUnBroken) {
                streamInfo.setErrorCode(0);
                compressTemplate(getPageName(), streamInfo, runningTime, startTime, getTemplateId(SSZMediaTemplatePreviewActivity.this));
                releaseExporter(SSZMediaTemplatePreviewActivity.this);
            } else {
                // The error path releases the exporter itself
                onTranscodeFailed(SSZMediaLibException.createException(null, 2018, "mediaBroken"), 2015);
                MediaLog.logDebug("MORGAN", "media Broken");
            }
        }

        // Deletes the partial output, shows the export-failed toast, resumes the preview unless it
        // should stay paused, and releases the exporter. Unlike the failure path, it reports no
        // statistics.
        @Override
        public void onTranscodeCanceled(int i) {
            if (getLoadingController(SSZMediaTemplatePreviewActivity.this) != null) {
                getLoadingController(SSZMediaTemplatePreviewActivity.this).dismiss();
            }
            ToastUtils.showShortToastById(hostActivity, StringRes2.exportFailed);
            cleanupTempVideo(SSZMediaTemplatePreviewActivity.this);
            MediaLog.logInfo("SSZMediaTemplatePreviewActivity", "ISSZMediaLibListener onTranscodeCanceled, code: " + i);
            if (!isPlaybackPaused(SSZMediaTemplatePreviewActivity.this)) {
                getPreviewController(SSZMediaTemplatePreviewActivity.this).resume2();
            }
            releaseExporter(SSZMediaTemplatePreviewActivity.this);
        }

        // Records error code i on the stream info, deletes the output file, and picks the toast by
        // exception type: 2017 shows media-unavailable and any other type shows export-failed. The
        // preview resumes unless isPlaybackPaused is true. Statistics are still reported with the
        // elapsed time before the exporter is released.
        @Override
        public void onTranscodeFailed(SSZMediaLibException e, int i) {
            MediaLog.logVerbose("SSZMediaTemplatePreviewActivity", "ISSZMediaLibListener onTranscodeFailed Msg: " + e.msg);
            if (getLoadingController(SSZMediaTemplatePreviewActivity.this) != null) {
                getLoadingController(SSZMediaTemplatePreviewActivity.this).dismiss();
            }
            streamInfo.setErrorCode(i);
            long runningTime = System.currentTimeMillis() - startTime;
            cleanupTempVideo(SSZMediaTemplatePreviewActivity.this);
            if (e.type == 2017) {
                ToastUtils.showShortToastById(hostActivity, StringRes2.mediaUnavailable);
            } else {
                ToastUtils.showShortToastById(hostActivity, StringRes2.exportFailed);
            }
            if (!isPlaybackPaused(SSZMediaTemplatePreviewActivity.this)) {
                getPreviewController(SSZMediaTemplatePreviewActivity.this).resume2();
            }
            compressTemplate(getPageName(), streamInfo, runningTime, startTime, getTemplateId(SSZMediaTemplatePreviewActivity.this));
            releaseExporter(SSZMediaTemplatePreviewActivity.this);
        }

        // Frame callbacks during export are passed on to the shared ExportCallbacks handler.
        @Override
        public void onFrameAvailable(Bitmap bitmap, long l) {
            ExportCallbacks.onFrameAvailable(this, bitmap, l);
        }
    };

    /**
     * Builds the EditMediaParams for the chosen template and starts this activity for result with
     * request code 0x68. Each template entity gives one media slot and one predefined duration
     * from its rule, so the entity list must not hold null entities. Empty slots are filled from
     * the valid media. The bundle also carries the config, template id, selection count, duration
     * and hashtags.
     */
    public static void launchPage(Activity activity, SSZTemplatePreviewParams params, SSZMediaGlobalConfig globalConfig, TrimVideoParams trimVideoData, String titleName, String preSubPageName) {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "use static function start.");
        Intent intent = new Intent(activity, SSZMediaTemplatePreviewActivity.class);
        EditMediaParams mediaParams = new EditMediaParams();
        mediaParams.setJobId(globalConfig.getJobId());
        mediaParams.setMinDuration((int) globalConfig.getAlbumConfig().getMinDuration());
        mediaParams.setMaxDuration((int) globalConfig.getAlbumConfig().getMaxDuration());

        ArrayList<SSZLocalMedia> mediaList = new ArrayList<>();
        List<SSZMediaTemplateEntity> list = params.getTemplateEntityList();
        for (SSZMediaTemplateEntity entity : list) {
            mediaList.add(entity.getData());
        }
        // Durations are taken from the template rules before slots are refilled, so each slot
        // keeps its own rule duration even when its media is borrowed from another slot.
        long[] predefinedTimeList = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            predefinedTimeList[i] = list.get(i).getRule().getDuration();
        }
        // Collects the media that have a non-empty path. When any slot is empty, this list must
        // not be empty, or the fill loop's get(0) throws IndexOutOfBoundsException. Example: [A,
        // null, B, null, null] gives [A, B], and the fill produces [A, A, B, B, A].
        ArrayList<SSZLocalMedia> nonNullList = new ArrayList<>();
        for (SSZLocalMedia media : mediaList) {
            if (media != null && !TextUtils.isEmpty(media.getPath())) {
                nonNullList.add(media);
            }
        }
        // Replace empty slots with valid media in round-robin order
        for (int i = 0, j = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i) == null || TextUtils.isEmpty(mediaList.get(i).getPath())) {
                mediaList.set(i, nonNullList.get(j));
                j++;
                if (j == nonNullList.size()) {
                    j = 0;
                }
            }
        }
        mediaParams.setMediaData(activity, mediaList, trimVideoData, predefinedTimeList);
        mediaParams.setProcessType(globalConfig.getExportConfig().getProcessType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("pick_story", mediaParams);
        // The "templateId" key holds the title text passed in, while the template id goes under
        // "template_id". initData reads only "template_id".
        bundle.putString("templateId", titleName);
        bundle.putParcelable("media_sdk_param", globalConfig);
        bundle.putString("template_id", params.getTemplateId());
        bundle.putInt("selectMediaCnt", params.getSelectMediaCnt());
        bundle.putInt("templateDuration", params.getTemplateDuration());

        // Hashtags are copied into an ArrayList because Bundle stores string lists only as
        // ArrayList. When there are none the key is left out, and initData then reads null.
        if (params.getHashTags() != null) {
            ArrayList<String> list2 = new ArrayList<>(params.getHashTags());
            bundle.putStringArrayList("templateHashTags", list2);
        }

        intent.putExtras(bundle);
        if (!TextUtils.isEmpty(preSubPageName)) {
            intent.putExtra("pre_sub_page_name", preSubPageName);
        }
        activity.startActivityForResult(intent, 0x68);
    }

    /**
     * Returns a copy of the list in which each entry with no data or an empty path is replaced by
     * valid entries in round-robin order, the same way launchPage fills slots. The input list is
     * not modified. At least one valid entry is required whenever any entry is invalid, otherwise
     * validEntities.get(0) throws IndexOutOfBoundsException. An empty input returns an empty list.
     */
    public static ArrayList<SSZMediaTemplateEntity> fillInvalidEntries(List<SSZMediaTemplateEntity> entities) {
        ArrayList<SSZMediaTemplateEntity> result = new ArrayList<>(entities);
        ArrayList<SSZMediaTemplateEntity> validEntities = new ArrayList<>();
        for (SSZMediaTemplateEntity entity : result) {
            if (entity != null && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getPath())) {
                validEntities.add(entity);
            }
        }

        for (int i = 0, j = 0; i < result.size(); i++) {
            if (result.get(i) == null || result.get(i).getData() == null || TextUtils.isEmpty(result.get(i).getData().getPath())) {
                result.set(i, validEntities.get(j));
                j++;
                if (j == validEntities.size()) {
                    j = 0;
                }
            }
        }

        return result;
    }

    /**
     * Reads the launch bundle, fills the bottom bar, wires the click handlers and starts the
     * preview. It must run after initView has found the views and after playerManager exists.
     * Without extras, globalConfig falls back to a default config but editMediaParams stays null,
     * and the loop over its media list needs it non-null.
     */
    public final void initData() {
        titleText.setText(ResourceUtils.getString(StringRes2.previewTitle));
        hintText.setText(ResourceUtils.getString(StringRes2.trimHint));
        saveButton.setText(ResourceUtils.getString(StringRes2.saveText));

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editMediaParams = (EditMediaParams) bundle.get("pick_story");
            globalConfig = bundle.getParcelable("media_sdk_param");
            templateId = bundle.getString("template_id");
            selectMediaCount = bundle.getInt("selectMediaCnt");
            templateDuration = bundle.getInt("templateDuration");
            // The template JSON path is derived from the template id, and both startPlayback and
            // startExport use it.
            templateJsonPath = ResourcePathUtils.getDataJsonPath(templateId);
            bottomBar.setPreviewData(editMediaParams.getMediaArrayList());
            templateId = bundle.getString("template_id", "");
            hashTags = bundle.getStringArrayList("templateHashTags");
        }
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        templateManager.trackTemplatePreviewView(globalConfig.getJobId(), templateId, true);
        // The trim hint is shown when at least one slot holds a video, since only video slots open
        // the trimmer.
        boolean isNeedShowHint = false;
        for (MediaEditBottomBarEntity mediaData : editMediaParams.getMediaArrayList()) {
            if (mediaData.getPictureType().startsWith("video")) {
                isNeedShowHint = true;
            }
        }
        hintText.setVisibility(isNeedShowHint ? View.VISIBLE : View.INVISIBLE);
        playView = new PlayView(this);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        previewContainer.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Save flow: reuse the last output when nothing changed and its file still exists.
        // Otherwise, after a result with code 100 has arrived, refuse with a toast. Otherwise
        // pause the preview, show the loading dialog and export.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prePageName = MediaPageHelper.getPrePageTag(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), preSubPageName);
                if (prePageName.equals("media_preview_page")) {
                    prePageName = "template_library_media_preview_page";
                }
                EventReporter.getInstance().reportLayer(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId()), "media_template_preview_page", prePageName, getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), 0, getSelectMediaCount(SSZMediaTemplatePreviewActivity.this), getTemplateId(SSZMediaTemplatePreviewActivity.this), getTemplateDuration(SSZMediaTemplatePreviewActivity.this));
                MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity saveButton onClick.");
                getTemplateManager(SSZMediaTemplatePreviewActivity.this).trackTemplatePreviewNextClick(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), getTemplateId(SSZMediaTemplatePreviewActivity.this));

                if (!hasChanged(SSZMediaTemplatePreviewActivity.this) && !TextUtils.isEmpty(getVideoTemplatePath(SSZMediaTemplatePreviewActivity.this)) && new File(getVideoTemplatePath(SSZMediaTemplatePreviewActivity.this)).exists()) {
                    triggerEditJump(SSZMediaTemplatePreviewActivity.this);
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "jumpToEditPage direct");
                    return;
                }
                if (isEditReturned(SSZMediaTemplatePreviewActivity.this)) {
                    ToastUtils.showShortToastById(hostActivity, StringRes2.mediaUnavailable);
                    return;
                }
                MediaTimeRecorder.getInstance().startRecordTemplateProcessDuration(getPageName(), getTemplateId(SSZMediaTemplatePreviewActivity.this));
                // isPlaybackPaused ends up true only if the preview was already stopped. The
                // export callbacks therefore leave a user-paused preview stopped and resume one
                // that was playing.
                setPlaybackPaused(SSZMediaTemplatePreviewActivity.this, true);
                if (getPreviewController(SSZMediaTemplatePreviewActivity.this).isRunning()) {
                    getPreviewController(SSZMediaTemplatePreviewActivity.this).pause2();
                    setPlaybackPaused(SSZMediaTemplatePreviewActivity.this, false);
                }
                // Centers the loading dialog over the preview. For example, a 1600 px container, a
                // 200 px footer and an 80 px status bar give (1600 + 200 - 80) / 2 = 860.
                int availableHeight = (getPreviewContainer(SSZMediaTemplatePreviewActivity.this).getHeight()
                        + getFooterView(SSZMediaTemplatePreviewActivity.this).getHeight() - DisplayUtils.getStatusBarHeight(getApplicationContext())) / 2;
                getLoadingController(SSZMediaTemplatePreviewActivity.this).setPosition(0, availableHeight);
                getLoadingController(SSZMediaTemplatePreviewActivity.this).show();
                exportVideo();
            }
        });
        // Tapping a slot reports the tap unless the slot is an image. A video slot whose file
        // exists opens the trimmer with key 2, and its result comes back through messageListener.
        // Missing files and images only show a toast.
        bottomBar.setOnBottomEventCallBack(new MediaTemplatePreviewBottomBarView.BottomEventListener() {
            @Override
            public void onItemSelected(MediaEditBottomBarEntity item, int position) {
                int mediaCount = 0;
                if (editMediaParams != null) {
                    if (editMediaParams.getMediaArrayList() != null) {
                        mediaCount = editMediaParams.getMediaArrayList().size();
                    }
                }
                // Two previous-page tags are renamed before reporting: the media preview page and
                // the video library page map to their template-library names.
                String pageName = MediaPageHelper.getPrePageTag(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), preSubPageName);
                if (pageName.equals("media_preview_page")) {
                    pageName = "template_library_media_preview_page";
                }
                if (pageName.equals("video_library_page")) {
                    pageName = "template_library_page";
                }
                if (!item.getPictureType().startsWith("image")) {
                    EventReporter.getInstance().reportMask(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId()), "media_template_preview_page", pageName, getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(), mediaCount, getSelectMediaCount(SSZMediaTemplatePreviewActivity.this), getTemplateId(SSZMediaTemplatePreviewActivity.this), (int) (item.getDuration()), position);
                }
                if (item.getPictureType().startsWith("video")) {
                    // The position is stored on the item because the trimmer hands the item back,
                    // and messageListener reads the slot index from it.
                    item.setPosition(position);
                    if (new File(item.getPath()).exists()) {
                        TrimLauncher.startTrimmer((Activity) bottomBar.getContext(), item, 2, ResourceUtils.getString(StringRes2.trimmerTitle), getTemplateId(SSZMediaTemplatePreviewActivity.this));

                        getTemplateManager(SSZMediaTemplatePreviewActivity.this).
                                trackTemplateMediaClick(getGlobalConfig(SSZMediaTemplatePreviewActivity.this).getJobId(),
                                        getTemplateId(SSZMediaTemplatePreviewActivity.this),
                                        position);
                    } else {
                        ToastUtils.showShortToastById(hostActivity, StringRes2.mediaUnavailable);
                    }
                } else {
                    ToastUtils.showShortToastById(hostActivity, StringRes2.imageNotTrimmable);
                }

            }
        });
        // Clears hasReturnedFromEdit, then goes back through onBackPressed, which reports the exit
        // and deletes the output file.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditReturned(SSZMediaTemplatePreviewActivity.this, false);
                onBackPressed();
            }
        });

        // The preview starts before the page event is reported. The media count reported is 0 when
        // the params or their list are missing.
        startPlayback();
        int mediaCount = 0;
        if (editMediaParams != null) {
            if (editMediaParams.getMediaArrayList() != null) {
                mediaCount = editMediaParams.getMediaArrayList().size();
            }
        }
        String pageName = MediaPageHelper.getPrePageTag(globalConfig.getJobId(), preSubPageName);
        if (pageName.equals("media_preview_page")) {
            pageName = "template_library_media_preview_page";
        }
        if (pageName.equals("video_library_page")) {
            pageName = "template_library_page";
        }
        EventReporter.getInstance().reportAnimation(MediaConfigUtil.getBusinessIdAsInt(globalConfig.getJobId()), "media_template_preview_page", pageName, globalConfig.getJobId(), mediaCount, selectMediaCount, templateId, templateDuration);
    }

    /**
     * Registers the trimmer handler and looks up the views. The loading dialog is created here so
     * the save click and the export callbacks can use it.
     */
    public void initView() {
        TrimmerHandlerRegistry.getInstance().addHandler(2, messageListener);
        bottomBar = findViewById(ViewIds.bottomBar);
        previewContainer = findViewById(ViewIds.previewContainer);
        saveButton = findViewById(ViewIds.saveButton);
        playButton = findViewById(ViewIds.playButton);
        titleText = findViewById(ViewIds.titleText);
        closeButton = findViewById(ViewIds.closeButton);
        footerView = findViewById(ViewIds.footerView);
        hintText = findViewById(ViewIds.hintText);
        loadingController = new ProgressDialog(this);
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public boolean onExitRequested(boolean flag) {
        // Releases the preview controller and the EGL core if they were created, then releases the
        // shared face-swap and child face renders.
        VideoProcessor controller = previewController;
        if (controller != null) {
            controller.release();
        }
        EglCore manager = playerManager;
        if (manager != null) {
            manager.release();
        }
        FaceSwapProcessor.preRelease();
        ChildProcessor.preRelease();
        return true;
    }

    /**
     * For request 105, reports the preview view again. A RESULT_OK passes the data up to the
     * caller and finishes; any other result resumes the preview unless the user paused it. A
     * resultCode of 100 from any request sets hasReturnedFromEdit, which blocks re-export on save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 105) {
            templateManager.trackTemplatePreviewView(globalConfig.getJobId(), templateId, false);
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                if (!isPlaybackPaused) {
                    onResume();
                }
            }
        }

        if (resultCode == 100) {
            hasReturnedFromEdit = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the exit with the previous page tag, where the video library and media preview pages
     * are both reported as the template library media preview page. It then lets the base class go
     * back. The output file is deleted on a background thread.
     */
    @Override
    public void onBackPressed() {
        String jobId = globalConfig.getJobId();
        String prePageName = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
        if (prePageName.equals("video_library_page") || prePageName.equals("media_preview_page")) {
            prePageName = "template_library_media_preview_page";
        }
        EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), "media_template_preview_page", prePageName, jobId);

        super.onBackPressed();

        templateManager.trackTemplatePreviewBackClick(jobId, templateId);
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                cleanupTempVideo(SSZMediaTemplatePreviewActivity.this);
                return null;
            }
        });
    }

    /**
     * Order matters here. The fullscreen window is set before super.onCreate. The EGL core is
     * created before initView and initData, because playback starts inside initData. restoreState
     * runs after initData so a saved output path and hasChanged replace the fresh values. Page
     * time is recorded only when finishIfNoJobs returns false and the page name is non-empty.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity onCreate.");
        setFullscreenWindow();
        super.onCreate(bundle);
        setContentView(ResourceIds.templatePreviewLayout);
        templateManager = MediaTracker.getTrackingClient();
        playerManager = EglCore.create(EditorHolder.getInstance().getEglContext());
        initView();
        MediaEventBus.getInstance().register(this, this);
        initData();
        restoreState(bundle);
        if (!finishIfNoJobs()) {
            String pageName = getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                MediaTimeRecorder.getInstance().startRecordPageTime(pageName, "media_template_preview_page", MediaPageHelper.getPrePageTag(pageName, preSubPageName));
            }
        }
    }

    /**
     * Unregisters the trimmer handler so results no longer reach this activity, and dismisses the
     * loading dialog.
     */
    @Override
    public void onDestroy() {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity onDestroy.");
        TrimmerHandlerRegistry.getInstance().removeHandler(2, messageListener);
        if (loadingController != null) {
            loadingController.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Pausing a running preview clears isPlaybackPaused. This marks the stop as lifecycle-driven,
     * so onResume resumes it; a preview the user paused was not running and keeps the flag true.
     */
    @Override
    public void onPause() {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity onPause.");
        super.onPause();
        isResumed = false;
        if (previewController != null && previewController.isRunning()) {
            isPlaybackPaused = false;
            previewController.pause2();
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        restoreState(bundle);
    }

    /**
     * Rebuilds the preview when jumpToEditPage has released it, and pauses it straight away if the
     * user had paused. A pending edit jump from an export that finished in the background runs
     * now. The preview resumes only when it is not running, the loading dialog is hidden and the
     * user has not paused it.
     */
    @Override
    public void onResume() {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity onResume.");
        super.onResume();
        if (previewController == null) {
            startPlayback();
            if (isPlaybackPaused)
                previewController.pause2();
        }
        isResumed = true;
        if (pendingEditJump) {
            pendingEditJump = false;
            jumpToEditPage();
        }
        if (previewController != null) {
            if (!previewController.isRunning() && !loadingController.isShowing() && !isPlaybackPaused) {
                previewController.resume2();
            }
        }
    }

    /**
     * Both keys are written only when an output path exists. restoreState reads hasChanged only
     * when the path key is present, so the pair is restored together or not at all.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null && !TextUtils.isEmpty(videoTemplatePath)) {
            bundle.putBoolean("hasChanged", hasChanged);
            bundle.putString("videoTemplatePath", videoTemplatePath);
        }
    }

    /**
     * Notch information is requested each time the window gains focus, and the answer arrives in
     * onNotchInfo.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MediaEventBus.getInstance().requestNotchInfo(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Moves the close button, save button and title down by the top margin computed from the
     * notch, so they stay clear of the cutout.
     */
    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        AdaptRegion region = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        ViewMarginHelper.setTopMargin(region.getMarginTop(), closeButton);
        ViewMarginHelper.setTopMargin(region.getMarginTop(), saveButton);
        ViewMarginHelper.setTopMargin(region.getMarginTop(), titleText);
    }

    /**
     * Flips the preview between running and paused, shows the play icon only while paused, and
     * records the user's choice in isPlaybackPaused. Requires previewController to be non-null.
     */
    public void togglePlayback() {
        if (previewController.isRunning()) {
            playButton.setVisibility(View.VISIBLE);
            previewController.pause2();
            isPlaybackPaused = true;
        } else {
            playButton.setVisibility(View.INVISIBLE);
            previewController.resume2();
            isPlaybackPaused = false;
        }
    }

    /**
     * Clips are preloaded (cached) and start with the player (MediaCodec decode). A null
     * decoder means no extra frame processing.
     */
    public final VideoBehaviour createClipEntity(
            long startTimeMs,
            long endTimeMs,
            String path,
            TextureDecoder textureDecoder) {
        return new VideoBehaviour.Builder().setStartTime(startTimeMs).setEndTime(endTimeMs).setSourceId(path).setPreload(true).setEffect(textureDecoder).setAutoStart(true).build();
    }

    /**
     * Deletes any earlier output, then names a new file in the page's product directory after the
     * current time to the millisecond plus "-template.mp4". The path is stored before export
     * starts so the callbacks check or delete that same file.
     */
    public void exportVideo() {
        deleteTempVideo();
        String path = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), getPageName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        String dateTime = dateFormat.format(new Date());
        File videoFile = new File(path, dateTime + "-template.mp4");
        String targetPath = videoFile.getPath();
        videoTemplatePath = targetPath;
        startExport(targetPath);
    }

    /**
     * Builds a render tree from the template timeline and returns the frame rate to use with it.
     * In preview mode, an existing preview tree is kept and 30 is returned. User media are
     * assigned to asset type 3 ranges in timeline order, before sorting. Types 1 and 2 get an
     * entity holding only their asset path. Range ids are the map keys.
     */
    public final int makeRootAction(TimelineRenderer source, boolean isPreview) {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "makeRootAction isPreview :" + isPreview);
        if ((isPreview ? previewRootAction : null) != null)
            return 30;

        long totalDurationMs = source.getDurationMicroTime() / 1000;
        TemplateRootAction rootAction = new TemplateRootAction(source);

        ArrayList<SSZMediaTimeLineRange> timeRanges = source.getTimeLine();
        int mediaIndex = 0;
        if (isPreview) {
            progressMarkers.clear();
        }
        Map<Integer, MediaEditBottomBarEntity> entityMap = new HashMap<>();
        ArrayList<MediaEditBottomBarEntity> mediaList = editMediaParams.getMediaArrayList();

        for (SSZMediaTimeLineRange range : timeRanges) {
            if (range.getAssetType() == 3) {
                if (isPreview) {
                    // The marker is the begin value times 100 divided by totalDurationMs,
                    // truncated to int; for example 2500 over 10000 gives 25.
                    progressMarkers.add((int) (range.getTimeLineBegin() * 100 / totalDurationMs));
                }
                // Type 3 ranges beyond the end of the media list get no entity and are skipped
                // later in buildClipList.
                if (mediaIndex < mediaList.size()) {
                    entityMap.put(range.getId(), mediaList.get(mediaIndex));
                    mediaIndex++;
                }
            } else if (range.getAssetType() == 1 || range.getAssetType() == 2) {
                MediaEditBottomBarEntity entity2 = new MediaEditBottomBarEntity();
                entity2.setPath(range.getAssetPath());
                entityMap.put(range.getId(), entity2);
            }
        }

        // Sorting by layer order afterwards decides the order in which producers are added as
        // children. Slot assignment above has already followed timeline order.
        sortByLayer(timeRanges);
        Pair<Integer, ArrayList<FrameProducer>> result = buildClipList(timeRanges, entityMap, isPreview);
        int fps = result.first;
        ArrayList<FrameProducer> clips = result.second;

        for (FrameProducer entity1 : clips) {
            rootAction.addChild(entity1);
        }

        if (isPreview) {
            this.previewRootAction = rootAction;
        } else {
            this.exportRootAction = rootAction;
        }

        return fps;
    }

    /**
     * Sorts by ascending layer order using subtraction; a range with layer 1 sorts before one with
     * layer 3.
     */
    public static int compareLayerOrder(SSZMediaTimeLineRange s, SSZMediaTimeLineRange t1) {
        return s.getLayerOrder() - t1.getLayerOrder();
    }

    public final void sortByLayer(ArrayList<SSZMediaTimeLineRange> timeRanges) {
        Collections.sort(timeRanges, (s, t1) -> compareLayerOrder(s, t1));
    }

    /**
     * Turns each sorted range into a frame producer, gives it its timeline window, and returns the
     * producers with the frame rate. Type 1 plays its asset path from 0 to the range end. Types 2
     * and 3 use the media mapped by range id. Type 8 reuses the media of another range, found
     * through the asset id map. Any other type, or any range with no usable path, adds nothing.
     * The frame rate is 30 unless a previewed video needs human segmentation, which lowers it to
     * 25.
     */
    public final Pair<Integer, ArrayList<FrameProducer>> buildClipList(
            ArrayList<SSZMediaTimeLineRange> timeRanges,
            Map<Integer, MediaEditBottomBarEntity> mediaEntityMap,
            boolean isPreview) {
        int fps = 30;
        HashMap objectIntegerHashMap = TemplateParser.buildAssetIdMap(timeRanges);
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", GsonUtils.toJsonSerializeNulls(timeRanges));
        TemplateResult parseResult = TemplateParser.parseTimeLineRanges(timeRanges, objectIntegerHashMap, templateId);
        HashMap<Integer, ArrayList<FaceSwapNode>> dependencyMap = parseResult.getTrackMap();
        ArrayList<Integer> trackIds = parseResult.getTrackIds();
        ArrayList<FrameProducer> clipList = new ArrayList<>();
        // Image cache slots are numbered from three separate bases, each counting up per use. 1000
        // is for images with no dependencies, 2000 for tracked images with dependencies, and 3000
        // for other images with dependencies. With two plain images and one tracked image that has
        // dependencies, they get 1000, 1001 and 2000.
        int nonReuseCacheIdx = 1000;
        int reuseCacheIdx = 2000;
        int segmentationCacheIdx = 3000;
        for (SSZMediaTimeLineRange range : timeRanges) {
            FrameProducer producer = null;
            int type = range.getAssetType();
            if (type != 1) {
                if (type != 2 && type != 3) {
                    if (type == 8) {
                        // The type 8 asset path is reduced to a single key and looked up in the id
                        // map to find which range's media to reuse. If no media is mapped, the
                        // range is skipped.
                        Integer key = (Integer) objectIntegerHashMap.get(TemplateParser.getSingleKey(range.getAssetPath()));
                        MediaEditBottomBarEntity data = mediaEntityMap.get(key);
                        if (data == null) continue;
                        String path = data.getPath();
                        boolean isImage = !data.getPictureType().startsWith("video");
                        if (!TextUtils.isEmpty(path)) {
                            MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "复用素材：" + path);
                            if (isImage) {
                                ImageTextureProvider provider = new ImageTextureProvider(path);
                                producer = new TextureBehaviour(provider);
                            } else {
                                long start = (long) range.getTimeLineBegin();
                                long end = (long) range.getTimeLineEnd();
                                SSZTrimmerEntity trimmerEntity = data.getTrimmerEntity();
                                if (trimmerEntity != null) {
                                    start = trimmerEntity.getVideoStartTime();
                                    end = trimmerEntity.getVideoEndTime();
                                }
                                producer = this.createClipEntity(start, end, path, null);
                            }
                        }
                    }
                } else {
                    int key = range.getId();
                    MediaEditBottomBarEntity local = mediaEntityMap.get(key);
                    String path = "";
                    boolean needCache = true;
                    if (local != null) {
                        path = local.getPath();
                        needCache = !local.getPictureType().startsWith("video");
                    }
                    if (TextUtils.isEmpty(path)) continue;

                    ArrayList<FaceSwapNode> deps = dependencyMap.get(key);
                    if (needCache) {
                        ImageTextureProvider imgProvider = new ImageTextureProvider(path);
                        // With no dependencies, an image is recycled after use unless its id is
                        // tracked by other ranges.
                        if (deps == null || deps.isEmpty()) {
                            if (!trackIds.contains(key)) {
                                imgProvider.setRecycleAfterUse(true);
                            }
                            imgProvider.setCacheIndex(nonReuseCacheIdx);
                            nonReuseCacheIdx++;
                        } else {
                            if (trackIds.contains(key)) {
                                imgProvider.setCacheIndex(reuseCacheIdx);
                                reuseCacheIdx++;
                            } else {
                                imgProvider.setCacheIndex(segmentationCacheIdx);
                                segmentationCacheIdx++;
                            }
                        }
                        imgProvider.addTasks(dependencyMap.get(key));
                        if (deps != null && !deps.isEmpty()) {
                            StringBuilder depLog = new StringBuilder("素材id为" + key + "的依赖关系：\n");
                            for (FaceSwapNode node : deps) {
                                depLog.append("依赖素材id：：").append(node.index).append("  时间范围：").append(node.startTime).append(" - ").append(node.endTime).append("\n");
                            }
                            MediaLog.logDebug("SSZMediaTemplatePreviewActivity", depLog.toString());
                        }
                        producer = new TextureBehaviour(imgProvider);
                    } else {
                        // An untrimmed video plays from 0 to the slot's predefined time; a trimmer
                        // range replaces both ends.
                        long start = 0;
                        long end = local.getTemplatePredefinedTime();
                        SSZTrimmerEntity video = local.getTrimmerEntity();
                        if (video != null) {
                            start = video.getVideoStartTime();
                            end = video.getVideoEndTime();
                        }

                        TextureDecoder segmentProcessor = null;
                        // A dependency that uses human segmentation makes the clip decode through
                        // a segmentation processor. In preview this also drops the frame rate to
                        // 25.
                        if (deps != null && !deps.isEmpty()) {
                            boolean isNeedSegmentation = false;
                            for (FaceSwapNode node : deps) {
                                if (node.processor instanceof app.processor.HumanSegmentProcessor) {
                                    isNeedSegmentation = true;
                                    break;
                                }
                            }
                            if (isNeedSegmentation) {
                                segmentProcessor = new HumanSegmentProcessor(isPreview);
                                if (isPreview) {
                                    fps = 25;
                                }
                            }
                        }
                        producer = this.createClipEntity(start, end, local.getPath(), segmentProcessor);
                        // Only preview producers are indexed, by the slot's position in the media
                        // list. Retrims therefore reach the preview tree, while the export tree is
                        // rebuilt from the stored trimmer entities.
                        if (isPreview) {
                            int index = editMediaParams.getMediaArrayList().indexOf(local);
                            if (index != -1) {
                                this.entityMap.put(index, producer);
                            }
                        }
                    }
                }
            } else {
                producer = this.createClipEntity(0L, (long) range.getTimeLineEnd(), range.getAssetPath(), null);
            }

            if (producer != null) {
                // Each producer gets its range id and its timeline window converted by toMillis,
                // sent as event kind 2.
                MediaRange mediaRange = new MediaRange(toMillis(range.getTimeLineBegin()), toMillis(range.getTimeLineEnd()));
                producer.onEvent(new ConfigUpdate(range.getId(), 2, mediaRange));
                clipList.add(producer);
            }
        }

        return new Pair<>(fps, clipList);
    }

    /**
     * Multiplies by 1000 and truncates, so 2.5 gives 2500 and 0.0015 gives 1.
     */
    public final long toMillis(float timePoint) {
        return (long) (timePoint * 1000);
    }

    /**
     * Deletes the output file if it exists and clears the path even when deletion fails, so later
     * checks do not see the old path. Does nothing when no path is set.
     */
    public final void deleteTempVideo() {
        String path = videoTemplatePath;
        if (!TextUtils.isEmpty(path)) {
            File tempFile = new File(path);
            if (tempFile.exists()) {
                boolean isDeleted = tempFile.delete();
                if (isDeleted) {
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "File delete Success.");
                } else {
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "File delete Failed.");
                }
            }
            videoTemplatePath = "";
        }
    }

    /**
     * The activity is also the preview processor's sink (see startPlayback). These callbacks
     * handle the preview, while transcodeListener handles export.
     */
    @Override
    public void onTranscodeStart(StreamInfo2 info) {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "onTranscodeStart");
    }

    /**
     * Picks, on the UI thread, the index of the last marker not above progress: with markers [0,
     * 40, 70] and progress 55 the index is 1. The bottom bar is updated only when the index
     * differs from currentPosition. With no markers the index stays 0.
     */
    @Override
    public void onTranscodeProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                for (int i = 0; i < progressMarkers.size(); i++) {
                    int progressMarker = progressMarkers.get(i);
                    if (progress >= progressMarker) {
                        result = i;
                    }
                }
                if (result != getCurrentPosition(SSZMediaTemplatePreviewActivity.this)) {
                    bottomBar.selectPosition(result);
                    setCurrentPosition(SSZMediaTemplatePreviewActivity.this, result);
                }
            }
        });
    }

    @Override
    public void onTranscodeCompleted(long statusCode) {
        MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "onTranscodeCompleted");
    }

    @Override
    public void onTranscodeCanceled(int i) {
        MediaLog.logInfo("SSZMediaTemplatePreviewActivity", "Activity onTranscodeCanceled ErrCode: " + i);
    }

    @Override
    public void onTranscodeFailed(SSZMediaLibException e, int i) {
        MediaLog.logVerbose("SSZMediaTemplatePreviewActivity", "Activity onTranscodeFailed resultCode: " + i + ", Msg: " + e.msg);
    }

    @Override
    public void onFrameAvailable(Bitmap bitmap, long l) {
        ExportCallbacks.onFrameAvailable(this, bitmap, l);
    }

    /**
     * Opens an edit page for the exported file, but only when its path is set and the file exists.
     * When multiple-video editing is on for the job, the file goes to the multi-edit page.
     * Otherwise a single-video params object with a 600000 max duration goes to the standard edit
     * page. Both carry the template id and hashtags as tool usage.
     */
    public final void jumpToEditPage() {
        String str = videoTemplatePath;
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.exists()) {
                if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(globalConfig.getJobId())) {
                    SSZTakePageInfoEntity videoInfo = new SSZTakePageInfoEntity();
                    SSZMediaToolUsage toolRecord = new SSZMediaToolUsage();
                    SSZMediaTemplateUsage templateInfo = new SSZMediaTemplateUsage();
                    templateInfo.setTemplateId(templateId);
                    templateInfo.setHashTags(hashTags);
                    videoInfo.setMediaToolUsage(toolRecord);
                    toolRecord.setTemplate(templateInfo);
                    videoInfo.setFile(str);
                    // Width and height come from the exporter builder's static lastWidth and
                    // lastHeight fields.
                    videoInfo.setVideoWidth(VideoExporter.Builder.lastWidth);
                    videoInfo.setVideoHeight(VideoExporter.Builder.lastHeight);
                    videoInfo.setPictureType("video/mp4");
                    SSZMultipleEditActivity.Launcher.startFromCamera(this, videoInfo, globalConfig, "", "media_template_preview");
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity ready to jumpToMultipleEditPage.");
                } else {
                    EditMediaParams mediaParams = new EditMediaParams();
                    mediaParams.setJobId(globalConfig.getJobId());
                    mediaParams.setMinDuration(globalConfig.getCameraConfig().getMinDuration());
                    mediaParams.setMaxDuration(600000);
                    mediaParams.addVideoMediaData(str, globalConfig.getJobId(), globalConfig.getCameraConfig().getMinDuration(), 600000L);
                    SSZMediaToolUsage toolRecord = new SSZMediaToolUsage();
                    SSZMediaTemplateUsage templateInfo = new SSZMediaTemplateUsage();
                    templateInfo.setTemplateId(templateId);
                    templateInfo.setHashTags(hashTags);
                    toolRecord.setTemplate(templateInfo);
                    mediaParams.setMediaToolUsage(toolRecord);
                    mediaParams.setTemplateId(templateId);
                    mediaParams.setFromSource("media_template_preview");
                    MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "Activity ready to jumpToEditPage.");
                    // The standard edit branch releases the preview and drops its tree, so
                    // onResume builds a fresh preview when this page shows again.
                    if (previewController != null) {
                        previewController.release();
                        previewController = null;
                        previewRootAction = null;
                    }
                    SSZMediaEditActivity.launchEdit(this, mediaParams, globalConfig, "");
                }
            }
        }
    }

    /**
     * Releases and nulls the exporter; a second call does nothing.
     */
    public final void releaseExportDirector() {
        VideoExporter director = this.exportDirector;
        if (director != null) {
            director.release();
            this.exportDirector = null;
            MediaLog.logDebug("SSZMediaTemplatePreviewActivity", "releaseExportDirector");
        }
    }

    /**
     * Builds a fresh export tree from the template JSON and adds the template's background music
     * as an audio player when its file exists. It then starts exporting to outputPath at 3000 kbps
     * with the tree's frame rate. Results go to transcodeListener.
     */
    public final void startExport(String outputPath) {
        MediaLog.logDebug("media_sdk", "export filePath = " + outputPath);
        SSZMediaTemplateRender twinSource = new SSZMediaTemplateRender();
        twinSource.setJsonPath(templateJsonPath);
        boolean hasAudio = false;
        int fps = makeRootAction(twinSource, false);

        File bgm = new File(ResourcePathUtils.getBgmAudioPath(templateId));
        DefaultPlayer audioPlayer = null;
        if (bgm.exists()) {
            audioPlayer = new DefaultPlayer.DefaultPlayerBuilder().addTrack(bgm.getAbsolutePath()).build();
        }
        VideoExporter.Builder builder = new VideoExporter.Builder()
                .setFrameRate(fps)
                .setVideoEnabled(audioPlayer != null || hasAudio)
                .setAudioEnabled(true)
                .setSink(transcodeListener)
                .setCodecName(outputPath)
                .setBitrateKbps(3000)
                .setSource(twinSource)
                .setListener(audioPlayer)
                .setRenderer(exportRootAction)
                .setEffect(playerManager.getConfig());
        exportDirector = builder.build();
        exportDirector.startExport();
    }

    /**
     * Builds the preview from the template JSON. makeRootAction reuses an existing preview tree or
     * builds a new one, optional background music feeds a playback controller, and the processor
     * renders into playView with this activity as its sink. Needs playView and playerManager to
     * exist.
     */
    public final void startPlayback() {
        SSZMediaTemplateRender twinSource = new SSZMediaTemplateRender();
        twinSource.setJsonPath(templateJsonPath);
        int fps = makeRootAction(twinSource, true);

        File bgm = new File(ResourcePathUtils.getBgmAudioPath(templateId));
        MediaPlaybackController playbackController = null;
        if (bgm.exists()) {
            playbackController = new MediaPlaybackController.Builder().setUrl(bgm.getAbsolutePath(), 2).build();
        }

        VideoProcessor.Builder vpBuilder = new VideoProcessor.Builder().setFrameRate(fps).setSink(this).setPreviewView(playView).setQuality(
                ClearColor.DEFAULT).setHardwareEncode(true).setInputSource(twinSource).setListener(playbackController).setEffect(playerManager.getConfig()).setRenderer(previewRootAction);
        previewController = vpBuilder.build();
        previewController.startProcessing();
    }

    /**
     * Restores the output path and hasChanged only when the path key was saved; a null bundle or a
     * missing key leaves the current values.
     */
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("videoTemplatePath")) {
                videoTemplatePath = bundle.getString("videoTemplatePath");
                hasChanged = bundle.getBoolean("hasChanged");
            }
        }
    }

    /**
     * Called from a background thread in onBackPressed as well as from the export callbacks.
     */
    public static void cleanupTempVideo(SSZMediaTemplatePreviewActivity activity) {
        activity.deleteTempVideo();
    }

    /**
     * Each static helper below reads or writes one field of the given activity; the setters return
     * the value they assign.
     */
    public static boolean isResumed(SSZMediaTemplatePreviewActivity activity) {
        return activity.isResumed;
    }

    public static void triggerEditJump(SSZMediaTemplatePreviewActivity activity) {
        activity.jumpToEditPage();
    }

    public static void releaseExporter(SSZMediaTemplatePreviewActivity activity) {
        activity.releaseExportDirector();
    }

    public static boolean isEditReturned(SSZMediaTemplatePreviewActivity activity) {
        return activity.hasReturnedFromEdit;
    }

    public static FrameLayout getPreviewContainer(SSZMediaTemplatePreviewActivity activity) {
        return activity.previewContainer;
    }

    public static View getFooterView(SSZMediaTemplatePreviewActivity activity) {
        return activity.footerView;
    }

    public static ProgressDialog getLoadingController(SSZMediaTemplatePreviewActivity activity) {
        return activity.loadingController;
    }

    public static SSZMediaGlobalConfig getGlobalConfig(SSZMediaTemplatePreviewActivity activity) {
        return activity.globalConfig;
    }

    public static String getTemplateId(SSZMediaTemplatePreviewActivity activity) {
        return activity.templateId;
    }

    public static VideoProcessor getPreviewController(SSZMediaTemplatePreviewActivity activity) {
        return activity.previewController;
    }

    public static ImageView getPlayButton(SSZMediaTemplatePreviewActivity activity) {
        return activity.playButton;
    }

    public static Tracker getTemplateManager(SSZMediaTemplatePreviewActivity activity) {
        return activity.templateManager;
    }

    public static boolean isPlaybackPaused(SSZMediaTemplatePreviewActivity activity) {
        return activity.isPlaybackPaused;
    }

    public static boolean setPlaybackPaused(SSZMediaTemplatePreviewActivity activity, boolean flag) {
        return activity.isPlaybackPaused = flag;
    }

    public static HashMap<Integer, FrameProducer> getEntityMap(SSZMediaTemplatePreviewActivity activity) {
        return activity.entityMap;
    }

    public static String getVideoTemplatePath(SSZMediaTemplatePreviewActivity activity) {
        return activity.videoTemplatePath;
    }

    public static boolean setEditReturned(SSZMediaTemplatePreviewActivity activity, boolean flag) {
        return activity.hasReturnedFromEdit = flag;
    }

    public static boolean setPendingEditJump(SSZMediaTemplatePreviewActivity activity, boolean flag) {
        return activity.pendingEditJump = flag;
    }

    public static ArrayList getProgressMarkers(SSZMediaTemplatePreviewActivity activity) {
        return activity.progressMarkers;
    }

    public static int getCurrentPosition(SSZMediaTemplatePreviewActivity activity) {
        return activity.currentPosition;
    }

    public static int setCurrentPosition(SSZMediaTemplatePreviewActivity activity, int num) {
        return activity.currentPosition = num;
    }

    public static boolean hasChanged(SSZMediaTemplatePreviewActivity activity) {
        return activity.hasChanged;
    }

    public static boolean setHasChanged(SSZMediaTemplatePreviewActivity activity, boolean flag) {
        return activity.hasChanged = flag;
    }

    public static int getSelectMediaCount(SSZMediaTemplatePreviewActivity activity) {
        return activity.selectMediaCount;
    }

    public static int getTemplateDuration(SSZMediaTemplatePreviewActivity activity) {
        return activity.templateDuration;
    }

    /**
     * Uses the job id as the page name, or an empty string when there is no config. It keys time
     * recording and selects the export directory.
     */
    @Override
    public String getPageName() {
        SSZMediaGlobalConfig config = this.globalConfig;
        return config != null ? config.getJobId() : "";
    }

    @Override
    public String getPageExtra() {
        return "media_template_preview_page";
    }
}
