/*
 * Prepares the draft's non-text stickers before the draft is reopened, and reports one combined
 * state for the request. requestStickerResources marks every non-text sticker with draft state 2
 * and sends their ids to the job's draft box provider. Once the provider answers, it collects
 * those stickers into stickerEntities on the host's handler. downloadResources then sends GIF
 * stickers through DownloadManager, skipping any already cached, and sends the others through
 * SSZMediaImageLoader on a background task. A sticker that finishes sets its own draft state to 7
 * or 6 and calls checkAllStickerState. That method waits until no sticker is pending, then
 * finishes the request with 7 only if all of them succeeded.
 */
package draftbox.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerModel;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.cache.manager.CacheManager2;
import app.capture.marker.ResultCallback;
import app.download.DownloadManager;
import app.log3.MediaLog;
import tasks.TaskExecutor2;
import media.thumbnail.ImageTarget;
import quaderio.EditPageModel;

public class StickerRequest extends DraftBoxBaseRequest {

    private static final String TAG = "SSZDraftBoxStickerRequest";

    /**
     * Rebuilt on each successful provider answer, and holds only the non-text stickers whose
     * StickerVm is not null; checkAllStickerState judges completion over exactly this list.
     */
    public List<StickerCompressEntity> stickerEntities;
    public int requestCount = 0;
    /**
     * Keeps a strong reference to every image target created by downloadImage for as long as the
     * request lives.
     */
    public List<ImageTarget> imageTargets = new ArrayList<>();

    public StickerRequest(String draftId, EditPageModel model, DraftBoxNetworkHelper helper) {
        super(draftId, model, helper);
    }

    @Override
    public String getType() {
        return "sticker";
    }

    @Override
    public void execute() {
        MediaLog.logDebug(TAG, "execute modelAdapter=" + draft);
        // A draft with no sticker list, or an empty one, has nothing to prepare and finishes at
        // once.
        if (draft != null && draft.getMediaRenderEntity() != null && draft.getMediaRenderEntity().getStickerCompressEntityList() != null && draft.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
            MediaLog.logDebug(TAG, "execute mEntity=" + draft.getModelEntity());
            // The same state routing as the other draft box requests: 1 or 4 start with the
            // provider lookup, 3 or 6 retry only the downloads.
            if (state == 1 || state == 4) {
                requestStickerResources();
            } else if (state == 3 || state == 6) {
                downloadResources();
            }
        } else {
            this.updateState(7, true);
        }
    }

    // 所有贴纸都处于 7（成功）或 6（失败）时才汇总结果
    public final synchronized void checkAllStickerState() {
        // With a null or empty list the method returns without changing the request state.
        if (stickerEntities != null && stickerEntities.size() > 0) {
            boolean isAllDone = true;
            boolean inDownloading = false;
            for (StickerCompressEntity stickerEntity : stickerEntities) {
                // Once one sticker is not 7, isAllDone stays false for the rest of the loop, so it
                // ends true only if every sticker is 7.
                if (isAllDone && stickerEntity.getDraftState() == 7) {
                    isAllDone = true;
                } else {
                    isAllDone = false;
                }

                // Once set, inDownloading stays true, so any sticker in a state other than 7 or 6
                // keeps the request waiting. For example, [7, 2] waits, [7, 7] finishes as 7, and
                // [7, 6, 7] finishes as 6.
                if (inDownloading || (stickerEntity.getDraftState() != 7 && stickerEntity.getDraftState() != 6)) {
                    inDownloading = true;
                } else {
                    inDownloading = false;
                }
            }

            if (inDownloading) {
                MediaLog.logDebug(TAG, "checkAllStickerState 还有资源在下载中");
                return;
            }
            if (isAllDone) {
                MediaLog.logDebug(TAG, "checkAllEffectExists 全部下载完成");
                this.updateState(7, true);
            } else {
                MediaLog.logDebug(TAG, "checkAllEffectExists 部分下载失败");
                this.updateState(6, true);
            }
        }
    }

