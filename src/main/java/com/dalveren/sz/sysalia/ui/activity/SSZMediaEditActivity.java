/*
 * Hosts the media edit view for a media job, from launch through the page's finish or draft save.
 * The static launchers pack EditMediaParams and the global config into the intent extras, and
 * initView unpacks them, binds the view and wires its close and confirm listeners. Leaving the
 * page goes through the close click or the back interception: a coin-game magic gets a discard
 * confirmation, then comes the save-draft dialog, then a back confirmation when there are edits,
 * and otherwise a direct exit. Confirming turns every page's entity into compress data and result
 * files for the job. Saving a draft stores the current entity and makes its cover in the
 * background, and the saving flag blocks close, back and completion while that runs.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.lowres.ScreenRatioUtil;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaEditPageModel;
import com.dalveren.sz.sysalia.data.SSZMediaResultFile;
import com.dalveren.sz.sysalia.data.SSZMediaPageToolTrack;
import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateUsage;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.draftbox.ui.DraftLoadingDialog;
import com.dalveren.sz.sysalia.external.event.SSZMediaPageToolUsageEvent;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickMediaEditView;

import app.beldetor.DraftHintDialog;
import app.sysalia.edit.MediaEditFragment;

import app.compress.CompressManager;

import ids.LayoutIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.featureflags.FeatureFlags;

import app.log3.MediaLog;

import app.media.events.MediaEventDispatcher;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.Tracker;
import app.media.tracking.MediaTracker;

import app.files.FileUtils;

import app.ids3.CoverGenerator;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.MediaPathUtil;
import app.ids3.PlayerTagUtils;
import app.ids3.RegionAdapter;

import app.ui2.ToastUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import notch.NotchCallback;
import notch.NotchProperty;

import res.ResourceUtils;

import bolts.Continuation;
import bolts.Task;
import tasks.TaskExecutor2;

import org.greenrobot.eventbus.EventBus;

import display.MediaEventBus;

import runtime.AppRuntimeConfig;

import events.PageCloseEvent;

public class SSZMediaEditActivity extends BaseActivity implements NotchCallback {
    /**
     * Read from the "pick_story" extra in initView and stays null without it; then completeEdit,
     * reportEditInfo and trackPageView do nothing.
     */
    public EditMediaParams editParams;
    /**
     * Taken from "media_sdk_param" and replaced by a default instance when missing, so later reads
     * after initView find a config; its job id is also the page name and the draft's job id.
     */
    public SSZMediaGlobalConfig globalConfig;
    public MediaPickMediaEditView mediaEditView;
    /**
     * Set to true only by the draft dialog's save action; while true, close clicks, back and
     * completeEdit return without acting.
     */
    public boolean saving;

    public final String draftSavedTip = "The video has been saved to the draft box of the me page";

    public Tracker biTrack;
    /**
     * Built by showSaveDraftBoxDialog at the end of initView as a DraftHintDialog, and shown only
     * from close or back.
     */
    public DraftLoadingDialog draftBoxDialog;

    /**
     * For a caller that already holds EditMediaParams; it uses the same extras keys and request
     * code 105 as launchWithMedia, so both reach the caller's onActivityResult alike.
     */
    public static void launchEdit(Activity activity, EditMediaParams editMediaParams, SSZMediaGlobalConfig sszMediaGlobalConfig, String preSubPageName) {
        Intent intent = new Intent(activity, SSZMediaEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pick_story", editMediaParams);
        bundle.putParcelable("media_sdk_param", sszMediaGlobalConfig);
        intent.putExtras(bundle);
        intent.putExtra("pre_sub_page_name", preSubPageName);
        activity.startActivityForResult(intent, 105);
    }

    /**
     * Builds EditMediaParams from picked media; when setMediaData returns false, nothing is
     * launched and the caller gets no result.
     */
    public static void launchWithMedia(Activity activity, ArrayList<SSZLocalMedia> sszLocalMediaList, SSZMediaGlobalConfig sszMediaGlobalConfig,
                                       TrimVideoParams trimVideoParams, MusicInfo musicInfo, String preSubPageName) {
        Intent intent = new Intent(activity, SSZMediaEditActivity.class);
        //创建EditMediaParams，并根据参数设置数据
        EditMediaParams editMediaParams = new EditMediaParams();
        editMediaParams.setJobId(sszMediaGlobalConfig.getJobId());
        // The album config's durations are cast to int before they are stored.
        editMediaParams.setMinDuration((int) sszMediaGlobalConfig.getAlbumConfig().getMinDuration());
        editMediaParams.setMaxDuration((int) sszMediaGlobalConfig.getAlbumConfig().getMaxDuration());
        // Starts as media_library and is replaced by media_edit_with_trim when trim params are
        // given.
        editMediaParams.setFromSource("media_library");
        // Music trim params are passed only when musicInfo is non-null.
        if (!editMediaParams.setMediaData(activity, sszLocalMediaList, trimVideoParams, musicInfo != null ? musicInfo.trimAudioParams : null)) {
            return;
        }
        if (trimVideoParams != null) {
            editMediaParams.setFromSource("media_edit_with_trim");
        }
        // A music path whose file is missing shows a toast and the launch goes on without music;
        // an empty path is skipped without a toast.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicPath)) {
            if (musicInfo.isMusicFileExists()) {
                editMediaParams.setMusicInfo(musicInfo, false);
            } else {
                ToastUtils.showShortToast(activity.getApplicationContext(), ResourceUtils.getString(StringRes2.music_file_missing));
            }
        }
        editMediaParams.setProcessType(sszMediaGlobalConfig.getExportConfig().getProcessType());
        // The route sub page name set here is what trackPageView and reportEditInfo use to build
        // the previous page tag.
        editMediaParams.setRouteSubPageName(preSubPageName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pick_story", editMediaParams);
        bundle.putParcelable("media_sdk_param", sszMediaGlobalConfig);
        intent.putExtras(bundle);
        intent.putExtra("pre_sub_page_name", preSubPageName);
        activity.startActivityForResult(intent, 105);
    }

    public void initView() {
        mediaEditView = (MediaPickMediaEditView) findViewById(ViewIds.media_edit_view);
        mediaEditView.setMediaEditView(new MediaPickMediaEditView.OnEditViewListener() {
            @Override
            public void onCloseClick() {
                if (saving) {
                    return;
                }
                mediaEditView.reportPageExit();
                if (editParams != null && editParams.getMediaToolUsage() != null && editParams.getMediaToolUsage().getCamera() != null) {
                    SSZMediaPageToolUsage cameraToolUsage = editParams.getMediaToolUsage().getCamera();
                    if (cameraToolUsage.getMagicInfo() != null && cameraToolUsage.getMagicInfo().isMMCCoinGame()) {
                        mediaEditView.confirmDiscard();
                        return;
                    }
                }
                // The draft dialog takes precedence over the edit confirmation, so with drafts
                // enabled hasEdits is not consulted.
                if (draftBoxDialog != null && shouldShowSaveDraftBoxDialog()) {
                    draftBoxDialog.showDialog(SSZMediaEditActivity.this);
                } else if (mediaEditView.hasEdits()) {
                    mediaEditView.confirmBack();
                } else {
                    mediaEditView.onBackClick();
                    exitPage();
                }
            }

            @Override
            public void onFinish() {
                exitPage();
            }
        });
        // The bottom bar's next step hands the edited media on; an open editor's dismiss goes back.
        mediaEditView.setMediaEditView(new MediaPickMediaEditView.MediaEditCallback() {
            @Override
            public void onEditDismiss() {
                shouldInterceptBack();
            }

            @Override
            public void onEditConfirm() {
                completeEdit();
            }
        });
        // Extras are read after both listeners are set, and editParams can only come from
        // "pick_story".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pick_story")) {
                editParams = (EditMediaParams) extras.get("pick_story");
            }
            globalConfig = extras.getParcelable("media_sdk_param");
        }
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        biTrack = MediaTracker.getTrackingClient();
        mediaEditView.setBITrack(biTrack);
        // The view is bound only when at least one media job exists; with none, it stays unbound
        // and onCreate finishes the activity.
        if (editParams != null && SSZMediaManager.getInstance().getMediaJobCount() > 0) {
            if (editParams.getMediaArrayList() != null) {
                // Every entity gets the same pass biz map from the job's config, plus the draft's
                // camera and template usage when tool usage exists.
                HashMap<String, Serializable> passBizMap = MediaConfigUtil.getGlobalConfig(editParams.getJobId()).getPassBizMap();
                for (MediaEditBottomBarEntity entity : editParams.getMediaArrayList()) {
                    if (editParams.getMediaToolUsage() != null) {
                        entity.setDraftCameraToolUsage(editParams.getMediaToolUsage().getCamera());
                        entity.setDraftTemplateUsage(editParams.getMediaToolUsage().getTemplate());
                    }
                    entity.setPassBizMap(passBizMap);
                }
            }
            mediaEditView.bindData(editParams, this);
            mediaEditView.reportPageView(true);
        }
        // Checked after bindData, since full screen mode depends on the bound view.
        if (mediaEditView.isFullScreenMode()) {
            setFullscreenWindow();
        }
        // This only creates the dialog and its listener. It is shown later, from close or back,
        // when shouldShowSaveDraftBoxDialog allows it.
        showSaveDraftBoxDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 102 with result 101 resumes the editor and cancels the back; 106 applies the
        // magic effect with RESULT_OK as its success flag; 107 with RESULT_CANCELED sets the
        // editor flag.
        if (requestCode == 102 && mediaEditView != null && editParams != null) {
            if (resultCode == 101) {
                mediaEditView.resumeEditor();
                mediaEditView.cancelBack();
            }
        } else if (requestCode == 106 && mediaEditView != null && editParams != null) {
            mediaEditView.applyMagicEffect(data, resultCode == RESULT_OK);
        } else if (requestCode == 107) {
            if (mediaEditView != null && resultCode == Activity.RESULT_CANCELED) {
                mediaEditView.setEditorFlag(true);
            }
        }
        // Whatever the request code, result 100 also closes this page; any other result reports
        // the page view again, with false marking a repeat view.
        if (resultCode == 100) {
            finish();
        } else if (mediaEditView != null) {
            MediaLog.logDebug("SSZMediaEditActivity"," report back edit page view");
            mediaEditView.reportPageView(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // On standard-ratio screens the window goes full screen before super.onCreate; initView
        // may set it again when the view asks for full screen mode.
        if (ScreenRatioUtil.isStandardRatio(this)) {
            setFullscreenWindow();
        }
        super.onCreate(savedInstanceState);
        // ADJUST_NOTHING keeps the editor layout from resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(LayoutIds.activity_media_edit);
        // initView must run first, since the registration and reports below read editParams and
        // globalConfig.
        initView();

        MediaEventBus.getInstance().register(this, this);
        // Even when this finishes the activity, both reports below still run if editParams was
        // set.
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
            finish();
        }
        reportEditInfo();
        trackPageView();
    }

    /**
     * Stops the job's compress duration timer and uploads it for video_edit_page with the previous
     * page tag; it is skipped with no params or an empty job id.
     */
    public final void trackPageView() {
        if (editParams != null) {
            String jobId = editParams.getJobId();
            if (!TextUtils.isEmpty(jobId)) {
                MediaTimeRecorder.getInstance().stopAndUploadResourceCompressDuration(jobId, "video_edit_page", MediaPageHelper.getPrePageTag(jobId, editParams.getRouteSubPageName()));
            }
        }
    }

    /**
     * Collects music id, distinct magic names, template id and the beauty flag from the draft's
     * tool usage, then sends them in one reportStickerPick call.
     */
    public final void reportEditInfo() {
        if (editParams == null) {
            return;
        }

        String businessId = MediaConfigUtil.getBusinessId4(editParams.getJobId());
        String pageTag = MediaPageHelper.getPrePageTag(editParams.getJobId(), editParams.getRouteSubPageName());
        String location = "video_edit_page";
        String referBusinessId = editParams.getJobId();
        String musicId = "";
        String templateId = "";
        int beautyUsed = 0;
        JsonArray magicUsed = null;
        int musicUsed = 0;

        SSZMediaToolUsage mediaToolUsage = editParams.getMediaToolUsage();
        if (mediaToolUsage != null) {
            //music template
            SSZMediaPageToolUsage cameraToolUsage = mediaToolUsage.getCamera();
            if (cameraToolUsage != null) {
                //是否使用了音乐
                MusicInfo musicInfo = cameraToolUsage.getLastUsedMusicInfo();
                // A last-used music with id "m1" gives musicId "m1" and musicUsed 1; a null music
                // or id gives "" and 0.
                musicId = musicInfo == null || musicInfo.musicId == null ? "" : musicInfo.musicId;
                musicUsed = TextUtils.isEmpty(musicId) ? 0 : 1;

                //是否使用特效
                List<String> magicList = cameraToolUsage.getMagic();
                if (magicList != null) {
                    magicUsed = new JsonArray();
                    // Empty names are dropped and duplicates keep their first position, so ["a",
                    // "", "a", "b"] becomes a, b. A null list leaves magicUsed null, and an empty
                    // list gives an empty JsonArray.
                    HashSet<String> magicSet = new HashSet<>();
                    for (String magic : magicList) {
                        if (!TextUtils.isEmpty(magic)) {
                            if (!magicSet.contains(magic)) {
                                magicSet.add(magic);
                                magicUsed.add(magic);
                            }
                        }
                    }
                }
            }

            //是否使用美颜
            beautyUsed = SSZMediaPageToolTrack.isUseBeauty(cameraToolUsage);
            //模版
            SSZMediaTemplateUsage templateUsage = mediaToolUsage.getTemplate();
            // Falls back to "" when the template usage or its id is missing.
            templateId = templateUsage == null ? "" : templateUsage.getTemplateId() == null ? "" : templateUsage.getTemplateId();
        }
        // The business id string is turned into an int by parseIntSafe only here.
        EventReporter.getInstance().reportStickerPick(MediaPageHelper.parseIntSafe(businessId), location, pageTag, referBusinessId, musicId, magicUsed, templateId, beautyUsed, musicUsed);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause that ends the page posts the back event, so sending the app to the
        // background does not.
        if (isFinishing()) {
            MediaEventDispatcher.postEvent(getPageName(), "event_back_edit_page");
        }
    }

    @Override
    public String getPageExtra() {
        return "video_edit_page";
    }

    @Override
    public String getPageName() {
        // The job id of the global config; "" only if called before initView has set globalConfig.
        return globalConfig != null ? globalConfig.getJobId() : "";
    }

    /**
     * Returns true on every path, so the default back handling never runs; onEditDismiss also
     * calls this and ignores the result.
     */
    @Override
    public boolean shouldInterceptBack() {
        if (saving) {
            return true;
        } else {
            mediaEditView.reportPageExit();

            // The PageCloseEvent is posted before the state check, so it goes out even when the
            // page stays open.
            PageCloseEvent pageCloseEvent = new PageCloseEvent();
            EventBus.getDefault().post(pageCloseEvent);
            // Acts only when there is nothing to undo or redo and playback is neither playing nor
            // paused; otherwise back only reports the exit and posts the event.
            if (!mediaEditView.canRedo() && !mediaEditView.canUndo() && !mediaEditView.isPlaying() && !mediaEditView.isPaused()) {

                if (editParams != null && editParams.getMediaToolUsage() != null && editParams.getMediaToolUsage().getCamera() != null) {
                    SSZMediaPageToolUsage cameraToolUsage = editParams.getMediaToolUsage().getCamera();
                    if (cameraToolUsage.getMagicInfo() != null) {
                        if (cameraToolUsage.getMagicInfo().isMMCCoinGame()) {
                            mediaEditView.confirmDiscard();
                            return true;
                        }
                    }
                }

                if (draftBoxDialog != null && shouldShowSaveDraftBoxDialog()) {
                    draftBoxDialog.showDialog(this);
                    return true;
                }
                if (mediaEditView.hasEdits()) {
                    mediaEditView.confirmBack();
                    return true;
                } else {
                    // When finishEditing(false) returns true the view handles the back itself and
                    // the page stays; false runs the back click and exits.
                    if (!mediaEditView.finishEditing(false)) {
                        mediaEditView.onBackClick();
                        exitPage();
                    }
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * The page's finish: its edited media become the job's compress data (the host starts the
     * compress), the caller and the job get the result with each media's path, and the page closes.
     * A job that intercepts the edit page's outcome (2001) only hears the result, and the page stays.
     */
    public void completeEdit() {
        if (saving || editParams == null) {
            return;
        }
        String jobId = editParams.getJobId();
        // Refreshes the shown page's entity first, so its latest edits are in the list collected
        // below.
        mediaEditView.refreshCurrentEntity();
        List<MediaEditBottomBarEntity> entities = new ArrayList<>();
        // Entity order follows the fragment list, and each index becomes both sourceIndex and the
        // SparseArray key; two pages give keys 0 and 1.
        for (MediaEditFragment page : mediaEditView.manager.fragments) {
            entities.add(page.getEntity());
        }
        // The compress data is stored before the interception check, so it is in place whether or
        // not the job intercepts.
        CompressManager.putCompressData(jobId, new SSZMediaCompressModel(0, entities));
        SparseArray<SSZMediaResultFile> files = new SparseArray<>();
        for (int i = 0; i < entities.size(); i++) {
            SSZMediaResultFile file = new SSZMediaResultFile();
            file.sourceIndex = i;
            file.isVideo = MediaEditEffectBuilder.isVideoType(entities.get(i));
            file.originalPath = entities.get(i).getPath();
            file.videoCoverOriginalUri = entities.get(i).getCoverPath();
            file.videoDuration = entities.get(i).getDuration();
            files.put(i, file);
        }
        SSZMediaEditPageModel pageModel = new SSZMediaEditPageModel(null, new SSZMediaPageToolUsageEvent(jobId));
        pageModel.setMediaResultDatas(jobId, files);
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job == null || !job.shouldInterceptMediaOperation(this, 2001, pageModel)) {
            setResult(RESULT_OK, new Intent().putExtra("media_select_result_data", GsonUtils.toJsonDefault(pageModel.getMediaResult())));
            exitPage();
        }
        // The job hears the completed result in both cases, after the page has set its result and
        // closed when not intercepted.
        if (job != null) {
            job.mediaDidCompleteFromPage(pageModel.getMediaResult());
        }
    }

    public void exitPage() {
        if (mediaEditView != null) {
            // Playback is paused before finish so nothing keeps playing while the page closes.
            mediaEditView.pauseAll();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initView assigned the view, which onCreate guarantees before any destroy.
        mediaEditView.release();
    }

    /**
     * Creates the dialog and its listeners; it does not show it.
     */
    public final void showSaveDraftBoxDialog() {
        draftBoxDialog = new DraftHintDialog(SSZMediaEditActivity.this);
        draftBoxDialog.setListener(new DraftLoadingDialog.DialogActionListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                // The save needs the view, a current entity and a non-empty job id; otherwise it
                // logs which was missing and toasts the failure.
                String jobId = getPageName();
                if (mediaEditView != null && mediaEditView.getCurrentEntity() != null && !TextUtils.isEmpty(jobId)) {
                    MediaLog.logDebug("EditSaveDraft", "onSave: try to save cover");
                    mediaEditView.refreshCurrentEntity();
                    MediaEditBottomBarEntity entity = mediaEditView.getCurrentEntity();
                    // Set before the dialog is dismissed, so close, back and completion are
                    // ignored from here while the cover is made.
                    saving = true;
                    mediaEditView.setLoadingVisible(true);
                    draftBoxDialog.dismissDialog(SSZMediaEditActivity.this);
                    List<MediaEditBottomBarEntity> list = new ArrayList<>();
                    if (null != entity) {
                        list.add(entity);
                        // Unlike completeEdit, the draft's compress data holds only the current
                        // entity at index 0.
                        CompressManager.putCompressData(jobId, new SSZMediaCompressModel(0, list));
                    }
                    // The cover is made off the main thread; the task holds the activity weakly.
                    new SaveCoverTask(SSZMediaEditActivity.this, entity, jobId).execute();
                } else {
                    MediaLog.logDebug("EditSaveDraft", "onSave: view != null? " + (mediaEditView != null) + " entity != null? " + (mediaEditView != null && mediaEditView.getCurrentEntity() != null) + " jobId = " + jobId);
                    ToastUtils.showShortToast(SSZMediaEditActivity.this, ResourceUtils.getString(StringRes2.save_draft_failed));
                }
            }

            @Override
            public void onRightClick(Dialog dialog) {
                // Discarding calls finish directly rather than exitPage, so pauseAll is not called
                // on this path.
                draftBoxDialog.dismissDialog(SSZMediaEditActivity.this);
                finish();
            }

            @Override
            public void onActionClick(Dialog dialog, boolean isButtonYellow) {
                // This action only dismisses the dialog and the user stays on the page.
                draftBoxDialog.dismissDialog(SSZMediaEditActivity.this);
            }
        });
    }

    /**
     * Runs on a background thread through SaveCoverTask, and returns the cover path on success or
     * null.
     */
    public final String saveVideoCover(MediaEditBottomBarEntity entity, String jobId) {
        String videoPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), jobId);
        // The file name is a UUID with its dashes removed plus a fixed suffix, so repeated saves
        // in one job do not overwrite each other.
        String coverFilePath = new File(videoPath, UUID.randomUUID().toString().replace("-", "") + "_original_edit_page.jpg").getPath();
        // The entity path is turned into a file URI and back to a plain path, so both forms reach
        // the generator as a path.
        String mediaPath = Uri.parse(FileUtils.toFileUri(entity.getPath())).getPath();
        // Without trim params the cover is taken with start 0 and end -1; with them, the chosen
        // left and right times bound it.
        long startChooseTime = 0, endChooseTime = -1;
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            startChooseTime = entity.getTrimmerEntity().getTrimVideoParams().getChooseLeftTime();
            endChooseTime = entity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime();
        }
        Pair<Boolean, Long> result = CoverGenerator.saveCoverToFile2(getApplicationContext(), mediaPath, coverFilePath, jobId, startChooseTime, endChooseTime);
        MediaLog.logDebug("EditSaveDraft", "saveVideoCover: isSuccessful = " + result.first + " timestampMillis = " + result.second + " videoPath = " + mediaPath + " coverFilePath = " + coverFilePath + " jobId = " + jobId + " startChooseTime = " + startChooseTime);
        // Only an explicit true counts as success; false or null gives null.
        if (result.first != null && result.first) {
            return coverFilePath;
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the cached images when the system is low on memory.
        PlayerTagUtils.clearImageCache();
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return true;
    }

    /**
     * The dialog is shown only when the config's edit-exit-save flag and both draft feature flags
     * are true; a missing config or draft config gives false and is logged.
     */
    public final boolean shouldShowSaveDraftBoxDialog() {
        SSZMediaGlobalConfig globalConfig = this.globalConfig;
        if (globalConfig != null) {
            SSZMediaDraftBoxConfig draftBoxConfig = globalConfig.getDraftBoxConfig();
            if (draftBoxConfig != null) {
                boolean isEditExitSave = draftBoxConfig.isEditExitSave();
                boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
                boolean isDraftSaveFeatureOn = FeatureFlags.isDraftSaveFeatureOn();
                MediaLog.logDebug("EditSaveDraft", "shouldShowSaveDraftBoxDialog: isEditExitSave = " + isEditExitSave + " isDraftFeatureOn = " + isDraftFeatureOn + " isDraftSaveFeatureOn = " + isDraftSaveFeatureOn);
                return isEditExitSave && isDraftFeatureOn && isDraftSaveFeatureOn;
            } else {
                MediaLog.logDebug("EditSaveDraft", "shouldShowSaveDraftBoxDialog: draftBoxConfig == null");
            }
        } else {
            MediaLog.logDebug("EditSaveDraft", "shouldShowSaveDraftBoxDialog: mediaGlobalConfig == null");
        }
        return false;
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        AdaptRegion region = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        int[] menuArrays = globalConfig.getEditConfig().getVideoMenus();
        boolean menuVisible = true;
        // A null or empty video menu array, such as {}, hides the menu when the region is applied.
        if (menuArrays == null || menuArrays.length <= 0) {
            menuVisible = false;
        }
        mediaEditView.applyAdaptRegion(region, menuVisible);
    }

    // Saves the cover of the current entity in the background before the draft is saved.
    public static class SaveCoverTask {
        /**
         * Held weakly so the background work does not keep a closed activity alive; if it is gone,
         * both steps log and return null.
         */
        public final WeakReference<SSZMediaEditActivity> activityRef;
        public final MediaEditBottomBarEntity entity;
        public final String jobId;

        public SaveCoverTask(SSZMediaEditActivity activity, MediaEditBottomBarEntity entity, String jobId) {
            this.activityRef = new WeakReference<>(activity);
            this.entity = entity;
            this.jobId = jobId;
        }

        public void execute() {
            // The cover is made on a background thread and the continuation runs on the UI
            // executor.
            TaskExecutor2.runInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    SSZMediaEditActivity activity = activityRef.get();
                    if (activity != null) {
                        MediaLog.logDebug("EditSaveDraft", "SaveCoverTask: call - activity is not null");
                        return activity.saveVideoCover(entity, jobId);
                    } else {
                        MediaLog.logDebug("EditSaveDraft", "SaveCoverTask: call - activity is null");
                        return null;
                    }
                }
            }).continueWith(new Continuation<String, Object>() {
                @Override
                public Object then(Task<String> task) throws Exception {
                    SSZMediaEditActivity activity = activityRef.get();
                    if (activity != null) {
                        // The result is null when the cover failed, the activity was gone or the
                        // call threw; the error is only logged here.
                        String savePath = task.getResult();
                        Exception error = task.getError();
                        if (error != null) {
                            MediaLog.logErrorWithThrowable("EditSaveDraft", "SaveCoverTask: then - fail to save cover", error);
                        }
                        MediaLog.logDebug("EditSaveDraft", "SaveCoverTask: then - before try to save draft, save cover to path = " + savePath);
                        AppRuntimeConfig.getInstance().getDraftHelper().getDraftSaver();
                        throw null;
                    } else {
                        MediaLog.logDebug("EditSaveDraft", "SaveCoverTask: then - activity is null");
                        return null;
                    }
                }
            }, TaskExecutor2.UI_EXECUTOR);
        }
    }
}
