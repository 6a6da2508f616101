/*
 * Implements the draft box operations: counting, paged listing, saving, deleting and opening
 * drafts in the editor, plus saving, removing and checking for the per-job retake draft. Most
 * public methods check their arguments and a feature switch from DraftBoxChecker on the caller's
 * thread. They then do database and file work through TaskExecutor2.runInBackground and close
 * DraftBoxStore after each use. Results reach the callback as SSZMediaDraftBoxFunResult: code 0 on
 * success, 105 for bad arguments and 104 for database failures. mDraftBoxNetWorkHelpers and
 * mHandlerThread are shared with RetakeModelExistTask and NetworkResultCallback. Each job's helper
 * runs on one handler thread, which releaseJob quits once no helper remains.
 */
package com.dalveren.sz.sysalia.draftbox;

import android.app.Activity;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import app.draftbox.dao.DraftBoxStore;

import app.compress.CompressManager;

import app.draft.DraftBoxChecker;
import app.draft.DraftBoxDataManager;
import app.draft.DraftBoxResourceHelper;
import app.draft.DraftEditJumper;

import app.files.FileUtils;

import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaConfigUtil;

import app.log3.MediaLog;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;

import task.TaskExecutor2;

import draftbox.request.DraftBoxNetworkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import resutil.ResourceUtils;

import sdkres.R;

/**
 * 草稿箱接口方法实现类
 */
@Keep
public class SSZMediaDraftBoxFunction implements ISSZMediaDraftBoxFunction {

    private static final String TAG = "SSZMediaManager";
    /**
     * Default minimum gap in milliseconds between throttled calls, used when a call passes an
     * interval of 0 or less; saveDraftBoxData passes 0.
     */
    private static final long TIME_INTERVAL = 100;
    /**
     * Minimum gap in milliseconds before openDraftBoxEditPage accepts a new call.
     */
    private static final long TIME_INTERVAL_OPEN = 300;
    /**
     * Time of the last accepted throttled call, shared by save and open. For example, a save
     * accepted at 1000 makes an open at 1200 fail, because 200 is less than 300.
     */
    private long operationTime = 0;
    /**
     * One network helper per jobId. The field is package-private so RetakeModelExistTask can
     * register helpers and releaseJob can remove them.
     */
    final Map<String, DraftBoxNetworkHelper> mDraftBoxNetWorkHelpers = new HashMap<>();
    /**
     * Created lazily by initHandlerThread; quit and set back to null by releaseJob once the helper
     * map is empty.
     */
    HandlerThread mHandlerThread = null;

    @Override
    public void getDraftBoxCount(final String userId, final String businessId, final ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        MediaLog.logDebug(TAG, "getDraftBoxCount : userId = " + userId + "; businessId = " + businessId);
        // Both ids are required. A failure is reported with code 105 on the caller's thread,
        // before any background work.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(businessId)) {
            onDraftBoxFunResult(mediaDraftBoxFunCallback, 105, "参数不合法", "");
            return;
        }
        // The checker receives the callback; when it returns false this method stops and reports
        // nothing further itself.
        if (!DraftBoxChecker.checkDraftCountFeature(mediaDraftBoxFunCallback)) return;
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // Stays -1 only if getDraftCounts itself returns a negative value, since an
                // exception is rethrown before the check below.
                int draftBoxCount = -1;
                try {
                    DraftBoxStore store = DraftBoxStore.INSTANCE;
                    draftBoxCount = store.getDraftCounts(userId, businessId);
                } catch (Throwable e) {
                    throw e;
                } finally {
                    DraftBoxStore.INSTANCE.closeDatabase();
                }

