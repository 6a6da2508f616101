/*
 * Keeps a registry of media jobs keyed by job id and routes host calls about those jobs to pages,
 * downloads, compression and cache helpers. A job is created with a global config, either under a
 * caller-given id or a fresh UUID. The observer, open and query methods then look it up in jobMap.
 * removeJob tears it down together with that id's compression data, draft-box state and edit-page
 * cache. Music, template and magic downloads, along with function preparation, go through
 * SSZFunctionManager.instance, while cache clearing and camera preparation are queued on
 * TaskExecutor2.
 */
package com.dalveren.sz.sysalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;
import com.dalveren.sz.sysalia.config.SSZSameMusicConfig;
import com.dalveren.sz.sysalia.data.SSZMediaEditData;
import com.dalveren.sz.sysalia.data.SSZSysaLiaDeviceInfo;
import com.dalveren.sz.sysalia.data.SSZMediaVideoInfo;
import com.dalveren.sz.sysalia.draftbox.ISSZMediaDraftBoxFunction;
import com.dalveren.sz.sysalia.draftbox.SSZMediaDraftBoxFunction;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaChooseCoverActivity;
import com.dalveren.sz.sysalia.cover.SSZMECustomVideoCoverConfig;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.aldato.FunctionConfig;
import app.aldato.Listener;
import app.compress.CompressorFactory;
import app.compress.CompressManager;
import app.compress.ExecutableTask;

import tasks.TaskExecutor2;

import org.greenrobot.eventbus.EventBus;

import app.ids.MediaToolListener;
import app.ids.AppMediaManager;
import app.ids.WeakRefCache;

import cached.CachedPage;
import cached.CachedView;

import app.log3.MediaLog;

import app.pageedit.EditPageDataCache;

import app.stitch.StitchRouter;

import app.duet.DuetRouter;

import app.sysalia.function.HumanDetectKit;

import app.cover.ConfigProvider;
import app.cover.CoverConfigStore;

import app.media.tracking.TrackingPayload;
import app.media.tracking.MediaTimeRecorder;

import app.ids3.MediaPathUtil;

import app.ui2.ClickThrottle;
import app.ui2.TextFitUtils;

import app.editjob.EditJobFactory;

import function.manager.SSZFunctionManager;
import function.manager.BaseFunction;
import function.manager.TemplateDownloadFunction;

import magic.MagicFunction;

import dalnevia.download.SameMusicDownloadTask;

import app.cache.manager.CacheManager2;

import events.CloseJobEvent;

import sdkinfo.BuildInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@Keep
public class SSZMediaManager {
    /**
     * Log tag passed to every MediaLog call in this class.
     */
    public static final String TAG = "SSZMediaManager";
    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that skips
     * the lock never sees a half-built instance.
     */
    private static volatile SSZMediaManager instance;


    /**
     * Holds custom cover configs by job id. openChooseCoverWithJobId writes into it, and
     * getCoverChooser exposes it as a ConfigProvider so the cover page can find its config from
     * the id in its intent.
     */
    private final CoverConfigStore mCoverChooser = new CoverConfigStore();

    /**
     * Created once in the constructor and shared for the manager's lifetime; removeJob calls
     * releaseJob on it for each removed id.
     */
    private final ISSZMediaDraftBoxFunction mediaDraftBoxFunction;

    /**
     * Job id to job. createMediaJob adds entries, removeJob deletes them and getJob reads them, so
     * an id that was never created or was already removed yields null everywhere.
     */
    public HashMap<String, SSZMediaJob> jobMap;

    public SSZMediaManager() {
        this.jobMap = new HashMap<>();
        this.mediaDraftBoxFunction = new SSZMediaDraftBoxFunction();
    }

    /**
     * Appends exactly one function id to the given list and returns that same list. An effect
     * engine of 2 selects CAMERA_MMC. Any other engine value, or a missing global or camera
     * config, selects MMS_MODEL; for example, engine 1 adds MMS_MODEL.
     */
    private List<SSZFunctionID> addCameraEngineFunctionId(SSZMediaGlobalConfig globalConfig, List<SSZFunctionID> list) {
        if (globalConfig != null && globalConfig.getCameraConfig() != null) {
            boolean equals = globalConfig.getCameraConfig().getEffectEngine() == 2;
            list.add(equals ? SSZFunctionID.CAMERA_MMC : SSZFunctionID.MMS_MODEL);
        } else {
            list.add(SSZFunctionID.MMS_MODEL);
        }
        return list;
    }

