/*
 * Reports the outcome of the draft network refresh that RetakeModelExistTask starts. On success it
 * caches the draft model for the job and reports code 0; on failure it reports code 1, but only
 * while the weakly held callback is still reachable. In every case it then releases the job's
 * network helper.
 */
package com.dalveren.sz.sysalia.draftbox;

import app.draft.DraftBoxResourceHelper;

import app.log3.MediaLog;

import draftbox.request.DraftBoxNetworkHelper;

import java.lang.ref.WeakReference;

public class NetworkResultCallback implements DraftBoxNetworkHelper.RefreshCallback {
    public final RetakeModelExistTask task;
    public final WeakReference callbackReference;
    public final Object draftModel;

    @Override
    public void onRefreshed(boolean isSuccess, String msg) {
        MediaLog.logDebug("SSZMediaManager", "isRetakeModelExist draftBoxNetWorkCallBack onResult isSuccess = " + isSuccess + " ,callbackWeakReference=" + callbackReference);
        if (callbackReference != null && callbackReference.get() != null) {
            ISSZMediaDraftBoxFunCallback callback = (ISSZMediaDraftBoxFunCallback) callbackReference.get();
            if (isSuccess) {
                DraftBoxResourceHelper.putCompressModel(task.jobId, draftModel);
                task.function.onDraftBoxFunResult(callback, 0, "操作成功", "");
            } else {
                task.function.onDraftBoxFunResult(callback, 1, "操作失败", "");
            }
        }
        // This runs even when the callback has been collected, so the helper registered under
        // jobId is always released, and the shared handler thread quits if no helper is left.
        task.function.releaseJob(task.jobId);
    }

    public NetworkResultCallback(RetakeModelExistTask task, WeakReference callbackWeakReference, Object draftModel) {
        this.task = task;
        this.callbackReference = callbackWeakReference;
        this.draftModel = draftModel;
    }
}