                MediaLog.logDebug(TAG, "SSZMediaDraftBoxFunction getDraftBoxCount draftBoxCount=" + draftBoxCount);
                // A negative count is reported as failure code 104.
                if (draftBoxCount < 0) {
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "查询草稿数时出现异常", "");
                    return null;
                }
                if (mediaDraftBoxFunCallback != null) {
                    SSZMediaDraftBoxFunResult result = new SSZMediaDraftBoxFunResult(0, "操作成功", "");
                    result.addResultMap("draft_box_count", draftBoxCount);
                    mediaDraftBoxFunCallback.onResult(result);
                } else {
                    MediaLog.logDebug(TAG, "mediaDraftBoxFunCallback null");
                }
                return null;
            }
        });

    }

    @Override
    public void getDraftBoxDatas(final String userId, final String businessId, final int lastDraftOffset, final int pageSize, final ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        MediaLog.logDebug(TAG, "getDraftBoxDatas : userId=" + userId + "; businessId = " + businessId + "; lastDraftOffset = " + lastDraftOffset + "; pageSize = " + pageSize);
        // An offset of 0 is allowed and the page size must be at least 1; for example, offset 0
        // with page size 20 asks for the first page.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(businessId) || lastDraftOffset < 0 || pageSize <= 0) {
            onDraftBoxFunResult(mediaDraftBoxFunCallback, 105, "参数不合法", "");
            return;
        }
        if (!DraftBoxChecker.checkDraftGetFeature(mediaDraftBoxFunCallback)) return;
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<Object> resultList = new ArrayList<>();
                List<SSZMediaDraft> mediaDrafts = null;
                try {
                    DraftBoxStore store = DraftBoxStore.INSTANCE;
                    mediaDrafts = store.getDrafts(userId, businessId, lastDraftOffset, pageSize);
                } catch (Throwable e) {
                    throw e;
                } finally {
                    DraftBoxStore.INSTANCE.closeDatabase();
                }
                // A null list means the query failed. An empty list still succeeds and yields an
                // empty "draft_box_list".
                if (mediaDrafts != null) {
                    for (SSZMediaDraft mediaDraft : mediaDrafts) {
                        // The cover path is the draft directory and the cover file name joined
                        // with "/".
                        String coverPath = mediaDraft.getDraftDirectory() + "/" + mediaDraft.getCoverName();
                        SSZMediaDraftBoxModel mediaDraftModel = new SSZMediaDraftBoxModel(mediaDraft.getUserId(), mediaDraft.getBusinessId(), mediaDraft.getJobId(), coverPath);
                        mediaDraftModel.setIndex(mediaDraft.getSelectIndex());
                        // The draft id exposed to callers is the stored model name.
                        // saveDraftBoxData produces the same value, and removeDraftBoxData and
                        // openDraftBoxEditPage look drafts up by it.
                        mediaDraftModel.setDraftId(mediaDraft.getModelName());
                        mediaDraftModel.setUpdateTime(mediaDraft.getLastUpdateTime());
                        mediaDraftModel.setDraftType(mediaDraft.getDraftType());
                        mediaDraftModel.setModelType(mediaDraft.getModelType());
                        resultList.add(mediaDraftModel);
                    }
                }

                if (mediaDrafts != null) {
                    MediaLog.logDebug(TAG, "onDraftBoxFunResult msg=操作成功");
                    if (mediaDraftBoxFunCallback != null) {
                        SSZMediaDraftBoxFunResult result = new SSZMediaDraftBoxFunResult(0, "操作成功", "");
                        result.addResultMap("draft_box_list", resultList);
                        mediaDraftBoxFunCallback.onResult(result);
                    } else {
                        MediaLog.logDebug(TAG, "mediaDraftBoxFunCallback null");
                    }
                } else {
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "获取草稿箱数据库记录异常", "");
                }
                return null;
            }
        });
    }

    @Override
    public void saveDraftBoxData(final SSZMediaDraftBoxModel draftBoxModel, final ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        MediaLog.logDebug(TAG, "saveDraftBoxData : draftBoxModel = " + draftBoxModel);
        //操作频繁判断
        if (!isOperationValid(mediaDraftBoxFunCallback, 0)) {
            // Passing 0 selects the 100 ms default. A rejected call has already sent code 1 to the
            // callback and does not move operationTime.
            return;
        }

        //数据是否为空
        if (!DraftBoxChecker.checkModelNotNull(draftBoxModel, mediaDraftBoxFunCallback)) {
            return;
        }

        //草稿箱模板对象需要合法
        if (!DraftBoxChecker.checkModelValid(draftBoxModel, mediaDraftBoxFunCallback)) {
            return;
        }

        // This check is repeated once the background task starts, so the condition is evaluated
        // again at the moment of saving.
        if (!DraftBoxChecker.checkCanSaveDraft(draftBoxModel, mediaDraftBoxFunCallback)) {
            return;
        }

        //存草稿箱功能开关开启
        if (!DraftBoxChecker.checkDraftSaveFeature(mediaDraftBoxFunCallback)) {
            return;
        }

        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MediaLog.logDebug(TAG, "saveDraftBoxData task begin");
                // Captured once and reused for the cover rename, the stored record and the
                // returned model, so all three carry the same update time.
                long updateTime = System.currentTimeMillis();
                String oldCoverPath = null;
                String draftDirectory = null;
                String modelName = null;
                String coverNameNew = null;
                String videoId = null;
                boolean addOrUpdateDraft = false;
                // There is no catch here: exceptions propagate after finally closes the database.
                // The early returns below also pass through finally and send no result from this
                // method; the checker or helper involved was given the callback.
                try {
                    if (!DraftBoxChecker.checkCanSaveDraft(draftBoxModel, mediaDraftBoxFunCallback))
                        return null;

                    // The serialized model name becomes the draft id and is used to find an
                    // existing record.
                    modelName = DraftBoxResourceHelper.serializeDraftModel(draftBoxModel);
                    if (!DraftBoxChecker.checkOperationModel(modelName, mediaDraftBoxFunCallback))
                        return null;

                    //查询草稿对象是否存在
                    List<SSZMediaDraft> mediaDrafts = getDraftById(modelName);
                    // The existing draft with this id, or null, is given to renameCoverFile. It
                    // returns the new cover name first and the old cover path second.
                    SSZMediaDraft tmpMediaDraft = (mediaDrafts != null && mediaDrafts.size() > 0) ? mediaDrafts.get(0) : null;

                    //草稿的封面资源重命名
                    Pair<String, String> strPair = DraftBoxResourceHelper.renameCoverFile(draftBoxModel, updateTime, tmpMediaDraft);
                    coverNameNew = strPair.first;
                    oldCoverPath = strPair.second;
                    if (!DraftBoxChecker.checkCoverSaved(coverNameNew, mediaDraftBoxFunCallback)) return null;

                    //草稿箱数据拷贝
                    Pair<Boolean, String> pair = DraftBoxResourceHelper.copyDraftBoxResource(draftBoxModel, mediaDraftBoxFunCallback);
                    // A null pair means the resource copy failed, and the copy helper was given
                    // the callback.
                    if (pair == null) {
                        return null;
                    } else {
                        draftDirectory = DraftBoxDataManager.getInstance().buildDraftPath(draftBoxModel.getUserId(), draftBoxModel.getBusinessId(), draftBoxModel.getJobId(), draftBoxModel.getIndex(), draftBoxModel.getDraftType());
                        // When the first value is true, the second is the video id stored with the
                        // draft; otherwise an empty string is stored.
                        videoId = pair.first ? pair.second : "";
                    }
                    int index = draftBoxModel.getIndex();

                    //草稿箱数据库刷新
                    draftBoxModel.setDraftId(modelName);
                    SSZMediaDraft mediaDraft = new SSZMediaDraft(0, draftBoxModel.getUserId(), draftBoxModel.getBusinessId(), draftBoxModel.getJobId(), index, draftDirectory, modelName, videoId, coverNameNew, System.currentTimeMillis(), updateTime, 0, DraftBoxResourceHelper.getDraftModelType(draftBoxModel));

                    DraftBoxStore store = DraftBoxStore.INSTANCE;
                    addOrUpdateDraft = store.addOrUpdateDraft(mediaDraft);
                } finally {
                    DraftBoxStore.INSTANCE.closeDatabase();
                }

                MediaLog.logDebug(TAG, "保存数据库结果：" + addOrUpdateDraft + " ," + "draftDirectory=" + draftDirectory + " ," + "videoId=" + videoId + " ," + "modelName=" + modelName + " ," + "coverName=" + coverNameNew);
                // The old cover is deleted only after the record is stored, so a failed save keeps
                // the previous cover file.
                if (addOrUpdateDraft) {
                    if (!TextUtils.isEmpty(oldCoverPath)) {
                        FileUtils.deleteRecursively(new File(oldCoverPath));
                    }
                    //创建一个前端用对象
                    SSZMediaDraftBoxModel outModel = new SSZMediaDraftBoxModel(draftBoxModel.getUserId(), draftBoxModel.getBusinessId(), draftBoxModel.getJobId(), draftDirectory + File.separator + coverNameNew);
                    outModel.setUpdateTime(updateTime);
                    outModel.setIndex(draftBoxModel.getIndex());
                    outModel.setDraftId(modelName);
                    MediaLog.logDebug(TAG, "saveModel：" + outModel.toString());
                    if (mediaDraftBoxFunCallback != null) {
                        SSZMediaDraftBoxFunResult result = new SSZMediaDraftBoxFunResult(0, "操作成功", "");
                        result.addResultMap("draft_box_data", outModel);
                        mediaDraftBoxFunCallback.onResult(result);
                    } else {
                        MediaLog.logDebug(TAG, "mediaDraftBoxFunCallback null");
                    }
                } else {
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "保存草稿箱数据库记录异常", "");
                }
                return null;
            }
        });
        // Logged once the task has been scheduled, not when the save finishes.
        MediaLog.logDebug(TAG, "SSZMediaDraftBoxFunction saveDraftBoxData end");

    }

    @Override
    public void removeDraftBoxData(final List<String> draftIds, final ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        MediaLog.logDebug(TAG, "removeDraftBoxData : draftIds" + draftIds);
        // A null or empty id list is rejected with code 105.
        if (draftIds == null || draftIds.size() == 0) {
            onDraftBoxFunResult(mediaDraftBoxFunCallback, 105, "参数不合法", "");
            return;
        }
        if (!DraftBoxChecker.checkDraftRemoveFeature(mediaDraftBoxFunCallback)) return;
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                boolean deleteDraftsById2 = false;
                List<SSZMediaDraft> mediaDrafts = null;
                try {
                    DraftBoxStore store = DraftBoxStore.INSTANCE;
                    // The rows are read before deletion so their directories are known for cleanup
                    // afterwards. If no row matches, the call reports 104 and nothing is deleted.
                    mediaDrafts = store.getDraftsById(draftIds);
                    if (mediaDrafts == null || mediaDrafts.size() <= 0) {
                        MediaLog.logDebug(TAG, "mediaDrafts == null || mediaDrafts.size() <= 0");
                        onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "删除草稿箱数据库记录异常", "");
                        return null;
                    }
                    deleteDraftsById2 = store.deleteDraftsById2(draftIds);
                } catch (Throwable e) {
                    throw e;
                } finally {
                    DraftBoxStore.INSTANCE.closeDatabase();
                }
                if (deleteDraftsById2) {
                    // Empty draft directories are removed only after the database delete succeeds.
                    DraftBoxResourceHelper.deleteEmptyDraftDirs(mediaDrafts);
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 0, "操作成功", "");
                } else {
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "删除草稿箱数据库记录异常", "");
                }
                return null;
            }
        });

    }

    @Override
    public void openDraftBoxEditPage(final Activity activity, final String draftId, final ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        MediaLog.logDebug(TAG, "openDraftBoxEditPage : activity = " + activity + "; draftId = " + draftId);
        //操作频繁判断
        if (!isOperationValid(mediaDraftBoxFunCallback, TIME_INTERVAL_OPEN)) {
            return;
        }
        if (TextUtils.isEmpty(draftId) || activity == null) {
            onDraftBoxFunResult(mediaDraftBoxFunCallback, 105, "参数不合法", "");
            return;
        }
        if (!DraftBoxChecker.checkDraftOpenFeature(mediaDraftBoxFunCallback)) return;
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MediaLog.logDebug(TAG, "SSZMediaDraftBoxFunction openDraftBoxEditPage task begin");
                List<SSZMediaDraft> mediaDrafts = getDraftById(draftId);
                if (mediaDrafts != null && mediaDrafts.size() > 0) {
                    SSZMediaDraft mediaDraft = mediaDrafts.get(0);
                    Object mediaModel = null;
                    // Model type 1 is treated as multiple-video data. The job's global config is
                    // set to support multiple videos, and the call ends with code 101 and a
                    // localized display message if that feature is disabled for the job.
                    if (mediaDraft.getModelType() == 1) {
                        SSZMediaGlobalConfig mediaConfig = MediaConfigUtil.getGlobalConfig(mediaDraft.getJobId());
                        if(mediaConfig!=null && mediaConfig.getMultipleVideoConfig() != null){
                            mediaConfig.getMultipleVideoConfig().setSupportMultipleVideo(true);
                        }
                        if (!BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(mediaDraft.getJobId())) {
                            onDraftBoxFunResult(mediaDraftBoxFunCallback, 101, "多段拼接数据，但是功能不可用", ResourceUtils.getString(R.string.media_sdk_multi_video_disabled));
                            return null;
                        }
                    }
                    // A null model is reported as 102.
                    mediaModel = DraftBoxDataManager.getInstance().loadDraftModel(mediaDraft);
                    if (mediaModel != null) {
                        // The job must already be registered with SSZMediaManager; otherwise the
                        // call reports 105.
                        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(mediaDraft.getJobId());
                        if (mediaJob == null) {
                            onDraftBoxFunResult(mediaDraftBoxFunCallback, 105, "需要根据MediaConfig注册MediaJob", "");
                            return null;
                        }
                        // On this path no result is sent to the callback; the editor is opened
                        // instead.
                        DraftEditJumper.INSTANCE.jumpToEditPage(activity, mediaJob, mediaDraft, mediaModel);
                    } else {
                        onDraftBoxFunResult(mediaDraftBoxFunCallback, 102, "操作草稿箱Model异常", "");
                        return null;
                    }
                } else {
                    onDraftBoxFunResult(mediaDraftBoxFunCallback, 104, "打开草稿，获取草稿箱数据库异常或者数据不存在", "");
                    return null;
                }
                MediaLog.logDebug(TAG, "SSZMediaDraftBoxFunction openDraftBoxEditPage end");
                return null;
            }
        });

    }

    @Override
    public void asyncRemoveRetakeDraftModel(final String jobId, final String userId, final String businessId, final ISSZMediaDraftBoxFunCallback callback) {
        MediaLog.logDebug(TAG, "asyncRemoveRetakeDraftModel jobId: " + jobId);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(businessId) || TextUtils.isEmpty(jobId)) {
            onDraftBoxFunResult(callback, 105, "参数不合法", "");
            return;
        }

        if (!DraftBoxChecker.checkDraftRemoveFeature(callback)) return;
        // Draft type 1 marks retake drafts, matching asyncSaveRetakeDraftModel and
        // RetakeModelExistTask.
        final int draftType = 1;
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The delete helper returns true when no matching rows exist, so removing an
                // absent retake draft reports success.
                if (deleteDraftsByBusIdAndUserId(userId, businessId, jobId, draftType)) {
                    onDraftBoxFunResult(callback, 0, "操作成功", "");
                } else {
                    onDraftBoxFunResult(callback, 104, "删除草稿箱数据库记录异常", "");
                }
                return null;
            }
        });
    }

    /**
     * Queries the drafts of the given type for this user, business and job. If there are none, it
     * returns true without deleting. Otherwise it deletes them by type and, only if that succeeds,
     * removes the now-empty directories of the queried rows. Exceptions are rethrown after the
     * database is closed.
     */
    @WorkerThread
    private boolean deleteDraftsByBusIdAndUserId(String userId, String businessId, String jobId, int draftType) {
        MediaLog.logDebug(TAG, "deleteDraftsByBusIdAndUserId");
        boolean deleteDataBaseRet = false;
        List<SSZMediaDraft> mediaDrafts = null;
        try {
            DraftBoxStore store = DraftBoxStore.INSTANCE;
            mediaDrafts = store.queryDraftsByBusinessIdAndUserId2(userId, businessId, jobId, draftType);
            if (mediaDrafts != null && mediaDrafts.size() > 0) {
                deleteDataBaseRet = store.deleteDraftsByType(userId, businessId, jobId, draftType);
            } else {
                MediaLog.logDebug(TAG, "deleteDraftsByBusIdAndUserId mediaDrafts == null || mediaDrafts.size() <= 0");
                return true;
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            DraftBoxStore.INSTANCE.closeDatabase();
        }

        MediaLog.logAndroidInfo(TAG, "deleteDraftsByBusIdAndUserId deleteDataBaseRet = " + deleteDataBaseRet);
        if (deleteDataBaseRet) {
            DraftBoxResourceHelper.deleteEmptyDraftDirs(mediaDrafts);
        }
        return deleteDataBaseRet;
    }

    @Override
    public void asyncSaveRetakeDraftModel(final String jobId, final String userId, final String businessId, final ISSZMediaDraftBoxFunCallback callback) {
        MediaLog.logDebug(TAG, "asyncSaveRetakeDraftModel jobId: " + jobId);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(businessId) || TextUtils.isEmpty(jobId)) {
            onDraftBoxFunResult(callback, 105, "参数不合法", "");
            return;
        }

        if (!DraftBoxChecker.checkDraftSaveFeature(callback)) return;

        // The job must already have a compress model with a source in CompressManager; this is
        // checked on the caller's thread and fails with code 105.
        SSZMediaCompressModel model = CompressManager.getCompressModel(jobId);
        if (model == null || model.getModelSource() == null) {
            onDraftBoxFunResult(callback, 105, "参数不合法,jobId关联数据不存在", "");
            return;
        }

        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The business id string is converted with MediaPageHelper.parseIntSafe, because
                // the model takes it in that form.
                SSZMediaDraftBoxModel mediaDraftModel = new SSZMediaDraftBoxModel(userId, MediaPageHelper.parseIntSafe(businessId), jobId, "1");
                mediaDraftModel.setDraftType(1);
                boolean addDraft = false;
                try {
                    // 先删除所有retake草稿
                    deleteDraftsByBusIdAndUserId(userId, businessId, jobId, 1);
                    String modelName = DraftBoxResourceHelper.serializeDraftModel(mediaDraftModel);
                    // An empty serialized name is reported as 102 before any resource is copied.
                    if (TextUtils.isEmpty(modelName)) {
                        onDraftBoxFunResult(callback, 102, "操作草稿箱Model异常", "");
                        return null;
                    }
                    Pair<Boolean, String> pair = DraftBoxResourceHelper.copyDraftBoxResource(mediaDraftModel, callback);
                    String draftPath = null;
                    String videoId = null;
                    if (pair == null) {
                        // A null pair means the copy failed. The helper was given the callback,
                        // and finally still closes the database.
                        return null;
                    } else {
                        draftPath = DraftBoxDataManager.getInstance().buildDraftPath(mediaDraftModel.getUserId(), mediaDraftModel.getBusinessId(), mediaDraftModel.getJobId(), mediaDraftModel.getIndex(), mediaDraftModel.getDraftType());
                        videoId = pair.first ? pair.second : "";
                    }
                    int index = mediaDraftModel.getIndex();
                    mediaDraftModel.setDraftId(modelName);
                    // A retake record has an empty cover name, takes the current time for both
                    // timestamps, and carries 1 where saveDraftBoxData passes 0.
                    SSZMediaDraft mediaDraft = new SSZMediaDraft(0, mediaDraftModel.getUserId(), mediaDraftModel.getBusinessId(), mediaDraftModel.getJobId(), index, draftPath, modelName, videoId, "", System.currentTimeMillis(), System.currentTimeMillis(), 1, DraftBoxResourceHelper.getDraftModelType(mediaDraftModel));
                    DraftBoxStore store = DraftBoxStore.INSTANCE;
                    addDraft = store.addOrUpdateDraft(mediaDraft);
                } catch (Exception e) {
                    MediaLog.logVerbose(TAG, e.getMessage());
                } finally {
                    DraftBoxStore.INSTANCE.closeDatabase();
                }
                MediaLog.logDebug(TAG, "保存retake数据库结果：" + addDraft);
                if (addDraft) {
                    if (callback != null) {
                        SSZMediaDraftBoxFunResult result = new SSZMediaDraftBoxFunResult(0, "操作成功", "");
                        callback.onResult(result);
                    } else {
                        MediaLog.logDebug(TAG, "mediaDraftBoxFunCallback null");
                    }
                } else {
                    onDraftBoxFunResult(callback, 104, "保存retake草稿箱数据库记录异常", "");
                }
                return null;
            }
        });
    }

    @Override
    public void isRetakeModelExist(final String jobId, final String userId, final String businessId, final ISSZMediaDraftBoxFunCallback callback) {
        MediaLog.logDebug(TAG, "isRetakeModelExist jobId: " + jobId);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(businessId) || TextUtils.isEmpty(jobId)) {
            onDraftBoxFunResult(callback, 105, "参数不合法", "");
            return;
        }

        // Checking for a retake draft uses the open-draft feature switch. The work runs in
        // RetakeModelExistTask, which uses this object's helper map and handler thread.
        if (!DraftBoxChecker.checkDraftOpenFeature(callback)) return;
        TaskExecutor2.runInBackground(new RetakeModelExistTask(SSZMediaDraftBoxFunction.this, jobId, callback, userId, businessId));
    }

    /**
     * Wraps the single id in a list for the store lookup. The database is closed afterwards, and
     * exceptions are rethrown.
     */
    private List<SSZMediaDraft> getDraftById(String draftId) {
        List<SSZMediaDraft> mediaDrafts = null;
        List<String> draftIds = new ArrayList<>();
        draftIds.add(draftId);
        try {
            DraftBoxStore store = DraftBoxStore.INSTANCE;
            mediaDrafts = store.getDraftsById(draftIds);
        } catch (Throwable e) {
            throw e;
        } finally {
            DraftBoxStore.INSTANCE.closeDatabase();
        }
        return mediaDrafts;
    }

    /**
     * Creates and starts the "media_draftbox" thread only when none exists; later calls reuse it
     * until releaseJob quits it.
     */
    final void initHandlerThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("media_draftbox");
            mHandlerThread.start();
        }
    }

    /**
     * Releases and removes the helper for jobId if one is registered. If no helper remains, it
     * quits the handler thread and clears the field, so the next initHandlerThread starts a fresh
     * thread. This also happens when jobId was never registered.
     */
    @Override
    public void releaseJob(String jobId) {
        if (mDraftBoxNetWorkHelpers.containsKey(jobId)) {
            DraftBoxNetworkHelper draftBoxNetworkHelper = mDraftBoxNetWorkHelpers.get(jobId);
            if (draftBoxNetworkHelper != null) {
                draftBoxNetworkHelper.release();
            }
            mDraftBoxNetWorkHelpers.remove(jobId);
            MediaLog.logDebug(TAG, "mDraftBoxNetWorkHelpers remove jobId : " + jobId);
        }
        if (mDraftBoxNetWorkHelpers.size() <= 0 && mHandlerThread != null) {
            MediaLog.logDebug(TAG, "release mHandlerThread.quit() jobId : " + jobId);
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * 操作频繁判断
     */
    private boolean isOperationValid(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback, long timeInterval) {
        // Math.abs makes a call within the interval on either side of operationTime count as too
        // frequent. For example, with a 100 ms interval and operationTime 1000, a call at 1050 is
        // rejected and one at 1100 is accepted and stored. The first call always passes because
        // operationTime starts at 0.
        long curTime = System.currentTimeMillis();
        long interval = timeInterval > 0 ? timeInterval : TIME_INTERVAL;
        if (Math.abs(curTime - operationTime) < interval) {
            MediaLog.logDebug(TAG, "操作频繁");
            if (mediaDraftBoxFunCallback != null) {
                mediaDraftBoxFunCallback.onResult(new SSZMediaDraftBoxFunResult(1, "操作频繁", ""));
            }
            return false;
        }
        operationTime = curTime;
        return true;
    }

    /**
     * Shared reporter used by this class and its retake helpers; with a null callback it only logs
     * the message.
     */
    final void onDraftBoxFunResult(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback, int code, String info, String displayMessage) {
        if (mediaDraftBoxFunCallback != null) {
            MediaLog.logDebug(TAG, "onDraftBoxFunResult : msg = " + info);
            mediaDraftBoxFunCallback.onResult(new SSZMediaDraftBoxFunResult(code, info, displayMessage));
        } else {
            MediaLog.logDebug(TAG, "onDraftBoxFunResult : mediaDraftBoxFunCallback = null ; msg=" + info);
        }
    }
}