    /**
     * Double-checked locking: the unlocked null check avoids taking the lock after the first call,
     * and the second check inside the lock keeps two racing threads from each building an
     * instance.
     */
    public static SSZMediaManager getInstance() {
        if (instance == null) {
            synchronized (AppMediaManager.class) {
                if (instance == null) {
                    // the singleton is the AppMediaManager subclass
                    instance = new AppMediaManager();
                }
            }
        }
        return instance;
    }

    public boolean isPrepared(SSZFunctionID functionId) {
        MediaLog.info(TAG, "isPrepared : functionID =  " + functionId);
        // The answer comes entirely from the function manager; no job state is consulted.
        return SSZFunctionManager.instance.isPrepared(functionId);
    }

    /**
     * Only a registered id triggers releaseAll. That call takes no job id, so it acts on the whole
     * function manager. The remaining cleanup steps run for any id, so an unknown id still has its
     * compression data, draft-box state and page cache cleared.
     */
    public void removeJob(String jobId) {
        MediaLog.info(TAG, "removeJob: jobId = " + jobId);
        if (this.jobMap.containsKey(jobId)) {
            MediaLog.info(TAG, "jobMap contains job: jobId = " + jobId);
            SSZMediaJob job = this.jobMap.get(jobId);
            SSZFunctionManager.instance.releaseAll();
        }
        this.jobMap.remove(jobId);
        CompressManager.removeCompressData(jobId);
        getMediaDraftBoxFunction().releaseJob(jobId);
        EditPageDataCache.getInstance().removeJob(jobId);
    }

    /**
     * Clears the edit-page listener set by registerEditPageObserver; an unknown job id is ignored.
     */
    @Deprecated
    public void unregisterEditPageObserver(String jobId) {
        SSZMediaJob job = getJob(jobId);
        MediaLog.info(TAG, "unregisterEditPageObserver: jobId = " + jobId);
        if (job != null) {
            job.setMediaEditPageCallBack(null);
        }

    }

    /**
     * The callback is dropped silently when no job exists yet, so register only after
     * createMediaJob for that id.
     */
    public void registerObserver(String jobId, @NonNull SSZMediaCallBack mediaCallBack) {
        SSZMediaJob job = getJob(jobId);
        MediaLog.info(TAG, "registerObserver : jobId = " + jobId + " ; callBackDelegate = " + mediaCallBack);
        if (job != null) {
            job.addMediaCallBack(mediaCallBack);
        }

    }

    /**
     * Returns an empty string when the id is empty, the job is unknown, or the job has no global
     * or general config; otherwise it returns the general config's business id.
     */
    public String getBusinessId(String jobId) {
        SSZMediaGeneralConfig generalConfig;
        MediaLog.info(TAG, "getBusinessId : jobId =  " + jobId);
        if (TextUtils.isEmpty(jobId)) {
            MediaLog.info(TAG, "getBusinessId : because jobId is empty,so return businessId is empty");
            return "";
        }
        SSZMediaJob job = getJob(jobId);
        String businessId = "";
        if (!(job == null || job.getGlobalConfig() == null || (generalConfig = job.getGlobalConfig().getGeneralConfig()) == null)) {
            businessId = generalConfig.getBusinessId();
        }
        MediaLog.info(TAG, "getBusinessId : return businessId =  " + businessId);
        return businessId;
    }

    /**
     * Passes the same model object that prepareTemplate hands to startFunction as its first
     * argument; null is ignored.
     */
    public void cancelTemplate(SSZMediaTemplateModel templateModel) {
        MediaLog.info(TAG, "cancelTemplate : templateModel = " + templateModel);
        if (templateModel != null) {
            SSZFunctionManager.instance.cancelTask(templateModel);
        }
    }