    public final void downloadGif(StickerCompressEntity entity) {
        GifStickerVm vm = ((GifStickerVm) entity.getStickerVm());
        String url = vm.url;
        // An empty cache path means the GIF is not cached yet and must be downloaded; a non-empty
        // path counts as done with no network call.
        String gifCachePath = CacheManager2.getInstance().getCacheCore().resourcePath(103, url);
        MediaLog.logDebug(TAG, "downloadGif stickerId=" + vm.id + " ,url=" + url + " ,path=" + gifCachePath);
        if (TextUtils.isEmpty(gifCachePath)) {
            GifDownloadCallback callback = new GifDownloadCallback(this, entity);
            DownloadManager.getInstance().download(103, url, callback);
        } else {
            // This runs synchronously inside the downloadResources loop, so later stickers still
            // have state 2 and the check returns early; only the sticker that finishes last
            // settles the request.
            entity.setDraftState(7);
            checkAllStickerState();
        }
    }

    public final void downloadImage(StickerCompressEntity entity) {
        ImageStickerVm vm = (ImageStickerVm) entity.getStickerVm();
        MediaLog.logDebug(TAG, "downloadImage stickerId=" + vm.id + " ,url=" + vm.url);
        // The load starts from a background task. Its callbacks set this sticker's state and then
        // re-check the whole set.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                MediaLog.logDebug(TAG, "downloadImage post start " + vm.id + " ,url=" + vm.url);
                // Each callback sets only its own sticker's state, then re-checks the whole set,
                // so the last image to load or fail decides the request state.
                ImageTarget imageTarget = new ImageTarget() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        MediaLog.logDebug(TAG, "downloadImage success stickerId=" + vm.id + " ,url=" + vm.url);
                        entity.setDraftState(7);
                        checkAllStickerState();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        MediaLog.logDebug(TAG, "downloadImage failed stickerId=" + vm.id + " ,url=" + vm.url);
                        entity.setDraftState(6);
                        checkAllStickerState();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        MediaLog.logDebug(TAG, "downloadImage onLoadStarted stickerId=" + vm.id + " ,url=" + vm.url);
                    }
                };
                imageTargets.add(imageTarget);
                // The application context is used because the load runs on a background task
                // rather than within a view.
                SSZMediaImageLoader.getLoader(SysaLiaSupportLibrary.get().getApplicationContext())
                        .load(vm.url)
                        .loadIntoTarget(imageTarget);
            }
        });
    }

    public void downloadResources() {
        MediaLog.logDebug(TAG, "downloadResources");
        if (stickerEntities != null && stickerEntities.size() > 0) {
            for (final StickerCompressEntity entity : stickerEntities) {
                // Any StickerVm that is not a GifStickerVm is treated as an ImageStickerVm, and
                // downloadImage casts it to that type.
                if (entity.getStickerVm() instanceof GifStickerVm) {
                    downloadGif(entity);
                } else {
                    downloadImage(entity);
                }
            }
        } else {
            updateState(7, true);
        }
    }

    /**
     * Holds the request only through a WeakReference, so a pending GIF download does not keep the
     * request alive; once the request has been collected, results are logged and dropped.
     */
    public static class GifDownloadCallback implements DownloadManager.GifLoadCallback {
        public WeakReference<StickerRequest> ownerRef;
        public StickerCompressEntity entity;

        public GifDownloadCallback(StickerRequest request, StickerCompressEntity entity) {
            this.ownerRef = new WeakReference<>(request);
            this.entity = entity;
        }

        @Override
        public void onStart() {
            MediaLog.logDebug(TAG, "downloadGif onStart");
        }

        /**
         * Pause and resume do not change any sticker state, so a paused GIF keeps the request
         * waiting until cancel, error or success arrives.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onCancel() {
            MediaLog.logDebug(TAG, "downloadGif onCancel begin");
            // Cancel is counted like an error: the sticker becomes 6, so the request can end with
            // 6 once no sticker is pending.
            if (ownerRef != null && ownerRef.get() != null) {
                GifStickerVm vm = (GifStickerVm) entity.getStickerVm();
                MediaLog.logDebug(TAG, "downloadGif stickerId=" + vm.id + " ,url=" + vm.url );
                StickerRequest ownerRequest = this.ownerRef.get();
                entity.setDraftState(6);
                ownerRequest.checkAllStickerState();
            }
            MediaLog.logDebug(TAG, "downloadGif onCancel end");
        }

        @Override
        public void onError() {
            MediaLog.logDebug(TAG, "downloadGif onError begin");
            if (ownerRef != null && ownerRef.get() != null) {
                GifStickerVm vm = (GifStickerVm) entity.getStickerVm();
                MediaLog.logDebug(TAG, "downloadGif stickerId=" + vm.id + " ,url=" + vm.url );
                StickerRequest ownerRequest = this.ownerRef.get();
                entity.setDraftState(6);
                ownerRequest.checkAllStickerState();
            }
            MediaLog.logDebug(TAG, "downloadGif onError end");
        }

        @Override
        public void onSuccess(String path) {
            MediaLog.logDebug(TAG, "downloadGif onCompleted begin");
            if (ownerRef != null && ownerRef.get() != null) {
                GifStickerVm vm = (GifStickerVm) entity.getStickerVm();
                MediaLog.logDebug(TAG, "downloadGif stickerId=" + vm.id + " ,url=" + vm.url + " ,path=" + path);
                StickerRequest ownerRequest = this.ownerRef.get();
                entity.setDraftState(7);
                ownerRequest.checkAllStickerState();
            }
            MediaLog.logDebug(TAG, "downloadGif onCompleted end");
        }
    }

    public void requestStickerResources() {
        // The list comes from the draft's render entity; stickers whose StickerVm is null are
        // removed from it through the iterator.
        List<StickerCompressEntity> stickerList = draft.getMediaRenderEntity().getStickerCompressEntityList();
        Iterator<StickerCompressEntity> iterator = stickerList.iterator();
        List<SSZDraftBoxResource> list = new ArrayList<>();
        while (iterator.hasNext()) {
            StickerCompressEntity stickerEntity = iterator.next();
            final StickerVm stickerVm = stickerEntity.getStickerVm();
            if (stickerVm != null) {
                // These flags are set on every sticker, text included, before the text check, so
                // text stickers are prepared for display too, though nothing is fetched for them.
                stickerVm.addFromDraft = true;
                stickerVm.hideSticker = draft.isAudioEnabled();
                stickerVm.controlVisibile = true;
                stickerVm.hasInit = false;
                stickerVm.defaultVisibile = View.INVISIBLE;
                if (StickerType.Text.code == stickerVm.getType()) {
                    continue;
                }

                // The resource is keyed by sticker id; the contains check keeps an entry that is
                // equal to one already listed from being added twice.
                final SSZDraftBoxResource resource = new SSZDraftBoxResource(stickerVm.id, "");
                if (!list.contains(resource)){
                    list.add(resource);
                }
                // State 2 marks the sticker as pending, so checkAllStickerState treats it as still
                // in progress until its download callback runs.
                stickerEntity.setDraftState(2);
            } else {
                iterator.remove();
            }
        }

        // If every sticker was text or had no StickerVm, there is nothing to look up and the
        // request finishes as 7.
        if (list.size() > 0) {
            requestCount++;
            SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(this.draftId);
            if (mediaJob != null && mediaJob.getDraftBoxProvider() != null) {
                mediaJob.getDraftBoxProvider().getStickers(list,
                        new ResultCallback<List<SSZMediaStickerModel>>() {
                            @Override
                            public void onSuccess(final List<SSZMediaStickerModel> stickerModels) {
                                MediaLog.logDebug(TAG, "requestStickerResources result=" + stickerModels);
                                if (!host.isReleased()) {
                                    host.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Release is checked again because the host may be
                                            // released between posting and running.
                                            if (!host.isReleased()) {
                                                if (stickerModels != null) {
                                                    // stickerEntities is built from the draft's list
                                                    // rather than from the returned models, with the
                                                    // same text and null filter used when the request
                                                    // was built, and each entry is reset to 2 before
                                                    // downloading.
                                                    StickerRequest.this.stickerEntities = new ArrayList<>();
                                                    for (StickerCompressEntity checkInfo : stickerList) {
                                                        if (checkInfo != null && checkInfo.getStickerVm() != null
                                                                && StickerType.Text.code != checkInfo.getStickerVm().getType()) {
                                                            MediaLog.logDebug(TAG, "requestStickerResources id=" + checkInfo.getStickerVm().id);
                                                            StickerRequest.this.stickerEntities.add(checkInfo);
                                                            checkInfo.setDraftState(2);
                                                        }
                                                    }
                                                    downloadResources();
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                MediaLog.logDebug(TAG, "requestStickerResources onFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                                // Failure leaves state 4, which a later execute routes back to
                                // requestStickerResources. This call passes false where the other
                                // calls pass true.
                                StickerRequest.this.updateState(4, false);
                            }
                        });
            } else {
                MediaLog.logDebug(TAG, "requestStickerResources no draft box provider");
                StickerRequest.this.updateState(4, true);
            }
        } else {
            updateState(7, true);
        }
    }
}
