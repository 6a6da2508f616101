/*
 * Drives the magic-effect panel. It fetches tab and magic lists from the job's magic provider. On
 * a click it checks the cached resource, downloads any segment, ST or MMC model that is needed,
 * downloads the effect zip, and hands the resulting file path to the tab's callback. Work starts
 * on a background thread through MagicClickTask, and tab and host callbacks are delivered through
 * runOnUiThread. Tab callbacks live in callbackMap, keyed by tab id, while the download client and
 * list caches live in the shared MagicEffectMemoryCache singleton; after release() the map is null
 * and guarded callbacks are dropped.
 */
package com.dalveren.sz.sysalia.magic;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZSysaLiaDeviceInfo;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;

import beautify.BeautifyConfigManager;
import app.cache.manager.CacheManager2;
import app.download2.DownloadClient;
import app.download2.DownloadListener;
import app.download2.DownloadRequest;
import app.download2.DownloadTask2;
import executor.TaskExecutor2;
import frame.FrameEventListener;
import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.aldato.Listener;
import provider.MagicListCallback;
import app.capture.marker.ResultCallback;
import media.report.download.DownloadTracker;
import res.StringIds;
import runtime.AppRuntimeConfig;
import app.image3.SafeRunnable2;
import app.ui2.ToastUtils;
import app.media.tracking.MediaTimeRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MagicEffectHelper {
    static final String TAG = "MagicEffectHelper";
    /**
     * Appended to the resource root for the three segment modes, giving for example R/Filter.xml.
     */
    private static final String PREFIX_ST_MAGIC_PATH = "Filter.xml";

    public final Context appContext;

    /**
     * The default of 1 is replaced by whatever the four-argument constructor receives; the
     * three-argument constructor passes -1.
     */
    public int magicSource = 1;
    public MagicEffectHost host;
    /**
     * Readers check this for null first, because release() sets it to null.
     */
    public Map<String, MagicEffectCallback> callbackMap; // tabId -> MagicEffectCallback
    /**
     * A process-wide singleton shared by every helper; it holds the download client and the cached
     * tab and magic lists.
     */
    public MagicEffectMemoryCache downloader;
    public String jobId;
    /**
     * Passed to each provider fetch.
     */
    public SSZSysaLiaDeviceInfo deviceInfo;
    public int scene;

    public final Object lock = new Object();

    /**
     * Delegates with magicSource set to -1.
     */
    public MagicEffectHelper(@NonNull Context context, int scene, String mediaJobId) {
        this(context, scene, -1, mediaJobId);
    }

    public List<SSZMediaMagicEffectEntity> getStEffectsToDownload() {
        return stEffectsToDownload;
    }

    public List<SSZMediaMagicEffectEntity> getMmcEffectsToDownload() {
        return mmcEffectsToDownload;
    }

    /**
     * Field initializers run before any constructor body, so these lists already exist when init()
     * runs. An item is added here when it is a clicked ST or MMC effect whose model still needs
     * downloading; this class only adds to them.
     */
    public List<SSZMediaMagicEffectEntity> stEffectsToDownload = new ArrayList<>();
    public List<SSZMediaMagicEffectEntity> mmcEffectsToDownload = new ArrayList<>();
    /**
     * Set to the negation of needDownloadModel in init() and needDownloadStEffect, to true in
     * onReset and to false in onStatusChanged.
     */
    public boolean stNeedDownload;
    /**
     * Starts as whether CAMERA_MMC is prepared. needDownloadMmcEffect stores the negation of the
     * manager's answer, onReset sets it true and onStatusChanged sets it false.
     */
    public boolean mmcNeedDownload;

    public MagicEffectHelper(
            @NonNull Context context,
            int scene,
            int magicSource,
            String jobId
    ) {
        // The application context is kept rather than the caller's context; it is used only for
        // toasts.
        appContext = context.getApplicationContext();
        this.magicSource = magicSource;
        this.scene = scene;
        this.jobId = jobId;

        this.deviceInfo = new SSZSysaLiaDeviceInfo();

        // init() must run after scene, magicSource and jobId are set.
        init();
    }

    /**
     * Can be called again: it replaces callbackMap with an empty map, which drops earlier tab
     * registrations, and creates fresh model callbacks.
     */
    public final void init() {
        MediaLog.logDebug(TAG, "init");

        downloader = MagicEffectMemoryCache.getInstance();
        callbackMap = new HashMap<>();

        // The client is built once per process, with DOWNLOAD_THREAD_COUNT threads and replace
        // index DOWNLOADING_ITEM_SIZE; later helpers reuse it.
        if (downloader.getDownloadClient() == null) {
            MediaLog.logDebug(TAG, "init: null downloadClient");
            DownloadClient downloadClient =
                    new DownloadClient(AppRuntimeConfig.getInstance().getNetworkConfig().getClient(),
                            DOWNLOAD_THREAD_COUNT);
            downloadClient.setReplaceIndex(DOWNLOADING_ITEM_SIZE);
            downloader.setDownloadClient(downloadClient);
        }

        // The field declarations hold null, but they run before the constructor body, so the
        // values set here are not overwritten.
        stDownloadCallback = new MagicModelDownloadCallback(this, DOWNLOAD_MODEL_TYPE_ST);
        mmcDownloadCallback = new MagicModelDownloadCallback(this, DOWNLOAD_MODEL_TYPE_MMC);
        // Queried here with a null callback; the per-click check in needDownloadStEffect passes
        // stDownloadCallback instead.
        stNeedDownload = !(BeautifyConfigManager.getInstance().getStModelManager().needDownloadModel(null));
        mmcNeedDownload = SSZMediaManager.getInstance().isPrepared(SSZFunctionID.CAMERA_MMC);
    }

    public void setHost(MagicEffectHost host) {
        this.host = host;
    }

    /**
     * Asks the job's magic provider for one tab's magics. Both provider callbacks move to the main
     * thread before touching callbackMap or the shared cache. With no job or no provider, only a
     * verbose log is written and no callback fires.
     */
    public void loadMagicList(String tabId, String mediaJobId) {
        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);
        MediaLog.logDebug(TAG, "loadMagicList: job != null? " + (mediaJob != null)
                + " job.getMagicProvider() != null? " + (mediaJob != null && mediaJob.getMagicProvider() != null)
                + " tabId = " + tabId + " jobId = " + mediaJobId);
        if (mediaJob != null && mediaJob.getMagicProvider() != null) {
            // resolveScene maps the helper's scene to the filter scene, and the provider receives
            // both values.
            int finalScene = resolveScene();
            // The answer is kept for the next time the tab shows, and handed to the tab waiting for it.
            mediaJob.getMagicProvider().fetchMagicList(tabId, magicSource, scene, finalScene, deviceInfo, new MagicListCallback() {
                @Override
                public void onSuccess(List<SSZMediaMagicEffectEntity> magics) {
                    runOnUiThread(() -> {
                        downloader.putMagicList(scene, magicSource, tabId, magics);
                        if (callbackMap != null && callbackMap.containsKey(tabId)) {
                            callbackMap.get(tabId).onMagicListLoaded(magics);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    runOnUiThread(() -> {
                        // A failure leaves the cache untouched and only informs a registered tab.
                        if (callbackMap != null && callbackMap.containsKey(tabId)) {
                            callbackMap.get(tabId).onMagicListFailed();
                        }
                    });
                }
            });
        } else {
            MediaLog.logVerbose(TAG, "SSZMediaJob#getMagicNetWorkClient can't be null");
        }
    }

    /**
     * Follows the same flow as loadMagicList but for the tab list, and reports to host instead of
     * a tab callback. Host may be null before setHost or after release().
     */
    public void loadMagicTabList() {
        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);
        MediaLog.logDebug(TAG, "loadMagicTabList: job != null? " + (mediaJob != null)
                + " job.getMagicProvider() != null? " + (mediaJob != null && mediaJob.getMagicProvider() != null)
                + " jobId = " + jobId);
        if (mediaJob != null && mediaJob.getMagicProvider() != null) {
            int finalScene = resolveScene();
            mediaJob.getMagicProvider().fetchMagicTables(magicSource, scene, finalScene, deviceInfo, new ResultCallback<ArrayList<SSZMediaMagicTable>>() {
                @Override
                public void onSuccess(ArrayList<SSZMediaMagicTable> tabs) {
                    runOnUiThread(() -> {
                        downloader.putMagicTabList(scene, magicSource, tabs);
                        if (host != null) {
                            host.onMagicTabsLoaded(tabs);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    runOnUiThread(() -> {
                        if (host != null) {
                            host.onMagicTabsFailed();
                        }
                    });
                }
            });
        } else {
            MediaLog.logVerbose(TAG, "SSZMediaJob#getMagicNetWorkClient can't be null");
        }
    }

    /**
     * Example: scene 0 returns the beauty manager's current filter scene; any other scene, such as
     * 2, returns 1.
     */
    public final int resolveScene() {
        int finalScene;
        if (scene == FILTER_SCENE_BEAUTY_CAMERA) {
            finalScene = BeautifyConfigManager.getInstance().getFilterScene();
        } else {
            finalScene = FILTER_SCENE_EFFECT_CAMERA;
        }
        return finalScene;
    }

    /**
     * The first registration for a tab wins. A second callback for the same tabId is ignored until
     * the map is cleared, and after release() nothing is registered.
     */
    public void registerTabCallback(String tabId, MagicEffectCallback callback) {
        if (callbackMap != null && !callbackMap.containsKey(tabId)) {
            callbackMap.put(tabId, callback);
        }
    }

    /**
     * Unlike release(), this keeps the map itself, so tabs can register again.
     */
    public void unregisterAllTabCallback() {
        MediaLog.logDebug(TAG, "unregisterAllTabCallback");
        if (callbackMap != null) {
            callbackMap.clear();
        }
    }

    /**
     * After this, callbackMap and host are null. Downloads already in flight and provider answers
     * still arrive, but they find no receiver. Only init() creates a new map.
     */
    public void release() {
        MediaLog.logDebug(TAG, "release");
        if (callbackMap != null) {
            callbackMap.clear();
            callbackMap = null;
        }

        if (host != null) {
            host = null;
        }
    }

    /**
     * Only a non-null item has its pending download record cancelled. The cache check still runs
     * in the background through MagicClickTask, even for null.
     */
    public void handleMagicClick(final SSZMediaMagicEffectEntity item, final int position) {
        MediaLog.logDebug(TAG, "handleMagicClick: item != null? " + (item != null) +
                " position = " + position);
        if (item != null) {
            // cancel recording download
            MediaTimeRecorder.getInstance().cancelRecordItemDownload(jobId, item.getUuid());
        }

        runInBackground(new MagicClickTask(this, item, position));
    }

    /**
     * Model type ids passed to MagicModelDownloadCallback and sent back to tabs through
     * onModelDownloadResult.
     */
    private static final int DOWNLOAD_MODEL_TYPE_ST = 1;
    private static final int DOWNLOAD_MODEL_TYPE_MMC = 5;

    public MagicModelDownloadCallback stDownloadCallback = null;
    public MagicModelDownloadCallback mmcDownloadCallback = null;

    /**
     * Listens to a model manager for one model type and turns its events into flag updates and tab
     * notifications. onStatusChanged is handled as a failure and onReset as a success.
     */
    public static class MagicModelDownloadCallback extends FrameEventListener {
        /**
         * Weak, so a model manager that keeps this listener does not keep the helper reachable;
         * events that arrive after the helper is collected are only logged.
         */
        public WeakReference<MagicEffectHelper> owner;
        public int modelType;

        public MagicModelDownloadCallback(MagicEffectHelper magicEffectHelper, int modelType) {
            owner = new WeakReference<>(magicEffectHelper);
            this.modelType = modelType;
        }

        @Override
        public void onStatusChanged(int code) {
            if (owner != null) {
                final MagicEffectHelper magicEffectHelper = owner.get();
                MediaLog.logDebug(TAG, " MagicDownloadCallback onFailed:" + code + " magicEffectHelper != null? " + (magicEffectHelper != null));

                if (magicEffectHelper != null) {
                    // Any type other than MMC updates the ST flag.
                    if (modelType == DOWNLOAD_MODEL_TYPE_MMC) {
                        magicEffectHelper.mmcNeedDownload = false;
                    } else {
                        magicEffectHelper.setStNeedDownload(false);
                    }
                    // The flag changes on the calling thread; the tab notification moves to the
                    // main thread.
                    magicEffectHelper.runOnUiThread(() -> notifyModelDownloadFailed(magicEffectHelper));
                }

            } else {
                MediaLog.logDebug(TAG, " MagicDownloadCallback onFailed:" + code + " but reference == null");
            }
        }

        @Override
        public void onReset() {
            if (owner != null) {
                final MagicEffectHelper magicEffectHelper = owner.get();
                MediaLog.logDebug(TAG, " MagicDownloadCallback onSucc, magicEffectHelper != null? " + (magicEffectHelper != null));

                if (magicEffectHelper != null) {
                    if (modelType == DOWNLOAD_MODEL_TYPE_MMC) {
                        magicEffectHelper.mmcNeedDownload = true;
                    } else {
                        magicEffectHelper.setStNeedDownload(true);
                    }
                    magicEffectHelper.runOnUiThread(() ->
                            notifyModelDownloadSucceeded(magicEffectHelper));

                    // The listener is removed from its manager only on success; after a failure it
                    // stays registered.
                    if (modelType == DOWNLOAD_MODEL_TYPE_MMC) {
                        BeautifyConfigManager.getInstance().getMmcModelManager().removeCallback(magicEffectHelper.getDownloadCallback(modelType));
                    } else if (modelType == DOWNLOAD_MODEL_TYPE_ST) {
                        BeautifyConfigManager.getInstance().getStModelManager().removeCallback(magicEffectHelper.getDownloadCallback(modelType));
                    }
                }

            } else {
                MediaLog.logDebug(TAG, " MagicDownloadCallback onSucc, but reference == null");
            }
        }

        private void notifyModelDownloadSucceeded(MagicEffectHelper magicEffectHelper) {
            // With no registered tabs there is nothing to notify; each tab gets the same result
            // and modelType.
            if (magicEffectHelper.callbackMap != null && magicEffectHelper.callbackMap.size() > 0) {
                MediaLog.logDebug(TAG, " MagicDownloadCallback onSucc, before onMagicEffectModelDownSuccess, size = "
                        + (magicEffectHelper.callbackMap == null ? "null callbackMap" : magicEffectHelper.callbackMap.size()));
                for (MagicEffectCallback callback : magicEffectHelper.callbackMap.values()) {
                    callback.onModelDownloadResult(true, modelType);
                }
            }
        }

        private void notifyModelDownloadFailed(MagicEffectHelper magicEffectHelper) {
            if (magicEffectHelper.callbackMap != null && magicEffectHelper.callbackMap.size() > 0) {
                MediaLog.logDebug(TAG, " MagicDownloadCallback onFailed, before onMagicEffectModelDownSuccess, size = "
                        + (magicEffectHelper.callbackMap == null ? "null callbackMap" : magicEffectHelper.callbackMap.size()));
                for (MagicEffectCallback callback : magicEffectHelper.callbackMap.values()) {
                    callback.onModelDownloadResult(false, modelType);
                }
            }
        }
    }

    public void setStNeedDownload(boolean stNeedDownload) {
        this.stNeedDownload = stNeedDownload;
    }

    public boolean isStNeedDownload() {
        return stNeedDownload;
    }

    public boolean isMmcNeedDownload() {
        return mmcNeedDownload;
    }

    /**
     * Any type other than DOWNLOAD_MODEL_TYPE_ST yields the MMC callback.
     */
    public MagicModelDownloadCallback getDownloadCallback(int modelType) {
        if (modelType == DOWNLOAD_MODEL_TYPE_ST) {
            return stDownloadCallback;
        } else {
            return mmcDownloadCallback;
        }
    }

    public int getMagicSource() {
        return magicSource;
    }

    /**
     * Called from MagicCheckCallback and from a finished model download. It moves to the main
     * thread because it reads callbackMap and calls tab callbacks.
     */
    public final void dispatchStMagicChecked(final SSZMediaMagicEffectEntity item, final int position, final String path) {
        MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: item != null? " + (item != null)
                + " position = " + position + " path = " + path);
        runOnUiThread(() ->
                handleStMagicChecked(item, position, path)
        );
    }

    /**
     * Runs on the main thread. For an ST item whose model still needs downloading, no network only
     * shows a toast and sends no state; otherwise it starts a download record, sends state 2 and
     * queues the item. Every other case sends 4 and hands the built path to the tab. Tabs that are
     * not registered get nothing.
     */
    private void handleStMagicChecked(final SSZMediaMagicEffectEntity item, final int position, final String path) {
        MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: runOnUiThread: mMagicEffectFileCallbackMap != null? "
                + (callbackMap != null));
        if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {

            if (needDownloadStEffect(item, position)) {
                MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, position = " + position);
                if (!NetworkUtils.isNetworkAvailable()) {
                    MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, but no network, position = " + position);
                    ToastUtils.showShortToastById(appContext, StringIds.ssz_data_usage_hint);
                } else {
                    if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                        MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, add item, position = " + position);
                        MediaTimeRecorder.getInstance().startRecordItemDownloadWithFlag(jobId, item.getUuid(), "magic", true);
                        callbackMap.get(item.getTabId()).onDownloadStateChanged(2, position);
                        stEffectsToDownload.add(item);
                    }
                }
            } else {
                callbackMap.get(item.getTabId()).onDownloadStateChanged(4, position);
                String magicPath = buildMagicPath(item, path);

                MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: magicMode = " + item.getMagicMode()
                        + " magicPath = " + magicPath);
                callbackMap.get(item.getTabId())
                        .onMagicPathReady(magicPath, position, item);
            }
        }
    }

    /**
     * The MMC counterpart of dispatchStMagicChecked, called for MMC items after the resource
     * check.
     */
    public final void dispatchMmcMagicChecked(final SSZMediaMagicEffectEntity item, final int position, final String path) {
        runOnUiThread(() ->
                handleMmcMagicChecked(item, position, path)
        );
    }

    /**
     * Branches the same way as handleStMagicChecked, but asks the MMC model manager and queues
     * into mmcEffectsToDownload.
     */
    private void handleMmcMagicChecked(final SSZMediaMagicEffectEntity item, final int position, final String path) {
        MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: runOnUiThread: mMagicEffectFileCallbackMap != null? "
                + (callbackMap != null));
        if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {

            if (needDownloadMmcEffect(item, position)) {
                MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, position = " + position);
                if (!NetworkUtils.isNetworkAvailable()) {
                    MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, but no network, position = " + position);
                    ToastUtils.showShortToastById(appContext, StringIds.ssz_data_usage_hint);
                } else {
                    if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                        MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: needDownloadSTEffect, add item, position = " + position);
                        MediaTimeRecorder.getInstance().startRecordItemDownloadWithFlag(jobId, item.getUuid(), "magic", true);
                        callbackMap.get(item.getTabId()).onDownloadStateChanged(2, position);
                        mmcEffectsToDownload.add(item);
                    }
                }
            } else {
                callbackMap.get(item.getTabId()).onDownloadStateChanged(4, position);
                String magicPath = buildMagicPath(item, path);

                MediaLog.logDebug(TAG, "handleMagicCheckedSuccess: magicMode = " + item.getMagicMode()
                        + " magicPath = " + magicPath);
                callbackMap.get(item.getTabId())
                        .onMagicPathReady(magicPath, position, item);
            }
        }
    }

    /**
     * True when the ST flag is set or when the model config's download strategy equals 1.
     */
    public boolean needsModelDownload() {
        return stNeedDownload ||
                BeautifyConfigManager.getInstance().getModelConfig().getDownloadStrategy() == 1;
    }

    @WorkerThread
    public final void downloadMagic(final SSZMediaMagicEffectEntity item, final int position) {
        MediaLog.logDebug(TAG, "downLoadMagic item != null? " + (item != null)
                + " position = " + position);

        if ((item == null) || (item.getState() == 2)) {
            MediaLog.logDebug(TAG, "downLoadMagic: no need to download");
            return;
        }

        // These two checks are made for their side effects: they refresh stNeedDownload or
        // mmcNeedDownload and hand the model manager its callback. Their result is only logged and
        // does not stop the zip download.
        if (needDownloadStEffect(item, position)) {
            MediaLog.logDebug(TAG, "downLoadMagic needDownloadSTEffect");
        }

        if (needDownloadMmcEffect(item, position)) {
            MediaLog.logDebug(TAG, "downLoadMagic needDownloadMMCEffect");
        }

        // A segment effect waits for its model. Passing false to queueModelDownload makes the
        // model listener start downloadMagicZip afterwards, instead of dispatching a path.
        if (item.getMagicMode() == SSZ_MAGIC_MODE_BODY_SEGMENT && !SSZMediaManager.getInstance().isPrepared(SSZFunctionID.HUMAN_SEGMENT)) {
            MediaLog.logDebug(TAG, "downLoadMagic, need to download model for human segment first");
            queueModelDownload(item, position, SSZFunctionID.HUMAN_SEGMENT, false, null);
            return;
        }

        if (item.getMagicMode() == SSZ_MAGIC_MODE_HEAD_SEGMENT && !SSZMediaManager.getInstance().isPrepared(SSZFunctionID.HEAD_SEGMENT)) {
            MediaLog.logDebug(TAG, "downLoadMagic, need to download model for head segment first");
            queueModelDownload(item, position, SSZFunctionID.HEAD_SEGMENT, false, null);
            return;
        }

        MediaLog.logDebug(TAG, "downLoadMagic, execute magic download");
        downloadMagicZip(item, position);
    }

    /**
     * Moves to the main thread before starting model preparation. The flag chooses what follows a
     * successful model download: dispatching the given magicPath, or downloading the zip.
     */
    public final void queueModelDownload(SSZMediaMagicEffectEntity item, int position,
                                         SSZFunctionID modelFunctionId, boolean isMagicCheckedSuccess, String magicPath) {
        runOnUiThread(() -> downloadModelFile(modelFunctionId, position, isMagicCheckedSuccess, magicPath, item));
    }

    /**
     * Prepares one function model through SSZMediaManager.startPrepare; progress updates are
     * ignored.
     */
    private void downloadModelFile(SSZFunctionID modelFunctionId, int position,boolean isMagicCheckedSuccess,String magicPath,SSZMediaMagicEffectEntity item){
        List<SSZFunctionID> ids = new ArrayList<>();
        ids.add(modelFunctionId);
        Listener listener = new Listener() {
            @Override
            public void onProgressUpdate(float v) {

            }

            @Override
            public void onComplete(int errCode) {
                MediaLog.logDebug(TAG, "downloadModelFile: Model file download complete, errCode = "
                        + errCode + " position = " + position + " modelFunctionId = "
                        + modelFunctionId + " isMagicCheckedSuccess = "
                        + isMagicCheckedSuccess + " magicPath = " + magicPath);
                // Any non-zero code ends the flow: a registered tab gets state -1, and neither the
                // path nor the zip follows.
                if(errCode!= 0){
                    if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                        runOnUiThread(
                                () -> reportDownloadError(item, position));
                    }
                    return;
                }
                // Ends the download record started by markDownloading.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(item!= null) {
                            MediaTimeRecorder.getInstance().stopRecordItemDownload(jobId, item.getUuid(), true);
                        }
                    }
                });
                // When the flag is true, the resource is already cached at magicPath, so the ST
                // path handler is used whatever the mode. Otherwise the zip is still missing, and
                // its download goes to a background thread to match downloadMagicZip's
                // @WorkerThread mark.
                if (isMagicCheckedSuccess) {
                    MediaLog.logDebug(TAG, "downloadModelFile: no need to download magic resource");
                    dispatchStMagicChecked(item, position, magicPath);
                }else{
                    MediaLog.logDebug(TAG, "downloadModelFile: need to download magic resource");
                    runInBackground(() -> downloadZip(item, position));
                }
            }

            private void reportDownloadError(SSZMediaMagicEffectEntity item, int position) {
                MediaLog.logDebug(TAG, "downloadModelFile: download state error");
                callbackMap.get(item.getTabId())
                        .onDownloadStateChanged(-1, position);
            }

            private void downloadZip(SSZMediaMagicEffectEntity item, int position) {
                downloadMagicZip(item, position);
            }
        };
        FunctionConfig config = new FunctionConfig().addFunIds(ids).setListener(listener);
        SSZMediaManager.getInstance().startPrepare(config);
        // This method only runs inside a main-thread runnable, so runOnUiThread runs
        // markDownloading inline, right after preparation starts.
        if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
            MediaLog.logDebug(TAG, "downloadModelFile: downloading model file, position = "
                    + position);
            runOnUiThread(() -> {
                markDownloading(item, position);
            });
        }
    }

    /**
     * The caller must already have checked that the tab is registered; this method reads
     * callbackMap without checking it again.
     */
    private void markDownloading(SSZMediaMagicEffectEntity item, int position) {
        MediaTimeRecorder.getInstance().startRecordItemDownloadWithFlag(jobId, item.getUuid(), "magic", true);
        callbackMap.get(item.getTabId()).onDownloadStateChanged(2, position);
    }

    @WorkerThread
    public final void downloadMagicZip(@NonNull final SSZMediaMagicEffectEntity item, final int position) {
        final DownloadTracker downloadTracker = new DownloadTracker();
        MediaLog.logDebug(TAG, "executeDownload: position = " + position);
        enqueueDownload(item, new DownloadListener() {
            @Override
            public void onStart(String url) {
                MediaLog.logDebug(TAG, "executeDownload: onStart: url = " + url);
                if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                    runOnUiThread(() ->
                            handleStart(item, position));
                    // Tracking starts only when a tab is registered.
                    downloadTracker.startDownload(jobId, 3, "zip");
                    MediaLog.logDebug(TAG, "magic start download");
                }
            }

            // On the main thread, begins the resource download record and sends state 2.
            private void handleStart(SSZMediaMagicEffectEntity item, int position) {
                if (callbackMap == null || !callbackMap.containsKey(item.getTabId())) {
                    return;
                }
                MediaTimeRecorder.getInstance().startRecordResourceDownload(jobId, item.getUuid(), "magic");
                callbackMap.get(item.getTabId()).onDownloadStateChanged(2, position);
            }

            @Override
            public void onProgress(String url, long progress, long total) {
            }

            // The client reports a finished download through onCancelled(url, total), and one it
            // stopped for another and queued again through onComplete.
            @Override
            public void onComplete(String url, long progress, long total) {
                MediaLog.logDebug(TAG, "executeDownload: onCancel: url = " + url
                        + " total = " + total);
                // The tab receives -2, and the tracker counts the download as cancelled.
                if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                    runOnUiThread(() ->
                            handleCancel(item, position));
                    downloadTracker.cancelDownload();
                }
            }

            @Override
            public void onPaused(String url, long progress, long total) {
                MediaLog.logDebug(TAG, "executeDownload: onPause: url = " + url
                        + " progress = " + progress + " total = " + total);
                // A pause sends state 2 again, the same code as a start.
                if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                    runOnUiThread(() ->
                            handlePause(item, position));
                }
            }

            @Override
            public void onCancelled(String url, long total) {
                MediaLog.logDebug(TAG, "executeDownload: onCompleted url = " + url + " total = " + total);
                // The shared cache entry is set to state 4 even when no tab is registered, and the
                // tracker is finished in every case.
                downloader.updateMagicState(scene, magicSource, item.getTabId(), item.getUuid(), 4);
                if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                    runOnUiThread(() ->
                            handleComplete(item, position));
                }

                MediaLog.logDebug(TAG, "magic download completed");
                downloadTracker.finishDownload(item.getUuid(), url, item.getZipMd5(), total);
            }

            @Override
            public void onError(String url, long progress, long total, Exception err) {
                MediaLog.logDebug(TAG, "executeDownload: onError: url = " + url
                        + " progress = " + progress + " total = " + total + " err = " + err);
                // The error is tracked with code -1 only when a tab is registered.
                if (callbackMap != null && callbackMap.containsKey(item.getTabId())) {
                    runOnUiThread(() ->
                            handleError(item, position, err));
                    downloadTracker.finishDownloadWithCode(item.getUuid(), url, item.getZipMd5(), -1, total);
                }
            }

            private void handleCancel(SSZMediaMagicEffectEntity item, int position) {
                if (callbackMap == null || !callbackMap.containsKey(item.getTabId())) {
                    return;
                }
                callbackMap.get(item.getTabId()).onDownloadStateChanged(-2, position);
                MediaLog.logDebug(TAG, "magic download cancel");
            }

            private void handlePause(SSZMediaMagicEffectEntity item, int position) {
                if (callbackMap == null || !callbackMap.containsKey(item.getTabId())) {
                    return;
                }
                callbackMap.get(item.getTabId()).onDownloadStateChanged(2, position);
                MediaLog.logDebug(TAG, "magic download pause");
            }

            private void handleComplete(SSZMediaMagicEffectEntity item, int position) {
                if (callbackMap == null || !callbackMap.containsKey(item.getTabId())) {
                    return;
                }
                callbackMap.get(item.getTabId()).onDownloadStateChanged(4, position);
                // The path is rebuilt from the cache through RetrieveMagicPath, because this event
                // carries only the url and total.
                String path = RetrieveMagicPath(item);

                MediaLog.logDebug(TAG, "executeDownload: onCompleted RetrieveMagicPath, magicMode = "
                        + item.getMagicMode() + " path = " + path);
                callbackMap.get(item.getTabId())
                        .onMagicPathReady(path, position, item);
            }


            private void handleError(SSZMediaMagicEffectEntity item, int position, Exception err) {
                // Looks up the callback directly, so a missing tab or a released helper yields
                // null and nothing is sent.
                MagicEffectCallback callback = callbackMap != null ? callbackMap.get(item.getTabId()) : null;
                if (callback != null) {
                    callback.onDownloadStateChanged(-1, position);
                    callback.onMagicDownloadError(item, err);
                }
                MediaLog.logDebug(TAG, "magic download error");
            }
        });
    }

    public void enqueueDownload(SSZMediaMagicEffectEntity item, DownloadListener listener) {
        final String filename = item.getFileName();
        final String downloadDir = getDownloadDir(item);
        MediaLog.logDebug(TAG, "executeDownload: fileName = " + filename
                + " downloadDir = " + downloadDir);
        // An empty file name returns without enqueuing and without calling the listener, so the
        // tab receives no state for that click.
        if (TextUtils.isEmpty(filename)) {
            MediaLog.logDebug(TAG, "executeDownload: fileName is empty");
            return;
        }
        final String downloadUrl = item.getZipUrl();

        // new download request
        final DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(downloadUrl)
                .setFileName(filename).setStartOffset(0L)
                .setType(102)
                .setSource(item.getUuid())
                .setExtraInfo(item.getZipMd5())
                .setDirectory(downloadDir)
                .setNeedUnzip(item.getNeedUnzip() == 1)
                .build();

        // Uses the shared client created in init().
        final DownloadTask2 downloadTask = downloader.getDownloadClient()
                .createTask(request);

        downloader.getDownloadClient().enqueue(downloadTask, listener);
    }

    /**
     * Generates the directory for the uuid under resource type 102, the same type that
     * MagicClickTask checks and that the request is tagged with.
     */
    public static String getDownloadDir(SSZMediaMagicEffectEntity item) {
        final String downloadDir = CacheManager2.getInstance()
                .getCacheCore()
                .generateResourcePath(102, item.getUuid());

        MediaLog.logDebug(TAG, "getDownloadDir: result = " + downloadDir);
        return downloadDir;
    }

    /**
     * Builds the path after a zip download from the cached resource root for the uuid. Example
     * with root R: overlay gives R/maskvideo.mp4, ST gives R/<fileName>, body, head or hair gives
     * R/Filter.xml, MMC gives R itself, and any other mode gives an empty string.
     */
    public String RetrieveMagicPath(@NonNull SSZMediaMagicEffectEntity effectEntity) {
        String absolutePath = "";
        if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_OVERLAY) {
            absolutePath = CacheManager2.getInstance().getCacheCore()
                    .resourcePath(102, effectEntity.getUuid())
                    + File.separator
                    + "maskvideo.mp4";
        } else if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_ST) {
            absolutePath = CacheManager2.getInstance().getCacheCore().resourcePath(102, effectEntity.getUuid())+File.separator+effectEntity.getFileName();
        } else if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_BODY_SEGMENT
                || effectEntity.getMagicMode() == SSZ_MAGIC_MODE_HEAD_SEGMENT
                || effectEntity.getMagicMode() == SSZ_MAGIC_MODE_HAIR_SEGMENT) {
            absolutePath = CacheManager2.getInstance().getCacheCore().resourcePath(102, effectEntity.getUuid())+File.separator+ PREFIX_ST_MAGIC_PATH;
        } else if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_MMC) {
            absolutePath = CacheManager2.getInstance().getCacheCore().resourcePath(102, effectEntity.getUuid());
        }
        return absolutePath;
    }

    /**
     * Applies the same suffix rules as RetrieveMagicPath to a root passed in, such as the rootPath
     * from the resource check. For example, root /x with mode 3 becomes /x/Filter.xml, and an
     * unknown mode turns any root into an empty string.
     */
    public String buildMagicPath(@NonNull SSZMediaMagicEffectEntity mItemEntity, String absolutePath) {
        if (mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_OVERLAY) {
            absolutePath = absolutePath
                    + File.separator
                    + "maskvideo.mp4";
        } else if (mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_ST) {
            absolutePath = absolutePath+File.separator+mItemEntity.getFileName();
        } else if (mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_BODY_SEGMENT
                || mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_HEAD_SEGMENT
                || mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_HAIR_SEGMENT) {
            absolutePath = absolutePath+File.separator+PREFIX_ST_MAGIC_PATH;
        } else if (mItemEntity.getMagicMode() == SSZ_MAGIC_MODE_MMC) {
            MediaLog.logDebug(TAG, " get mmc Magic path = " + absolutePath);
        }else {
            absolutePath="";
        }
        return absolutePath;
    }

    /**
     * Only ST items ask the manager. The call passes stDownloadCallback and overwrites
     * stNeedDownload with the negated answer each time; non-ST items return false and leave the
     * flag unchanged.
     */
    public final boolean needDownloadStEffect(SSZMediaMagicEffectEntity effectEntity, int position) {
        if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_ST) {
            boolean needDownload = BeautifyConfigManager.getInstance().getStModelManager().needDownloadModel(stDownloadCallback);
            stNeedDownload = !needDownload;
            MediaLog.logDebug(TAG, "needDownloadSTEffect = " + needDownload + " position = " + position);
            if (needDownload) {
                return true;
            }
        } else {
            MediaLog.logDebug(TAG, "not st magic for position: " + position);
        }

        return false;
    }

    /**
     * Only MMC items ask the MMC manager, passing mmcDownloadCallback and overwriting
     * mmcNeedDownload with the negated answer.
     */
    public final boolean needDownloadMmcEffect(SSZMediaMagicEffectEntity effectEntity, int position) {
        if (effectEntity.getMagicMode() == SSZ_MAGIC_MODE_MMC) {
            boolean needDownload = BeautifyConfigManager.getInstance().getMmcModelManager().needDownloadModel(mmcDownloadCallback);
            mmcNeedDownload = !needDownload;
            MediaLog.logDebug(TAG, "needDownloadMMCEffect = " + needDownload + " position = " + position);
            if (needDownload) {
                return true;
            }
        } else {
            MediaLog.logDebug(TAG, "needDownloadMMCEffect not mmc magic for position: " + position);
        }

        return false;
    }

    /**
     * Compared with getMagicMode(); they choose the resource-check branch and the path suffix.
     */
    static final int SSZ_MAGIC_MODE_OVERLAY = 0;
    static final int SSZ_MAGIC_MODE_ST = 1;
    static final int SSZ_MAGIC_MODE_BODY_SEGMENT = 2;
    static final int SSZ_MAGIC_MODE_HEAD_SEGMENT = 3;
    static final int SSZ_MAGIC_MODE_HAIR_SEGMENT = 4;
    static final int SSZ_MAGIC_MODE_MMC = 5;


    private static final int DOWNLOAD_THREAD_COUNT = 5;
    private static final int DOWNLOADING_ITEM_SIZE = 4;


    /**
     * Compared with scene in resolveScene.
     */
    private static final int FILTER_SCENE_BEAUTY_CAMERA = 0;
    private static final int FILTER_SCENE_EFFECT_CAMERA = 1;

    /**
     * Runs inline when already on the main looper, so main-thread callers see the effect at once;
     * otherwise it posts a wrapped runnable.
     */
    public final void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TaskExecutor2.getInstance().postToMainThread(new SafeRunnable2(runnable));
        }
    }

    /**
     * Submits to the background executor; the Callable's null result is discarded.
     */
    public final void runInBackground(Runnable runnable) {
        app.concurrent.TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(runnable).run();
                return null;
            }
        });
    }

    /**
     * The tab-side receiver, registered per tabId; this class calls every method on the main
     * thread.
     */
    public interface MagicEffectCallback {

        /**
         * The state codes sent here are 2, 4, -1 and -2; position is the clicked list position,
         * passed through unchanged.
         */
        void onDownloadStateChanged(int state, int position);


        /**
         * path can be an empty string for a mode with no suffix rule.
         */
        void onMagicPathReady(String path, int position, SSZMediaMagicEffectEntity item);


        void onMagicDownloadError(SSZMediaMagicEffectEntity item, Exception err);

        /**
         * type is 1 for the ST model or 5 for MMC, and the result is sent to every registered tab.
         */
        void onModelDownloadResult(boolean isSuccess, int type);

        /** The tab's magics as the provider answered them. */
        void onMagicListLoaded(List<SSZMediaMagicEffectEntity> magics);

        void onMagicListFailed();
    }

    /** The panel that waits for the tab list. */
    public interface MagicEffectHost {
        /**
         * Called on the main thread after the tabs are stored in the shared cache.
         */
        void onMagicTabsLoaded(List<SSZMediaMagicTable> tabs);

        void onMagicTabsFailed();
    }

}