    /**
     * Counterpart of prepareMusic, keyed by the same config object; null is ignored.
     */
    public void cancelPrepareMusic(SSZSameMusicConfig sameMusicConfig) {
        MediaLog.info(TAG, "cancelPrepareMusic : dalneViaConfig = " + sameMusicConfig);
        if (sameMusicConfig != null) {
            SSZFunctionManager.instance.cancelTask(sameMusicConfig);
        }
    }

    /**
     * Counterpart of prepareMagic, keyed by the same model object; null is ignored.
     */
    public void cancelPrepareMagic(SSZMediaMagicModel magicModel) {
        MediaLog.info(TAG, "cancelPrepareMagic : magicModel = " + magicModel);
        if (magicModel != null) {
            SSZFunctionManager.instance.cancelTask(magicModel);
        }
    }

    public int getMediaJobCount() {
        MediaLog.info(TAG, "getMediaJobCount count = " + this.jobMap.size());
        return this.jobMap.size();
    }

    /**
     * Builds the task through EditJobFactory from the bottom-bar entities and starts it before
     * returning it. It returns null without starting anything when the id is empty or the list is
     * null.
     */
    @Deprecated
    public ExecutableTask startCompressTask(String jobId, List<MediaEditBottomBarEntity> list) {
        MediaLog.info(TAG, "startCompressTask : jobId = " + jobId + "; list = " + list);
        if (TextUtils.isEmpty(jobId) || list == null) {
            return null;
        }
        ExecutableTask task = EditJobFactory.INSTANCE.createJob(jobId, list);
        task.execute();
        return task;
    }

    /**
     * The compress manager may have no task for this id. In that case nothing is executed and null
     * is returned, so callers must null-check; a non-null task is already running when returned.
     */
    public ExecutableTask startCompressTask(String jobId) {
        MediaLog.info(TAG, "startCompressTask : jobId = " + jobId);
        if (TextUtils.isEmpty(jobId)) {
            return null;
        }
        ExecutableTask task = CompressManager.createCompressTask(jobId);
        MediaLog.info(TAG, "startCompressTask : jobId = " + jobId + " ,mediaCompressTask=" + task);
        if (task != null) {
            task.execute();
        }
        return task;
    }

    /**
     * Builds a new device info object on each call.
     */
    public SSZSysaLiaDeviceInfo getAndroidDeviceInfo() {
        return new SSZSysaLiaDeviceInfo();
    }

    /**
     * Broadcasts the close request over the default EventBus so that any subscriber for that job
     * id can react. An empty or null id posts nothing.
     */
    public void closePageAfterJobFinished(String jobId) {
        MediaLog.info(TAG, "closePageAfterJobFinished : jobId = " + jobId);
        if (!TextUtils.isEmpty(jobId)) {
            EventBus.getDefault().post(new CloseJobEvent(jobId));
        }
    }

    /**
     * Pairs the config with a SameMusicDownloadTask built from it. A null config is ignored, and
     * the listener is then never invoked by this call.
     */
    public void prepareMusic(SSZSameMusicConfig sameMusicConfig, Listener listener) {
        MediaLog.info(TAG, "SSZDalneViaConfig : dalneViaConfig = " + sameMusicConfig + " ; listener = " + listener);
        if (sameMusicConfig != null) {
            SSZFunctionManager.instance.startFunction(sameMusicConfig, new SameMusicDownloadTask(sameMusicConfig), listener);
        }
    }

    /**
     * Same pattern as prepareMusic, with a TemplateDownloadFunction; a null model is ignored.
     */
    public void prepareTemplate(SSZMediaTemplateModel templateModel, Listener listener) {
        MediaLog.info(TAG, "prepareTemplate : templateModel = " + templateModel + " ; listener = " + listener);
        if (templateModel != null) {
            SSZFunctionManager.instance.startFunction(templateModel, new TemplateDownloadFunction(templateModel), listener);
        }
    }

    /**
     * Same pattern with a MagicFunction; a null model is ignored.
     */
    public void prepareMagic(SSZMediaMagicModel magicModel, Listener listener) {
        MediaLog.info(TAG, "prepareMagic : magicModel = " + magicModel + " ; listener = " + listener);
        if (magicModel != null) {
            SSZFunctionManager.instance.startFunction(magicModel, new MagicFunction(magicModel), listener);
        }
    }

