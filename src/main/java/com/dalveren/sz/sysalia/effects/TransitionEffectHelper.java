/*
 * Fetches the transition effect list for one job and brings a chosen effect's files onto the
 * device. fetchEffectList asks the job's effects provider for models, wraps them as entities,
 * stores them in the shared TransitionEffectCache keyed by type and lastEffectId, and reports them
 * through HelperCallback. checkAndApply runs a background cache lookup for resource type 106. A
 * hit sets the entity's path and duration. A miss removes the stale entry and enqueues a download
 * on the DownloadClient that the shared cache holds as its listener. Every callback result passes
 * through dispatch to the main thread, where item states 2, 4, -2 and -1 are sent back to the
 * view.
 */
package com.dalveren.sz.sysalia.effects;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.manager.CacheManager2;
import app.callback4.OutputListener;
import provider.EffectsCallback;
import app.download2.DownloadClient;
import app.download2.DownloadListener;
import app.download2.DownloadRequest;
import app.download2.DownloadTask2;
import app.ids3.MediaConfigUtil;
import app.image3.SafeRunnable2;
import app.log3.MediaLog;
import app.media.file.MediaWriteAction;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaTimeRecorder;
import app.media.transition.TransitionEffectCache;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import task.TaskExecutor;
import thread.MainThreadExecutor;
import runtime.AppRuntimeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TransitionEffectHelper {
  public void setListener(HelperCallback callback) {
    this.callback = callback;
  }

  /**
   * Every call the helper makes on this interface goes through dispatch, so implementations run on
   * the main thread and may touch views.
   */
  public interface HelperCallback {
    void onEffectSelect(SSZTransitionEffectEntity effectEntity, int index);

    void onEffectStateChanged(int state, SSZTransitionEffectEntity effectEntity, int index);

    void onEffectListLoaded(List<SSZTransitionEffectEntity> effects);

    void onEffectListFailed();
  }

    private static final String MEDIA_EFFECT_PAGE = "media_effect_page";
    /**
     * Shared singleton used both as the effect-list cache and as the holder of the download
     * client, which all helpers share.
     */
    public TransitionEffectCache downloadManager;
    public String logTag = "SSZTransitionEffectHelper";
    public int type;
    /**
     * Starts as "-1". It forms part of the cache key and is passed to the provider when fetching.
     */
    public String lastEffectId = "-1";
    public HelperCallback callback;
    public String jobId;
    public String pageId;

    /**
     * width and height are kept only to pick the effect's JSON in updateEffectDuration.
     * initDownloadManager makes sure a download client exists before any download can be
     * requested.
     */
    public TransitionEffectHelper(Context context, int type, String businessId, String sessionId, int width, int height) {
        this.jobId = businessId;
        this.pageId = sessionId;
        this.type = type;
        this.context = context;
        this.width = width;
        this.height = height;
        initDownloadManager();
    }

    public String getSelectedEffectId() {
        return lastEffectId;
    }

    /**
     * Runs off the main thread. It asks the cache core for the effect's resource, identified by
     * type 106, file name, zip MD5 and effect id, and lets CacheCheckCallback decide between
     * applying a cached copy and downloading.
     */
    private class EffectDownloadTask implements Runnable {
        private TransitionEffectHelper helper;
        private SSZTransitionEffectEntity entity;
        private int index, state;

        public EffectDownloadTask(TransitionEffectHelper helper, SSZTransitionEffectEntity entity, int index, int state) {
            this.helper = helper;
            this.entity = entity;
            this.index = index;
            this.state = state;
        }

        private class CacheCheckCallback implements OutputListener{
            private final EffectDownloadTask owner;

            CacheCheckCallback(EffectDownloadTask owner) {
                this.owner = owner;
            }

            /**
             * Does nothing, not even set the path, when no callback is registered. currentState is
             * the state at tap time, so only a tap on an already-ready item (state 4) also selects
             * it; a cache hit for any other state just marks the item ready.
             */
            private void applyDownloadedEffect(SSZTransitionEffectEntity effectEntity, String cachePath,
                                               int effectIndex, int currentState) {
              if (helper.getListener() != null) {
                effectEntity.setEffectPath(cachePath);
                owner.helper.updateEffectDuration(effectEntity);
                helper.getListener()
                    .onEffectStateChanged(4, effectEntity, effectIndex);
                if (currentState == 4) {
                  helper.getListener().onEffectSelect(effectEntity, effectIndex);
                }
              }
            }

            /**
             * The cache core's onStart is treated as a cache miss. The old entry for this effect
             * id is removed before the download, so it does not linger next to the fresh copy.
             */
            @Override
            public void onStart() {
                MediaLog.logDebug(helper.logTag, "cache check fail");
                CacheManager2.getInstance().getCacheCore()
                        .removeResource(106,
                                entity.getTransitionEffectModel().getEffectId());
                helper.startDownload(entity, index);
            }

            @Override
            public void onOutput(String path) {
                MediaLog.logDebug(helper.logTag, "cache check success");
                helper.dispatch(
                    () -> applyDownloadedEffect(entity, path, index, state));
            }
        }

        @Override
        public void run() {
            MediaWriteAction action = new MediaWriteAction.MediaWriteActionBuilder()
                    .withFileName(entity.getFileName())
                    .withEnabled(true)
                    .withResType(106)
                    .withMd5(entity.getTransitionEffectModel().getEffectZipMD5())
                    .withUuid(entity.getTransitionEffectModel().getEffectId())
                    .withResultCallback(new CacheCheckCallback(this))
                    .build();

            CacheManager2.getInstance().getCacheCore().useResource(action);
        }
    }

    /**
     * The model is captured once and shared by all callback branches below, which use it for
     * timing records and event reports.
     */
    public final void startDownload(SSZTransitionEffectEntity effectEntity, int index) {
        SSZTransitionEffectModel model = effectEntity.getTransitionEffectModel();
        downloadEffect(effectEntity, new DownloadListener() {
            @Override
            public void onStart(String url) {
                MediaLog.logDebug(logTag, "start downLoad TransitionEffect :" + url);
                dispatch(() -> notifyStarted(model, effectEntity, index));
            }

            @Override
            public void onPaused(String url, long current, long total) {
                MediaLog.logDebug(logTag, "pause downLoad TransitionEffect :" + url);
                MediaLog.logDebug(logTag, "pause downLoad TransitionEffect current progress : " + current + " || total = " + total);
            }

            @Override
            public void onProgress(String url, long current, long total) {

            }

            // The client reports a finished download through onCancelled(url, total), and one it
            // stopped for another and queued again through onComplete.
            @Override
            public void onCancelled(String url, long total) {
                MediaLog.logDebug(logTag, "Completed downLoad TransitionEffect");
                // The cached list's copy of the state is marked ready before the main-thread
                // hand-off. It uses the same type and lastEffectId key as the cached list, so a
                // later loadEffects served from the cache shows the item as ready.
                downloadManager.updateEffectState(type, lastEffectId,
                        model.getEffectId(),
                        4);

                dispatch(() -> handleDownloadComplete(model, effectEntity, index));
            }

            // Starts the download timer, then tells the view the item is downloading (state 2).
            private void notifyStarted(SSZTransitionEffectModel model,
                                       SSZTransitionEffectEntity effectEntity, int index) {
                if (model != null) {
                    MediaTimeRecorder.getInstance()
                            .startRecordResourceDownload(jobId, model.getEffectId(), "effects");
                }
              if (getListener() != null) {
                getListener()
                    .onEffectStateChanged(2, effectEntity, index);
              }
                EventReporter.getInstance().reportFaceDetect(
                        MediaConfigUtil.getBusinessId(jobId), MEDIA_EFFECT_PAGE, pageId, jobId, model.getEffectId());
            }

            private void handleDownloadComplete(SSZTransitionEffectModel model,
                                                SSZTransitionEffectEntity effectEntity,
                                                int index) {
                // The path is the cache core's resource path for type 106 and this effect id,
                // where the downloaded zip was unpacked. It must be set before
                // updateEffectDuration, which reads the effect JSON through the entity.
                effectEntity.setEffectPath(CacheManager2.getInstance().getCacheCore()
                        .resourcePath(106,
                                model.getEffectId()));
                updateEffectDuration(effectEntity);
                if (getListener() != null) {
                    getListener().onEffectStateChanged(4, effectEntity, index);
                }
                    EventReporter.getInstance().reportNetworkStatus(MediaConfigUtil.getBusinessId(jobId),
                            MEDIA_EFFECT_PAGE, pageId, jobId, model.getEffectId());
                    // The timer is stopped before the duration is uploaded, so the upload carries
                    // the finished measurement.
                    MediaTimeRecorder.getInstance().stopRecordResourceDownload(jobId, model.getEffectId());
                    MediaTimeRecorder.getInstance().uploadItemDownloadDuration(jobId, model.getEffectId(),
                            MEDIA_EFFECT_PAGE, pageId);
                }

            @Override
            public void onComplete(String url, long current, long total) {
                MediaLog.logDebug(logTag, "cancel downLoad TransitionEffect : " + url);
                dispatch(() -> notifyCancelled(effectEntity, index));
            }

            private void notifyCancelled(SSZTransitionEffectEntity effectEntity,
                                          int index) {
              // State -2 makes the item tappable again, since onEffectClick accepts -2.
              if (getListener() != null) {
                getListener()
                    .onEffectStateChanged(-2, effectEntity, index);
              }
            }

            @Override
            public void onError(String url, long current, long total, Exception e) {
                MediaLog.logDebug(logTag, "error downLoad TransitionEffect");
                dispatch(() -> notifyFailed(effectEntity, index, model, e));
            }

            private void notifyFailed(SSZTransitionEffectEntity effectEntity, int index,
                                      SSZTransitionEffectModel model, Exception e) {
              // State -1 also leaves the item tappable for a new attempt. The exception is passed
              // on as the failure reason.
              if (getListener() != null) {
                getListener()
                    .onEffectStateChanged(-1, effectEntity, index);
              }
                EventReporter.getInstance()
                        .reportCameraParams(MediaConfigUtil.getBusinessId(jobId), MEDIA_EFFECT_PAGE, pageId,
                                jobId, model.getEffectId());
                MediaTimeRecorder.getInstance()
                        .uploadItemDownloadFailReason(jobId, model.getEffectId(), "effects", e, MEDIA_EFFECT_PAGE, pageId);
            }
        });
    }

    private HelperCallback getListener() {
        return callback;
    }

    /**
     * Generates the directory that is passed to the download request as its target for resource
     * type 106.
     */
    public final String getEffectDir(SSZTransitionEffectModel resource) {
        return CacheManager2.getInstance().getCacheCore().generateResourcePath(106, resource.getEffectId());
    }

    /**
     * Any timing record already running for this effect is cancelled before a new attempt, so
     * timings from an abandoned attempt are not mixed in. The cache check then runs in the
     * background.
     */
    public void checkAndApply(SSZTransitionEffectEntity entity, int index, int state) {
        if (entity != null) {
            MediaTimeRecorder.getInstance().cancelRecordItemDownload(jobId, entity.getEffectId());
        }
        runInBackground(new EffectDownloadTask(this, entity, index, state));
    }

    /**
     * Creates the client only when the shared cache holds none, so every helper reuses one client
     * until release clears it and the next helper builds a new one.
     */
    public final void initDownloadManager() {
        downloadManager = TransitionEffectCache.getInstance();
        if (downloadManager.getListener() == null) {
            DownloadClient client = new DownloadClient(AppRuntimeConfig.getInstance().getNetworkConfig().getClient(), 5);
            client.setReplaceIndex(4);
            downloadManager.setListener(client);
        }
    }

    public Context context;
    public int width, height;

    /**
     * When the job or its provider is missing, only a log line is written and neither list
     * callback fires, so the caller's loading state stays as it is.
     */
    public void fetchEffectList() {
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job != null && job.getEffectsProvider() != null) {
            // The answer is kept for the page's next visit and handed to the page waiting for it.
            job.getEffectsProvider().fetchTransitionEffects(lastEffectId, type, new EffectsCallback() {
                @Override
                public void onSuccess(List<SSZTransitionEffectModel> models) {
                    // The models are wrapped on the provider's thread. An empty answer gives an
                    // empty list, which is cached and delivered like any other.
                    List<SSZTransitionEffectEntity> effects = new ArrayList<>();
                    for (SSZTransitionEffectModel model : models) {
                        effects.add(new SSZTransitionEffectEntity(model));
                    }
                    dispatch(() -> {
                        downloadManager.putEffectList(type, lastEffectId, effects);
                        if (getListener() != null) {
                            getListener().onEffectListLoaded(effects);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    dispatch(() -> {
                        if (getListener() != null) {
                            getListener().onEffectListFailed();
                        }
                    });
                }
            });
        } else {
            MediaLog.logDebug(logTag, "job == null || job.getEffectsProvider() = null");
        }
    }

    /**
     * Returns false and enqueues nothing when the entity has no file name. startDownload ignores
     * the result, so the item's state then does not change.
     */
    public boolean downloadEffect(SSZTransitionEffectEntity entity, DownloadListener downloadCallback) {
        MediaLog.logDebug(logTag, "download effect");
        String fileName = entity.getFileName();
        SSZTransitionEffectModel effectResource = entity.getTransitionEffectModel();
        String effectDir = getEffectDir(effectResource);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String url = entity.getTransitionEffectModel().getEffectZipUrl();
        // Downloads the whole file (offset 0) into the generated effect directory. The zip MD5
        // goes along as extra info, and the archive is unpacked after download.
        DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(url)
                .setFileName(fileName)
                .setStartOffset(0L)
                .setType(106)
                .setSource(effectResource.getEffectId())
                .setExtraInfo(effectResource.getEffectZipMD5())
                .setDirectory(effectDir)
                .setNeedUnzip(true)
                .build();


        DownloadTask2 task = downloadManager.getListener().createTask(request);
        downloadManager.getListener().enqueue(task, downloadCallback);
        return true;
    }

    /**
     * Resets the shared client and removes it from the cache, so downloads queued by any helper
     * stop being served by it and the next helper creates a fresh client.
     */
    public void release() {
        if (downloadManager.getListener() != null) {
            MediaLog.logDebug(logTag, "release download client");
            downloadManager.getListener()
                    .reset(false);
            downloadManager.setListener(null);
        }
    }

    public final void runOnMainThread(Runnable callback) {
        // Already on the main looper, the runnable runs at once, so callers on the main thread get
        // their callback synchronously, before dispatch returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            MainThreadExecutor.getInstance().post(new SafeRunnable2(callback));
        }
    }

    private void dispatch(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public final void runInBackground(Runnable effectDownloadTask) {
        // The Callable returns null because only the side effect matters; the task reports its
        // result through CacheCheckCallback.
        TaskExecutor.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(effectDownloadTask).run();
                return null;
            }
        });
    }

    /**
     * Entities without a model are skipped. The duration comes from rendering the effect's JSON
     * chosen for this helper's width and height.
     */
    public void updateEffectDuration(SSZTransitionEffectEntity effectEntity) {
    if (effectEntity == null || effectEntity.getTransitionEffectModel() == null) {
      return;
    }
    SSZMediaTemplateRender templateRender = new SSZMediaTemplateRender();
    templateRender.setJsonPath(effectEntity.getEffectJsonPath(width, height));
    // The renderer reports microseconds and toMillis truncates, so 1,500,000 µs becomes 1500 ms
    // and 1,499,999 µs becomes 1499 ms.
    long effectTime = TimeUnit.MICROSECONDS.toMillis(templateRender.getDurationMicroTime());
    MediaLog.logDebug(logTag, "entity = " + effectEntity.getTransitionEffectModel().getEffectId() + " updateEffectTime = " + effectTime);
    effectEntity.getTransitionEffectModel().setEffectTime(effectTime);
  }

}
