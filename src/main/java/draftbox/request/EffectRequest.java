/*
 * Restores a draft's transition effects in two phases. requestResources asks the job's draft box
 * provider for a model for each effect id, then downloadResources asks the resource cache for each
 * matched effect and downloads it when the cache calls onStart. Entity states (0 waiting, 4 ready,
 * -1 or -2 failed) are gathered by checkAllEffects, which either writes the list back to the draft
 * and sets 7, or sets 6 so a later execute downloads again. A failed request sets 4, which sends a
 * later execute back to requestResources, and effects that cannot be resolved are dropped from the
 * draft.
 */
package draftbox.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectEntity;
import com.dalveren.sz.sysalia.effects.TransitionEffectHelper;

import java.util.ArrayList;
import java.util.List;

import app.callback4.OutputListener;
import app.cache.manager.CacheManager2;
import app.download2.DownloadListener;
import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import app.capture.marker.ResultCallback;
import app.media.file.MediaWriteAction;
import quaderio.EditPageModel;
import task.TaskExecutor;

/*
* 特效请求任务*/
public class EffectRequest extends DraftBoxBaseRequest {
    /**
     * Sent with each effect id as the second value of every resource key.
     */
    public final String typeCode = "1";
    /**
     * Only the effects matched by the last answered request. Downloads and checkAllEffects work on
     * this list, not on the draft's own list.
     */
    public ArrayList<SSZTransitionEffectData> effectDataList;
    public TransitionEffectHelper effectDownloader;
    /**
     * Counts request attempts and also serves as a generation number. Each request takes
     * ++retryCount, and a callback holding an older number is ignored.
     */
    public int retryCount = 0;

    public EffectRequest(String draftId, EditPageModel draft, DraftBoxNetworkHelper host) {
        super(draftId, draft, host);
        // Without a draft id or a draft the helper stays null, and execute then completes at once
        // with 7.
        if (!TextUtils.isEmpty(draftId) && draft != null) {
            effectDownloader = new TransitionEffectHelper(SysaLiaSupportLibrary.get().getApplicationContext(), 1, draftId, "", draft.getVideoWidth(draftId), draft.getVideoHeight(draftId));
        }
    }

    @Override
    public void execute() {
        // Dispatch by state: 1 and 4 restart from the model request, while 3 and 6 reuse
        // effectDataList and only download again. Other states, such as 2 while a request is in
        // flight, do nothing.
        MediaLog.logDebug("SSZDraftBoxEffectRequest", "execute");
        // No draft, no effects or no helper means there is nothing to restore, so the request
        // completes at once.
        if (draft == null || draft.getTransitionEffectList() == null || draft.getTransitionEffectList().size() <= 0 || effectDownloader == null) {
            updateState(7, true);
        } else if (!FeatureFlags.isFlagLowerQ()) {
            host.setHasNotAvailable(true);
            handleResourceNotExists();
        } else if ((state == 1 || state == 4)) {
            //请求资源信息
            requestResources();
        } else if (state == 3 || state == 6) {
            //下载资源
            downloadResources();
        }
    }

    public void cancel() {
        super.cancel();

        // Releases the download helper. The request's state is not changed here.
        if (effectDownloader != null) {
            effectDownloader.release();
        }
    }