    /**
     * Looks up the view cached for this job id in WeakRefCache.
     */
    public CachedView getEditView(String jobId) {
        MediaLog.info(TAG, "getEditView : jobId =  " + jobId);
        return WeakRefCache.getView(jobId);
    }

    /**
     * Looks up the page cached for this job id in WeakRefCache.
     */
    public CachedPage getCameraView(String jobId) {
        MediaLog.info(TAG, "getCameraView : jobId =  " + jobId);
        return WeakRefCache.getPage(jobId);
    }

    @Nullable
    public SSZMediaJob getJob(String jobId) {
        MediaLog.info(TAG, "getJob: jobId = " + jobId);
        return this.jobMap.get(jobId);
    }

    @NonNull
    public ConfigProvider getCoverChooser() {
        MediaLog.debug(TAG, "getCoverChooser");
        // Returns the same store instance that openChooseCoverWithJobId fills.
        return mCoverChooser;
    }

    /**
     * 拉起media页面
     */
    public void openMediaWithJobId(Activity activity, String jobId) {
        MediaLog.info(TAG, "openMediaWithJobId : activity = " + activity + " ; jobId = " + jobId);
        if (jobId == null || activity == null || !ClickThrottle.isEnabled()) {
            MediaLog.info(TAG, "openMediaWithJobId : cannot open SysaLia, jobId = null");
            return;
        }
        SSZMediaJob job = getJob(jobId);
        if (job == null) {
            MediaLog.info(TAG, "openMediaWithJobId : cannot open SysaLia, job = null");
            return;
        }
        BuildInfo.version="1.16.24.driver";
        // Captured by the background callable below; the callable reads the config at the moment
        // the job is opened.
        SSZMediaGlobalConfig globalConfig = job.getGlobalConfig();
        // Detection kits still registered by an earlier page are released on the calling thread
        // before the background preparation is queued.
        HumanDetectKit.releaseAll();
        TaskExecutor2.submit(new Callable() {
            @Override
            public Object call() throws Exception {

                FunctionConfig functionConfig = new FunctionConfig();
                functionConfig.setEnabled(true);
                // Builds the preparation list from the manager's function ids plus one camera
                // engine id chosen from this job's config.
                functionConfig.addFunIds(SSZMediaManager.this.addCameraEngineFunctionId(globalConfig, SSZFunctionManager.instance.getFunctionIds()));
                // Runs on a TaskExecutor2 thread, so preparation proceeds in parallel with the
                // activity launch below.
                SSZMediaManager.this.startPrepare(functionConfig);
                return null;
            }
        });
        Intent intent = new Intent(activity, SSZMediaActivity.class);
        Bundle bundle = new Bundle();
        // The media page receives the job's global config as a parcelable under the key
        // global_config.
        bundle.putParcelable("global_config", globalConfig);
        intent.putExtras(bundle);
        // The open-start time is stored just before startActivity, so it measures from this call
        // onward.
        MediaTimeRecorder.getInstance().recordOpenMediaActivityStartTime(jobId, System.currentTimeMillis());
        activity.startActivity(intent);
        ClickThrottle.setEnabled(false);
        MediaLog.info(TAG, "openMediaWithJobId : open SysaLia success");
    }

    /**
     * Converts each entry with a non-empty path into SSZLocalMedia, using video/mp4 when isVideo
     * is true and image/jpg otherwise; entries with an empty path are dropped. For example, three
     * entries with one blank path launch the edit page with two media. If none remain, no page
     * opens. checkParams runs on the config first when one exists.
     */
    public void openMediaEditPageWithJobId(Activity activity, String jobId, ArrayList<SSZMediaEditData> editDataList) {
        SSZMediaJob job = getJob(jobId);
        if (job == null || editDataList == null || editDataList.isEmpty()) {
            MediaLog.info(TAG, "openMediaEditPageWithJobId job=" + job + " ,mediaArrayList=" + editDataList);
            return;
        }
        ArrayList mediaList = new ArrayList();
        Iterator<SSZMediaEditData> it = editDataList.iterator();
        while (it.hasNext()) {
            SSZMediaEditData editData = it.next();
            String mimeType = editData.isVideo() ? "video/mp4" : "image/jpg";
            if (!TextUtils.isEmpty(editData.getPath())) {
                MediaLog.info(TAG, "openMediaEditPageWithJobId add editData=" + editData.toString());
                mediaList.add(new SSZLocalMedia(editData.getPath(), mimeType));
            }
        }
        if (mediaList.size() > 0) {
            if (job.getGlobalConfig() != null) {
                job.getGlobalConfig().checkParams();
            }
            SSZMediaEditActivity.launchWithMedia(activity, mediaList, job.getGlobalConfig(), null, null, "");
        }
    }

