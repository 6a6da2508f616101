/*
 * Restores a draft's magic effect. requestResources asks the job's draft box provider for the
 * model of the draft's magic id and tab id. downloadResources copies the fetched zip url and md5
 * onto the draft's magic entity, asks the resource cache for it and downloads when the cache has
 * no usable copy. A found or downloaded file sets the entity's magic path and completes with 7,
 * while a failed request sets 4 and a failed download sets 6, which steer the next execute back to
 * the request or to the download. A magic that cannot be resolved is removed from the draft, and
 * the request completes.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource;
import com.dalveren.sz.sysalia.magic.MagicEffectHelper;
import com.dalveren.sz.sysalia.magic.MagicEffectMemoryCache;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.ArrayList;
import java.util.List;

import app.callback4.OutputListener;
import app.cache.manager.CacheManager2;
import app.download2.DownloadListener;
import app.log3.MediaLog;
import app.capture.marker.ResultCallback;
import app.media.file.MediaWriteAction;
import quaderio.EditPageModel;

public class MagicRequest extends DraftBoxBaseRequest {
    /**
     * Taken from MagicEffectMemoryCache for this draft id. It is null when the draft id is empty
     * or the draft is null, and execute then completes at once.
     */
    public MagicEffectHelper magicDownloader;
    /**
     * Set by the last successful request; downloadResources needs it to be non-null.
     */
    public SSZMediaMagicModel magicModel;
    
    public MagicRequest(String draftId, EditPageModel draft, DraftBoxNetworkHelper host) {
        super(draftId, draft, host);

        if (!TextUtils.isEmpty(draftId) && draft != null) {
            magicDownloader = MagicEffectMemoryCache.getInstance().getMagicHelper(1, 2, draftId, SysaLiaSupportLibrary.get().getApplicationContext());
        }
    }

    @Override
    public void execute() {
        // A draft without a magic entity or model has nothing to restore. States 1 and 4 request
        // the model, 3 and 6 only download again, and other states do nothing.
        if (draft.getMagicEffectEntity() == null || draft.getMagicEffectEntity().getMediaMagicModel() == null || magicDownloader == null) {
            updateState(7, true);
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
        // Releases the helper without changing state.
        if (magicDownloader != null) {
            magicDownloader.release();
        }
    }

    public void requestResources() {
        MediaLog.logDebug("SSZDraftBoxMagicRequest","requestResources");

        if (draft.getMagicEffectEntity() != null && draft.getMagicEffectEntity().getMediaMagicModel() != null) {

            MediaLog.logDebug("SSZDraftBoxMagicRequest","requestResources entity"+draft.getModelEntity());

            // State 2 is set without a host refresh.
            updateState(2, false);

            String magicId = draft.getMagicEffectEntity().getMediaMagicModel().getMagicId();
            String magicTabId = draft.getMagicEffectEntity().getMediaMagicModel().getMagicTabId();

            MediaLog.logDebug("SSZDraftBoxMagicRequest", "requestResources magicId="+magicId+" ,magicTabId="+magicTabId);

            // Set before the id check, so it stays set even when the magic is dropped afterwards.
            draft.getMagicEffectEntity().setShouldScrollToDefaultMagic(true);

            // Both ids are needed for the resource key; if either is empty, the magic is dropped
            // from the draft.
            if (!TextUtils.isEmpty(magicId) && !TextUtils.isEmpty(magicTabId)) {

                SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(draftId);

                if (mediaJob == null || mediaJob.getDraftBoxProvider() == null) {
                    MediaLog.logDebug("SSZDraftBoxMagicRequest", "mediaJob = null || getDraftBoxProvider = null");
                    updateState(4, true);
                    return;
                }

                List<SSZDraftBoxResource> draftBoxResources = new ArrayList<>();
                // The tab id fills the key's second slot, where effect requests send their type
                // code.
                draftBoxResources.add(new SSZDraftBoxResource(magicId, magicTabId));
                mediaJob.getDraftBoxProvider().getMagics(draftBoxResources, 1, new ResultCallback<List<SSZMediaMagicModel>>() {
                    @Override
                    public void onSuccess(List<SSZMediaMagicModel> models) {
                        MediaLog.logDebug("SSZDraftBoxMagicRequest", "requestResources result=" + models);
                        // Only the first model is used; none means the magic is not available,
                        // which downloadResources handles by dropping it from the draft.
                        magicModel = models != null && !models.isEmpty() ? models.get(0) : null;
                        downloadResources();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        MediaLog.logDebug("SSZDraftBoxMagicRequest", "requestResources onFailed code=" + errorCode + ",msg=" + errorMsg);
                        updateState(4, true);
                    }
                });

            } else {
                handleResourceNotExists();
            }
        }
    }

    public void downloadResources() {
        MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadResources");
        if (magicModel != null && draft.getMagicEffectEntity() != null) {
            final SSZMediaMagicEffectEntity entity = draft.getMagicEffectEntity();
            // The draft entity takes the fetched zip url and md5 before the cache lookup, which is
            // built from that entity.
            entity.getMediaMagicModel().setMagicZipUrl(magicModel.getMagicZipUrl());
            entity.getMediaMagicModel().setMagicZipMD5(magicModel.getMagicZipMD5());
            // State 5 is set without a refresh; the host is refreshed later on 7 or 6.
            updateState(5, false);

            MediaWriteAction info = new MediaWriteAction.MediaWriteActionBuilder()
                    .withFileName(entity.getFileName())
                    .withEnabled(entity.getNeedUnzip() == 1)
                    .withResType(102)
                    .withMd5(entity.getZipMd5())
                    .withUuid(entity.getUuid())
                    .withResultCallback(new OutputListener() {
                        @Override
                        public void onStart() {
                            MediaLog.logDebug("SSZDraftBoxMagicRequest", "handleMagicClick#downloadResources");
                            // onStart starts a download, and an empty path from onOutput is
                            // handled the same way.
                            downloadMagic();
                        }

                        @Override
                        public void onOutput(String path) {
                            MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadResources#onCheckedSuccess path="+path);
                            if (!TextUtils.isEmpty(path)) {
                                // The stored path is built by the helper from the entity and the
                                // cache path, not used as the cache path unchanged.
                                entity.setMagicPath(magicDownloader.buildMagicPath(entity, path));
                                updateState(7, true);
                            } else {
                                downloadMagic();
                            }
                        }
                    })
                    .build();

            CacheManager2.getInstance().getCacheCore().useResource(info);


        } else {
            handleResourceNotExists();
        }
    }

    public final void handleResourceNotExists() {
        //资源不存在时清空魔法特效
        MediaLog.logDebug("SSZDraftBoxMagicRequest", "handleResourceNotExists");
        // The draft's magic is removed and 7 is set on the host handler thread; nothing happens if
        // the host is released.
        if (!host.isReleased()) {
            host.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    draft.setMagicEffectEntity(null);
                    updateState(7, true);
                }
            });
        }
    }

    public final void downloadMagic() {

        MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic");

        // Any cached entry for the entity's uuid is removed before the download is queued.
        CacheManager2.getInstance().getCacheCore().removeResource(102, draft.getMagicEffectEntity().getUuid());

        final SSZMediaMagicEffectEntity entity = draft.getMagicEffectEntity();

        magicDownloader.enqueueDownload(entity, new DownloadListener() {
            @Override
            public void onError(String url, long totalSize, long downloadSize, Exception exception) {
                MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic onError url=" + url);
                // onError and onComplete both set 6, so the next execute downloads again.
                updateState(6, true);
            }

            @Override
            public void onStart(String url) {
                MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic onStart url=" + url);
            }

            @Override
            public void onComplete(String url, long downloaded, long totalSize) {
                MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic onCancel url=" + url);
                updateState(6, true);
            }

            @Override
            public void onProgress(String url, long totalSize, long downloadSize) {

            }

            @Override
            public void onPaused(String url, long totalSize, long downloadSize) {
            }

            // The client reports a finished download through onCancelled(url, total), and one it
            // stopped for another and queued again through onComplete.
            @Override
            public void onCancelled(String url, long totalSize) {
                MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic onCompleted url=" + url);
                // On success the path comes from the helper's RetrieveMagicPath, not from the
                // listener arguments.
                if (entity != null) {

                    String path = magicDownloader.RetrieveMagicPath(entity);

                    MediaLog.logDebug("SSZDraftBoxMagicRequest", "downloadMagic onCompleted path="+path);

                    entity.setMagicPath(path);

                    updateState(7, true);
                }

            }
        });
    }


    @Override
    public String getType() {
        return "magic";
    }
}