    public void requestResources() {
        MediaLog.logDebug("SSZDraftBoxEffectRequest", "requestResources mEntity=" + draft.getModelEntity());

        if (draft.getTransitionEffectList() != null && draft.getTransitionEffectList().size() > 0) {

            // State 2 is set without a host refresh.
            updateState(2, false);

            ArrayList<SSZTransitionEffectData> dataList = draft.getTransitionEffectList();

            SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(draftId);

            if (mediaJob == null || mediaJob.getDraftBoxProvider() == null) {

                MediaLog.logDebug("SSZDraftBoxEffectRequest", "mediaJob = null || getDraftBoxProvider = null");

                updateState(4, true);

                return;
            }

            List<SSZDraftBoxResource> draftBoxResources = new ArrayList<>();

            // Taken before the callback is built, so the callback can compare it with retryCount
            // when it runs.
            int mHandleIndex = ++retryCount;
            for (SSZTransitionEffectData effectData : dataList) {
                if (effectData == null) {
                    continue;
                } else {
                    // Cleared on every effect so that only those matched by this answer end up
                    // marked as having a result.
                    effectData.setHasRequestResult(false);
                }
                SSZDraftBoxResource draftBoxResource = new SSZDraftBoxResource(effectData.getEffectId(), typeCode);
                // A key equal to one already in the list, by SSZDraftBoxResource equality, is sent
                // only once.
                if (!draftBoxResources.contains(draftBoxResource)) {
                    draftBoxResources.add(draftBoxResource);
                }
            }

            if (draftBoxResources.size() > 0) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "mediaJob.getDraftBoxProvider().mediaRequestEffects draftBoxResources=" + draftBoxResources.toString());
                mediaJob.getDraftBoxProvider().getTransitions(draftBoxResources, new ResultCallback<List<SSZTransitionEffectModel>>() {
                    @Override
                    public void onSuccess(List<SSZTransitionEffectModel> models) {
                        MediaLog.logDebug("SSZDraftBoxEffectRequest", "requestResources result=" + models);
                        // An answer to an older request is dropped.
                        if (mHandleIndex != retryCount) {
                            return;
                        }
                        // Each draft effect takes the returned model of its id; effects without one
                        // are missing and are not downloaded.
                        ArrayList<SSZTransitionEffectData> found = new ArrayList<>();
                        for (SSZTransitionEffectData effectData : dataList) {
                            // An effect without an entity cannot hold a model, so it is skipped
                            // and left out of the download list.
                            if (effectData == null || effectData.getEffectEntity() == null || models == null) {
                                continue;
                            }
                            for (SSZTransitionEffectModel model : models) {
                                if (model != null && TextUtils.equals(model.getEffectId(), effectData.getEffectId())) {
                                    effectData.getEffectEntity().setTransitionEffectModel(model);
                                    effectData.setHasRequestResult(true);
                                    found.add(effectData);
                                    break;
                                }
                            }
                        }
                        // An empty match list is not an error here; downloadResources then drops
                        // every effect from the draft.
                        effectDataList = found;
                        downloadResources();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        MediaLog.logDebug("SSZDraftBoxEffectRequest", "requestResources onFailed code=" + errorCode + ",msg=" + errorMsg);
                        // State 4 lets a later execute send the request again.
                        updateState(4, true);
                    }
                });
            } else {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "draftBoxResources.size() <= 0");
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "mediaJob = null || getDraftBoxProvider = null");
                // Every entry was null, so no request is sent and state 4 is set.
                updateState(4, true);
            }
        }
    }


    //下载资源
    public void downloadResources() {
        MediaLog.logDebug("SSZDraftBoxEffectRequest", "downloadResources");
        // All states are reset to 0 before any cache lookup starts. Otherwise a lookup that
        // answers at once could let checkAllEffects see a later effect still at 4 or -1 from an
        // earlier attempt and finish too soon.
        if (null != effectDataList && effectDataList.size() > 0) {

            //用于判断全部下载完成

            for (SSZTransitionEffectData effectData : effectDataList) {
                SSZTransitionEffectEntity transitionEffectEntity = effectData.getEffectEntity();
                transitionEffectEntity.setState(0);
            }

            for (SSZTransitionEffectData effectData : effectDataList) {

                final SSZTransitionEffectEntity transitionEffectEntity = effectData.getEffectEntity();

                MediaLog.logDebug("SSZDraftBoxEffectRequest", "downloadResources transitionEffectEntity " + transitionEffectEntity.getTransitionEffectModel().toString());

                MediaWriteAction info = new MediaWriteAction.MediaWriteActionBuilder()
                        .withFileName(transitionEffectEntity.getFileName())
                        .withEnabled(true)
                        .withResType(106)
                        .withMd5(transitionEffectEntity.getTransitionEffectModel().getEffectZipMD5())
                        .withUuid(transitionEffectEntity.getTransitionEffectModel().getEffectId())
                        .withResultCallback(new OutputListener() {
                            @Override
                            public void onStart() {

                                // The cache answered through onStart, which the log calls a failed
                                // check: the cached entry is removed and the effect is downloaded,
                                // with its state kept at 0 meanwhile.
                                MediaLog.logDebug("SSZDraftBoxEffectRequest", "cache check fail "+",EffectId=" + transitionEffectEntity.getEffectId());

                                CacheManager2.getInstance().getCacheCore().removeResource(106, transitionEffectEntity.getTransitionEffectModel().getEffectId());

                                transitionEffectEntity.setState(0);

                                downloadEffect(transitionEffectEntity);
                            }

                            @Override
                            public void onOutput(String path) {

                                MediaLog.logDebug("SSZDraftBoxEffectRequest", "cache check success path=" + path+" ,EffectId=" + transitionEffectEntity.getEffectId());

                                // A cached path goes through the same finishing step as a fresh
                                // download.
                                processEffectSuccess(transitionEffectEntity, path);
                            }
                        })
                        .build();

                CacheManager2.getInstance().getCacheCore().useResource(info);

            }
        } else {
            // Reached when the request matched no effect.
            handleResourceNotExists();
        }
    }

    public final void handleResourceNotExists() {
        MediaLog.logDebug("SSZDraftBoxEffectRequest", "handleResourceNotExists");
        //不存在的特效，当作空特效处理
        if (!host.isReleased()) {
            host.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    draft.setTransitionEffectList(new ArrayList<SSZTransitionEffectData>());
                    updateState(7, true);
                }
            });
        }
    }

    public final void processEffectSuccess(final SSZTransitionEffectEntity entity, final String path) {
        MediaLog.logDebug("SSZDraftBoxEffectRequest", "processEffectSuccess path:" + path);
        TaskExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the TaskExecutor pool. Any throw while setting the path or the duration
                // marks the effect -1, so checkAllEffects still sees a final state for it.
                try {
                    entity.setEffectPath(path);

                    effectDownloader.updateEffectDuration(entity);

                    entity.setState(4);

                    checkAllEffects();
                } catch (Throwable e) {
                    MediaLog.logVerbose("SSZDraftBoxEffectRequest", "msg : " + e.getMessage());
                    entity.setState(-1);
                    checkAllEffects();
                }
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "processEffectSuccess end");
            }
        });
    }

    public final void downloadEffect(@NonNull final SSZTransitionEffectEntity entity) {

        DownloadListener listener = new DownloadListener() {
            @Override
            public void onError(String url, long totalSize, long downloadSize, Exception exception) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onError " + "url=" + url + " ,EffectId=" + entity.getEffectId() );

                // onError marks the effect -1 and onComplete marks it -2; checkAllEffects treats
                // both as failed.
                entity.setState(-1);

                checkAllEffects();
            }

            @Override
            public void onStart(String url) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onStart " + "url=" + url + " ,EffectId=" + entity.getEffectId() );
            }

            @Override
            public void onComplete(String url, long downloaded, long totalSize) {

                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onCancel " + "url=" + url + " ,EffectId=" + entity.getEffectId() );

                entity.setState(-2);

                checkAllEffects();
            }

            @Override
            public void onProgress(String url, long totalSize, long downloadSize) {
            }

            @Override
            public void onPaused(String url, long totalSize, long downloadSize) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onPause " + "url=" + url + " ,EffectId=" + entity.getEffectId() );
            }

            // The client reports a finished download through onCancelled(url, total), and one it
            // stopped for another and queued again through onComplete.
            @Override
            public void onCancelled(String url, long totalSize) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onCompleted " + "url=" + url + " ,EffectId=" + entity.getEffectId() );

                // The path is read back from the cache core by type 106 and effect id, not taken
                // from the listener.
                String path = CacheManager2.getInstance().getCacheCore().resourcePath(106, entity.getTransitionEffectModel().getEffectId());

                MediaLog.logDebug("SSZDraftBoxEffectRequest", "onCompleted " + "url=" + url+ " ,path=" + path );

                processEffectSuccess(entity, path);
            }
        };

        // A false return is treated as a failure at once, so checkAllEffects still runs for this
        // effect.
        if (!effectDownloader.downloadEffect(entity, listener)) {
            entity.setState(-1);
            checkAllEffects();
        }
    }

    /**
     * Synchronized because cache, download and TaskExecutor threads all call it. Any state 0 means
     * wait; otherwise all 4 completes with 7 and anything else sets 6. For example, states 4, 0, 4
     * return early and 4, -2, 4 give 6, while a null effectDataList changes nothing.
     */
    public final synchronized void checkAllEffects() {

        boolean isAllSuccess = true;
        boolean isHavePending = false;
        if (effectDataList != null) {
            for (SSZTransitionEffectData effectData : effectDataList) {
                SSZTransitionEffectEntity entity = effectData.getEffectEntity();
                if (isAllSuccess && entity.getState() == 4) {
                    isAllSuccess = true;
                } else {
                    isAllSuccess = false;
                }

                if (isHavePending || entity.getState() == 0) {
                    isHavePending = true;
                } else {
                    isHavePending = false;
                }
            }

            if (isHavePending) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "checkAllEffectExists 还有资源在下载中");
                return;
            }

            if (isAllSuccess) {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "checkAllEffectExists 全部下载完成");
                // Only here does the draft receive the matched list, so unmatched effects are
                // dropped from it.
                draft.setTransitionEffectList(effectDataList);
                updateState(7, true);
            } else {
                MediaLog.logDebug("SSZDraftBoxEffectRequest", "checkAllEffectExists 部分下载失败");
                updateState(6, true);
            }
        }
    }

    @Override
    public String getType() {
        return "effect";
    }
}