    /**
     * Opens the cover page on the host's video: the page finds the config under its job id and hands the chosen
     * frame to the config's callback.
     */
    public void openChooseCoverWithJobId(Activity activity, SSZMECustomVideoCoverConfig coverConfig) {
        // coverConfig must be non-null, because its job id is read right away.
        MediaLog.info(TAG, "openChooseCoverWithJobId : jobId = " + coverConfig.getJobId());
        // Stored before the activity starts so the page can find it on creation; a config already
        // stored under the same job id is replaced.
        mCoverChooser.configsByJobId.put(coverConfig.getJobId(), coverConfig);
        Intent intent = new Intent(activity, SSZMediaChooseCoverActivity.class);
        // The page receives only the job id and reads the full config from mCoverChooser.
        intent.putExtra("choose_cover_job_id", coverConfig.getJobId());
        activity.startActivity(intent);
    }

    public void openMediaToDuetWithJobId(Activity activity, String jobId) {
        MediaLog.info(TAG, "openMediaToDuetWithJobId: jobId = " + jobId);
        // Navigation is fully delegated to DuetRouter with the job id.
        DuetRouter.jumpToMediaPage(activity, jobId);
    }

    public void openTrimToStitchWithJobId(Activity activity, String jobId) {
        MediaLog.info(TAG, "openTrimPageWithJobID: jobId = " + jobId);
        // Navigation is fully delegated to StitchRouter with the job id.
        StitchRouter.openTrimPage(activity, jobId);
    }

