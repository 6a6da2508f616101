package com.dalveren.sz.sysalia.draftbox;

import android.app.Activity;

import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;

import java.util.List;

/**
 * The draft box that SSZMediaManager hands out (SSZMediaDraftBoxFunction): counts, pages, saves, removes and opens drafts,
 * and keeps the retake drafts of a job.
 */
public interface ISSZMediaDraftBoxFunction {

    void getDraftBoxCount(String userId, String businessId, ISSZMediaDraftBoxFunCallback callback);

    void getDraftBoxDatas(String userId, String businessId, int lastDraftOffset, int pageSize, ISSZMediaDraftBoxFunCallback callback);

    void saveDraftBoxData(SSZMediaDraftBoxModel draftBoxModel, ISSZMediaDraftBoxFunCallback callback);

    void removeDraftBoxData(List<String> draftIds, ISSZMediaDraftBoxFunCallback callback);

    void openDraftBoxEditPage(Activity activity, String draftId, ISSZMediaDraftBoxFunCallback callback);

    void asyncRemoveRetakeDraftModel(String jobId, String userId, String businessId, ISSZMediaDraftBoxFunCallback callback);

    void asyncSaveRetakeDraftModel(String jobId, String userId, String businessId, ISSZMediaDraftBoxFunCallback callback);

    void isRetakeModelExist(String jobId, String userId, String businessId, ISSZMediaDraftBoxFunCallback callback);

    void releaseJob(String jobId);
}
