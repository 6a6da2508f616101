/*
 * Background task that reports whether a retake draft model is available for a job. If
 * CompressManager already holds a model with a source, it reports success at once. Otherwise it
 * queries the retake drafts (draft type 1), rebuilds an EditPageModel from the first one and
 * checks that its local resources exist. If they do, it starts a DraftBoxNetworkHelper on the
 * function's shared handler thread, and the result arrives later through NetworkResultCallback. A
 * missing draft, a null model, missing resources or an exception all report code 1.
 */
package com.dalveren.sz.sysalia.draftbox;

import android.os.Handler;

import app.compress.CompressManager;

import app.draft.DraftBoxResourceHelper;

import app.draftbox.dao.DraftBoxStore;

import app.draft.DraftBoxDataManager;

import app.log3.MediaLog;

import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;

import draftbox.request.DraftBoxNetworkHelper;

import quaderio.EditPageModel;
import quaderio.EditPageModelFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

public class RetakeModelExistTask implements Callable<Object> {
    public final SSZMediaDraftBoxFunction function;
    public final String jobId;
    public final ISSZMediaDraftBoxFunCallback callback;
    public final String userId;
    public final String businessId;

    @Override
    public Object call() throws Exception {
        SSZMediaCompressModel compressModel = CompressManager.getCompressModel(jobId);
        if (compressModel != null && compressModel.getModelSource() != null) {
            function.onDraftBoxFunResult(callback, 0, "操作成功", "");
            return null;
        }
        try {
            DraftBoxStore store = DraftBoxStore.INSTANCE;
            // Same argument order and draft type 1 as the retake delete and save in
            // SSZMediaDraftBoxFunction.
            List<SSZMediaDraft> mediaDrafts = store.queryDraftsByBusinessIdAndUserId2(userId, businessId, jobId, 1);
            // The database is closed right after the query, before any network work starts.
            store.closeDatabase();
            if (mediaDrafts != null && mediaDrafts.size() > 0) {
                SSZMediaDraft mediaDraft = mediaDrafts.get(0);
                Object tempModel = DraftBoxDataManager.getInstance().loadDraftModel(mediaDraft);
                if (tempModel != null) {
                    EditPageModel model = EditPageModelFactory.INSTANCE.createModel(tempModel);
                    model.setUserId(userId);
                    boolean existLocalRes = DraftBoxResourceHelper.retakeLocalResExists(mediaDraft, tempModel);
                    MediaLog.logInfo("SSZMediaManager", "retakeMediaLocalResExists : " + existLocalRes);
                    // 判断本地的资源是否齐全
                    if (existLocalRes) {
                        // Any earlier helper for this job is released first, so the map holds one
                        // helper per job. Because releasing can quit the handler thread when the
                        // map becomes empty, initHandlerThread must run after this step.
                        if (function.mDraftBoxNetWorkHelpers.containsKey(jobId)) {
                            function.releaseJob(jobId);
                        }
                        DraftBoxNetworkHelper draftBoxNetWorkHelper = new DraftBoxNetworkHelper(jobId, model, mediaDraft.getDraftDirectory(), 0);
                        function.initHandlerThread();
                        draftBoxNetWorkHelper.setHandler(new Handler(function.mHandlerThread.getLooper()));
                        // The callback is held weakly, so the pending network call does not keep
                        // it alive; NetworkResultCallback skips reporting if it has been
                        // collected.
                        WeakReference callbackWeakReference = new WeakReference(callback);
                        draftBoxNetWorkHelper.setCallback(new NetworkResultCallback(RetakeModelExistTask.this, callbackWeakReference, tempModel));
                        // The helper is registered before execute, so the releaseJob call made
                        // from NetworkResultCallback can find and remove it.
                        function.mDraftBoxNetWorkHelpers.put(jobId, draftBoxNetWorkHelper);
                        MediaLog.logDebug("SSZMediaManager", "isRetakeModelExist ");
                        draftBoxNetWorkHelper.execute();
                        // No result is reported here; it comes later from NetworkResultCallback.
                        return null;
                    }
                }
            }
            // Reached when no retake draft exists, the model fails to load, or local resources are
            // incomplete.
            function.onDraftBoxFunResult(callback, 1, "操作失败", "");
        } catch (Exception e) {
            // The exception may be thrown before or after the earlier close, so the database is
            // closed again here.
            DraftBoxStore.INSTANCE.closeDatabase();
            function.onDraftBoxFunResult(callback, 1, "操作失败", "");
            return null;
        }
        return null;
    }

    public RetakeModelExistTask(SSZMediaDraftBoxFunction function, String jobId, ISSZMediaDraftBoxFunCallback callback, String userId, String businessId) {
        this.function = function;
        this.jobId = jobId;
        this.callback = callback;
        this.userId = userId;
        this.businessId = businessId;
    }
}