    public String getBusinessPathByFolderName(String businessId) {
        MediaLog.info(TAG, "getBusinessPathByFolderName : businessId = " + businessId);
        // Resolves the directory for this business id against the library's application context.
        return MediaPathUtil.getDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), businessId);
    }

    /**
     * Removes every callback registered for the job; the two-argument overload removes a single
     * one.
     */
    public void unregisterObserver(String jobId) {
        SSZMediaJob job = getJob(jobId);
        MediaLog.info(TAG, "unregisterObserver : jobId = " + jobId);
        if (job != null) {
            job.clearMediaCallBack();
        }
    }

    /**
     * Removes only the given callback; an unknown job id is ignored.
     */
    public void unregisterObserver(String jobId, SSZMediaCallBack mediaCallBack) {
        SSZMediaJob job = getJob(jobId);
        MediaLog.info(TAG, "unregisterObserver : jobId = " + jobId + " ; mediaCallBack = " + mediaCallBack);
        if (job != null) {
            job.unregisterObserver(mediaCallBack);
        }
    }

    /**
     * Sets the job's single edit-page listener, replacing any earlier one; an unknown job id is
     * ignored.
     */
    @Deprecated
    public void registerEditPageObserver(String jobId, @NonNull MediaToolListener mediaToolListener) {
        SSZMediaJob job = getJob(jobId);
        MediaLog.info(TAG, "registerEditPageObserver: jobId = " + jobId);
        if (job != null) {
            job.setMediaEditPageCallBack(mediaToolListener);
        }

    }

    public int getTextViewLines(TextView textView, int width) {
        // Counts lines through TextFitUtils for the given view and width.
        return TextFitUtils.countVisibleLines(textView, width);
    }

    /**
     * Returns false for an empty id or a null config. An id already in use is first fully torn
     * down through removeJob, so re-creating it resets its compression data, draft-box state and
     * page cache. The config's job id is overwritten to match the map key.
     */
    public boolean createMediaJob(String jobId, SSZMediaGlobalConfig globalConfig) {
        MediaLog.info(TAG, "createMediaJob : jobId = " + jobId + " ; globalConfig = " + globalConfig);
        if (TextUtils.isEmpty(jobId) || globalConfig == null) {
            MediaLog.info(TAG, "createMediaJob : crate job fail");
            return false;
        }
        if (getJob(jobId) != null) {
            removeJob(jobId);
        }
        globalConfig.setJobId(jobId);
        SSZMediaJob job = new SSZMediaJob();
        MediaTimeRecorder.getInstance().recordJobCreateTime(jobId, System.currentTimeMillis());
        job.setJobId(jobId);
        job.setGlobalConfig(globalConfig);
        this.jobMap.put(jobId, job);
        MediaLog.info(TAG, "createMediaJob : crate job success, job = " + jobId);
        return true;
    }

    /**
     * The id is a random UUID with its dashes removed and lowercased, giving 32 hex characters.
     * The config must be non-null, since setJobId is called on it before any check.
     */
    public String createMediaJob(SSZMediaGlobalConfig globalConfig) {
        MediaLog.info(TAG, "createMediaJob : globalConfig = " + globalConfig);
        String jobId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        globalConfig.setJobId(jobId);
        SSZMediaJob job = new SSZMediaJob();
        MediaTimeRecorder.getInstance().recordJobCreateTime(jobId, System.currentTimeMillis());
        job.setJobId(jobId);
        job.setGlobalConfig(globalConfig);
        this.jobMap.put(jobId, job);
        MediaLog.info(TAG, "createMediaJob : crate job success, job = " + jobId);
        return jobId;
    }

    /**
     * Needs both ids to be non-empty. The clearing runs on TaskExecutor2, so this method returns
     * before any files are removed.
     */
    public void clearJobAllResources(final String businessId, final String jobId) {
        MediaLog.info(TAG, "clearJobAllResources : businessId = " + businessId + "; jobId = " + jobId);
        if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(businessId)) {
            TaskExecutor2.submit(new Callable() {
                @Override
                public Object call() throws Exception {
                    CacheManager2.getInstance().getCacheCore().clearJobAllResources(businessId, jobId);
                    return null;
                }
            });
        }
    }

    /**
     * Same pattern as clearJobAllResources, but clears only the job's temporary resources.
     */
    public void clearJobTempResources(final String businessId, final String jobId) {
        MediaLog.info(TAG, "clearJobTempResources : businessId = " + businessId + " ; jobId = " + jobId);
        if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(businessId)) {
            TaskExecutor2.submit(new Callable() {
                @Override
                public Object call() throws Exception {
                    CacheManager2.getInstance().getCacheCore().clearJobTmpResources(businessId, jobId);
                    return null;
                }
            });
        }
    }

    /**
     * Returns null for a null config; otherwise it returns the function manager's result. It is
     * called from a TaskExecutor2 thread by openMediaWithJobId, which is why the thread name is
     * logged.
     */
    public BaseFunction startPrepare(FunctionConfig functionConfig) {
        MediaLog.info(TAG, "startPrepare : thread : " + Thread.currentThread().getName() + " config = " + functionConfig);
        if (functionConfig == null) {
            return null;
        }
        return SSZFunctionManager.instance.startPrepare(functionConfig);
    }

    public void setMediaTimeStatistics(String jobId, TrackingPayload trackingPayload) {
        if (TextUtils.isEmpty(jobId)) {
            MediaLog.debug(TAG, "setMediaTimeStatistics: jobId is empty, jobId = " + jobId);
        } else {
            MediaLog.debug(TAG, "setMediaTimeStatistics: timeStatistics == null");
        }
    }

    public SSZMediaVideoInfo getVideoInfoParamsWithJobId(String jobId) {
        MediaLog.debug(TAG, "getVideoInfoParamsWithJobId jobId = " + jobId);
        // The video info is resolved by CompressorFactory from the job id alone.
        return CompressorFactory.getVideoInfo(jobId);
    }

    @NonNull
    public ISSZMediaDraftBoxFunction getMediaDraftBoxFunction() {
        // The same instance is returned on every call.
        return this.mediaDraftBoxFunction;
    }
}
