/*
 * Loads a magic effect model and its background music before capture, and reports both through the
 * media event bus and the inherited listener. handlePelroLix is the entry point: it reads the
 * magic and same-music configs from the global config, decides what must be fetched, starts
 * downloadMagic and downloadMusic, and arms a timeout on the handler. Asynchronous callbacks from
 * the providers, the function manager and the music analyzer then update the shared readiness
 * flags and musicInfo.state, and end in postEvent or sendMusicInfo. Music results are held back
 * until a requested magic model is ready, and postEvent clears the pending timeout. onDestroy and
 * the timeout handler cancel whatever is still outstanding.
 */
package pelrolix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZSameMusicConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;

import mediares.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.ids3.ResourcePathUtils;

import events.MusicResultEvent;
import events.MusicStateEvent;
import magicevent.MagicResultEvent;

import app.ui2.ToastUtils;

import music.analysis.MusicCallbacks;

import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.aldato.Listener;
import app.capture.marker.ResultCallback;
import com.dalveren.sz.sysalia.data.SSZMediaError;
import app.music.MusicHelper;
import function.manager.SSZFunctionManager;
import magic.MagicFunction;
import dalnevia.download.SameMusicDownloadTask;
import music.analysis.MusicAnalyzer;
import aac.MediaFileUtils;
import beautify.BeautifyConfigManager;
import resource.ResourceUtils;
import bus.MediaEventBus;

/**
 * 处理魔法音乐
 */
public class PelroLixProcessor extends MusicProcessor {
    private static final String TAG = "PelroLixProcessor";

    /**
     * Music shown to listeners. It is created from the magic model's music id or filled from the
     * same-music config, and its state moves through 1, 4, 5 and 6 as music is requested, cached
     * and analyzed, or becomes -1 on failure, skip or cancel.
     */
    public MusicInfo             musicInfo;
    /**
     * Same-music config. downloadMusic replaces it with the provider's result, and it is also the
     * task key used to start and cancel the music download.
     */
    public SSZSameMusicConfig musicConfig;

    /**
     * Magic model from the global config, swapped for the provider's fetched model. It is also the
     * task key for the magic function and is cancelled in onDestroy.
     */
    public SSZMediaMagicModel magicModel;

    /**
     * Flags shared by all callbacks. modelReady and musicReady mark finished work, musicAnalyzed
     * gates sendMusicInfo, and magicRequested and needsDownload record what handlePelroLix
     * started. hasMusicId is true only while the music id comes from the magic model, and it picks
     * the MusicResultEvent variant.
     */
    public boolean modelReady         = false;
    public boolean musicReady         = false;
    public boolean musicAnalyzed      = false;
    public boolean magicRequested     = false;
    public boolean needsDownload      = false;
    public boolean hasMusicId         = false;

    /**
     * When set, analyzed music is reported with state -1 instead of a result, and failures outside
     * the combined magic-and-music case show no toast.
     */
    public boolean skipMusic = false;

    public Context                              context;
    public SSZMediaGlobalConfig                 globalConfig;

    /**
     * Fires the download timeout; every message it receives is handled as a timeout.
     */
    public ProcessorHandler handler;

    /**
     * Must run on a thread with a Looper, because the handler built here uses the no-argument
     * Handler constructor, which binds to the current thread's looper.
     */
    public PelroLixProcessor(Context context,
            SSZMediaGlobalConfig globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
        handler = new ProcessorHandler(this);
    }

    @Override
    public void handlePelroLix() {
        magicModel =
                globalConfig.getMagicConfig()
                        .getMagicModel();
        MediaLog.logDebug(TAG, "handlePelroLix" + magicModel);
        // Magic is used only with a non-empty magic id and when the current beauty type supports
        // it. Its own music is downloaded only if the network is available at this moment.
        if (magicModel != null && !TextUtils.isEmpty(
                magicModel.getMagicId())
                && isMagicEnabled()
        ) {
            magicRequested = true;
            musicInfo = new MusicInfo();
            musicInfo.musicId = magicModel.getMusicId();
            // 魔法自带音乐时，有网才下载
            if (!TextUtils.isEmpty(magicModel.getMusicId())) {
                hasMusicId = true;
                if (NetworkUtils.isNetworkAvailable()) {
                    needsDownload = true;
                    musicInfo.state = 1;
                    MediaEventBus.getDefault()
                            .post(new MusicStateEvent(musicInfo));
                }
            }
        }
        // A same-music config with an id overrides music supplied by the magic. hasMusicId is
        // cleared so the download uses this config rather than a fresh one built from the magic's
        // id.
        SSZSameMusicConfig sszMusicConfig =
                globalConfig.getMusicConfig().getSameMusicConfig();
        musicConfig = sszMusicConfig;
        // musicId不为空且同款音乐开关开启
        if (musicConfig != null && !TextUtils.isEmpty(
                musicConfig.getMusicId()) && FeatureFlags.isSameMusicEnabled()
        ) {
            hasMusicId = false;
            fillMusicInfo(musicConfig);

            musicInfo.state = 1;
            MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));

            // Music that is already cached and has a valid config skips the download and goes
            // straight to analysis; otherwise it joins the download set.
            if (isLoudnessCached(musicInfo.musicPath)
                    && isMusicConfigValid(musicConfig)
            ) {
                // 音乐已缓存且音乐配置有效
                musicReady = true;
                musicInfo.state = 4;
                analyzeMusicInfo(musicInfo);
            } else {
                needsDownload = true;
            }
        }

        // Without network both requests are dropped, so the final check below posts at once with
        // nothing ready.
        if (needsDownload || magicRequested) {
            if (checkNetwork()) {
                if (magicRequested) {
                    if (listener != null) {
                        // Progress 60 is reported before the magic fetch starts; later progress
                        // comes from prepareMagic and MagicModelCallback.
                        listener.onProgress(60);
                    }
                    downloadMagic(false);
                }
                if (needsDownload) {
                    // The music id came from the magic, so a config holding only that id is built
                    // for downloadMusic to resolve.
                    if (hasMusicId) {
                        musicConfig =
                                new SSZSameMusicConfig();
                        musicConfig.setMusicId(musicInfo.musicId);
                    }
                    downloadMusic();
                }
                // A single timeout message is armed. postEvent removes it if everything finishes
                // in time; otherwise ProcessorHandler cancels whatever is still pending.
                if (needsDownload && !magicRequested) {
                    // 40s超时取消
                    handler.sendEmptyMessageDelayed(0, 40000);
                } else {
                    // 有魔法时180s超时取消
                    handler.sendEmptyMessageDelayed(0, 180000);
                }
            } else {
                magicRequested = false;
                needsDownload = false;
            }
        }
        // When no magic is awaited, results are posted now. Otherwise postEvent is left to the
        // magic callbacks.
        if (modelReady || !magicRequested) {
            MediaLog.logDebug(TAG, "handlePelroLix " + " magic Ready"
                    + " not downLoadMagic");
            postEvent();
        }
    }

    /**
     * Returns whether the network is available, and shows the no-network toast when it is not.
     */
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // 无网提示
            ToastUtils.showShortToastById(
                    context,
                    R.string.media_function_no_network_error);
            return false;
        }
        return true;
    }

    /**
     * Fetches the full magic model through the job's magic provider. Without a provider, the
     * configured model is used as-is if it has a zip url. Each failure path goes to
     * handleMagicFailed(-3), and the flag is passed on so prepareMagic can choose between only the
     * dependent model and the full magic function.
     */
    public final void downloadMagic(boolean onlyDownloadModelFile) {
        MediaLog.logDebug(TAG, "downloadMagic: onlyDownloadModelFile = "
                + onlyDownloadModelFile);
        // 使用魔法
        if (magicModel == null || TextUtils.isEmpty(
                magicModel.getMagicId())) {
            MediaLog.logVerbose(TAG, "hasMagicModel but not magicId.");
            handleMagicFailed(-3);
            return;
        }
        SSZMediaJob job =
                SSZMediaManager.getInstance()
                        .getJob(globalConfig.getJobId());
        if (job != null) {
            if (job.getMagicProvider() != null) {
                int cameraType;
                // The camera type defaults to 1 when there is no camera config; otherwise the
                // effect engine setting is used.
                if (globalConfig == null || globalConfig.getCameraConfig()
                        == null) {
                    cameraType = 1;
                } else {
                    cameraType = globalConfig.getCameraConfig()
                            .getEffectEngine();
                }
                // On success the fetched model is prepared through prepareMagic, and failure
                // routes to handleMagicFailed.
                job.getMagicProvider()
                        .fetchMagicModel(magicModel.getMagicId(), cameraType,
                                new ResultCallback<SSZMediaMagicModel>() {
                                    @Override
                                    public void onSuccess(
                                            SSZMediaMagicModel
                                                    resultModel) {
                                        MediaLog.logDebug(TAG,
                                                "magic get onResultSuccess");
                                        magicModel = resultModel;
                                        prepareMagic(onlyDownloadModelFile);
                                    }

                                    @Override
                                    public void onError(
                                            SSZMediaError error) {
                                        MediaLog.logDebug(TAG,
                                                "magic get onResultFail");
                                        handleMagicFailed(-3);
                                    }
                                });
            } else {
                // 没有magicProvider时用magicZipUrl下载，否则报错
                if (!TextUtils.isEmpty(
                        magicModel.getMagicZipUrl())) {
                    prepareMagic(onlyDownloadModelFile);
                } else {
                    MediaLog.logVerbose(TAG,
                            "Not magicProvider and data error.");
                    handleMagicFailed(-3);
                }
            }
        }
    }

    /**
     * Resolves musicConfig through the job's music provider when one exists, or uses it directly
     * if it is valid. Both paths end in prepareMusic, and failures go to handleMusicFailed(-3). A
     * null musicConfig does nothing.
     */
    public final void downloadMusic() {
        MediaLog.logDebug(TAG, "downloadMusic");
        if (musicConfig == null) {
            return;
        }
        SSZMediaJob job =
                SSZMediaManager.getInstance()
                        .getJob(globalConfig.getJobId());
        if (job != null && job.getMusicProvider() != null) {
            job.getMusicProvider().fetchSameMusicConfig(
                    musicConfig.getMusicId(),
                    new ResultCallback<SSZSameMusicConfig>() {
                        @Override
                        public void onSuccess(
                                SSZSameMusicConfig res) {
                            MediaLog.logDebug(TAG,
                                    "music get onResultSuccess");
                            musicConfig = res;
                            prepareMusic();
                        }

                        @Override
                        public void onError(SSZMediaError error) {
                            MediaLog.logInfo(TAG,
                                    "music get onResultFail code : "
                                            + error.errorCode + " message: "
                                            + error.errorMsg);
                            handleMusicFailed(-3);
                        }
                    });
        } else {
            if (isMusicConfigValid(musicConfig)) {
                MediaLog.logDebug(TAG, "prepare by music config.");
                prepareMusic();
            } else {
                MediaLog.logVerbose("media_sdk",
                        "you must implement ISSZMusicProvider if you don't provider valid music");
                handleMusicFailed(-3);
            }
        }
    }

    /**
     * Shared failure path. It picks a message, shows at most one toast, updates the music state
     * and, for magic failures, finishes through postEvent.
     */
    public final void handleDownloadFailed(boolean isMagicFailed, int errCode) {
        MediaLog.logDebug(TAG, "handleDownloadFailed: isMagicFailed = "
                + isMagicFailed + " errCode = " + errCode);
        String errMsg = ResourceUtils.getString(
                R.string.media_undefine_error);
        // Only magic failures get specific messages: -2 for the model and -1 for storage. Every
        // caller in this class passes -3, which keeps the generic message.
        if (isMagicFailed) {
            if (errCode == -2) {
                errMsg = ResourceUtils.getString(
                        R.string.media_download_failed_magic_model);
            } else if (errCode == -1) {
                errMsg = ResourceUtils.getString(
                        R.string.media_download_failed_space_error);
            }
        }
        // When both downloads are running, only a magic failure shows a toast. It also clears
        // musicReady and cancels the music task, so one toast covers both, while a music failure
        // in this case stays silent.
        if (magicRequested && needsDownload) {
            if (isMagicFailed) {
                musicReady = false;
                if (musicConfig != null) {
                    SSZFunctionManager.INSTANCE.cancelTask(musicConfig);
                }
                ToastUtils.showShortToastWithIcon(context,
                        errMsg);
            }
        } else if (!skipMusic) {
            ToastUtils.showShortToastWithIcon(context,
                    errMsg);
        }
        // A magic failure also marks pending music as failed and then posts whatever is ready,
        // which ends the listener. A music failure only republishes musicInfo, whose state
        // handleMusicFailed already set to -1.
        if (isMagicFailed) {
            if (needsDownload) {
                musicInfo.state = -1;
                MediaEventBus.getDefault()
                        .post(new MusicStateEvent(musicInfo));
            }
            postEvent();
        } else {
            MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));
        }
    }

    /**
     * Music state is changed here only inside handleDownloadFailed, and only when music was
     * downloading too.
     */
    public final void handleMagicFailed(int errCode) {
        MediaLog.logDebug(TAG, "handleMagicFailed: errCode = "
                + errCode);
        handleDownloadFailed(true, errCode);
    }

    /**
     * The state is set to -1 first, so the event posted by handleDownloadFailed carries the
     * failure.
     */
    public final void handleMusicFailed(int errCode) {
        MediaLog.logDebug(TAG, "handleMusicFailed: errCode = "
                + errCode);
        musicInfo.state = -1;
        handleDownloadFailed(false, errCode);
    }

    /**
     * Maps a magic type to the function that must already be prepared. Types 2, 3, 1 and 5 are
     * checked with the media manager, and any other type counts as prepared.
     */
    public final boolean isFunctionPrepared(int type) {
        if (type == 2) {
            return SSZMediaManager.getInstance().isPrepared(
                    SSZFunctionID.HUMAN_SEGMENT);
        } else if (type == 3) {
            return SSZMediaManager.getInstance().isPrepared(
                    SSZFunctionID.HEAD_SEGMENT);
        } else if (type == 1) {
            return SSZMediaManager.getInstance().isPrepared(
                    SSZFunctionID.MMS_MODEL);
        } else if (type == 5) {
            return SSZMediaManager.getInstance().isPrepared(
                    SSZFunctionID.CAMERA_MMC);
        }
        return true;
    }

    /**
     * Magic is allowed only for beauty types 1 and 2, each behind its own feature flag; any other
     * type disables it.
     */
    public final boolean isMagicEnabled() {
        if (BeautifyConfigManager.getInstance().getType() == 1) {
            return FeatureFlags.isMagicSupportedForBeautyType1();
        } else if (BeautifyConfigManager
                .getInstance().getType() == 2) {
            return FeatureFlags.isMagicSupportedForBeautyType2();
        }
        return false;
    }

    /**
     * Either prepares only the model the magic depends on, with progress, or runs the magic
     * function first and then checks or prepares that model.
     */
    public final void prepareMagic(boolean onlyDownLoadModelFile) {
        MediaLog.logDebug(TAG, "prepareMagic: = "
                + onlyDownLoadModelFile);
        SSZMediaMagicModel model = magicModel;
        if (onlyDownLoadModelFile) {
            // 只准备魔法依赖的模型
            prepareMagicModel(model.getMagicType(), true);
        } else {
            MagicFunction magicFunction = new MagicFunction(
                    model);
            SSZFunctionManager.INSTANCE
                    .startFunction(model,
                            magicFunction,
                            new Listener() {
                                @Override
                                public void onProgressUpdate(
                                        float progress) {
                                    // Progress from 0 to 1 maps to -1 through 99: 0.5 gives 49 and
                                    // 1.0 gives 99. Progress 100 is sent only by
                                    // MagicModelCallback.
                                    notifyProgress(
                                            (int) Math.ceil(
                                                    progress
                                                            * 100)
                                                    - 1);
                                }

                                @Override
                                public void onComplete(
                                        int resultCode) {
                                    if (resultCode == 0) {
                                        // After the magic files arrive, the dependent model is
                                        // prepared unless it is already ready. This second step
                                        // runs without the 99 progress tick.
                                        if (isFunctionPrepared(
                                                model.getMagicType())) {
                                            MediaLog.logDebug(TAG,
                                                    "model file is ready, ready to apply magic");
                                            modelReady = true;
                                            postEvent();
                                        } else {
                                            MediaLog.logDebug(TAG,
                                                    "model file is not ready, need to prepare model");
                                            prepareMagicModel(
                                                    model.getMagicType(),
                                                    false);
                                        }
                                    } else {
                                        MediaLog.logDebug(TAG,
                                                "magic download Failed.");
                                        handleMagicFailed(-3);
                                    }
                                }

                            });
        }
    }

    /**
     * Completion listener for preparing a magic's model. It holds the processor weakly, so a
     * pending prepare does not keep it alive, and it does nothing once the processor is collected.
     * Success marks the model ready, reports 100 and posts results; any other code goes to
     * handleMagicFailed(-3). Progress updates are ignored.
     */
    public static final class MagicModelCallback implements
            Listener {
        public final WeakReference<PelroLixProcessor> processorRef;

        public MagicModelCallback(PelroLixProcessor processor) {
            processorRef = new WeakReference<>(processor);
        }

        @Override
        public void onComplete(int resultCode) {
            PelroLixProcessor processor = processorRef.get();
            if (processor == null) {
                return;
            }
            if (resultCode == 0) {
                MediaLog.logDebug(TAG, "model download successfully");
                processor.modelReady = true;
                processor.notifyProgress(100);
                processor.postEvent();
            } else {
                MediaLog.logDebug(TAG, "model download Failed, resultCode = " + resultCode);
                processor.handleMagicFailed(-3);
            }
        }

        @Override
        public void onProgressUpdate(float v) {

        }
    }

    /**
     * Types 2, 3 and 1 map to their own functions and any other type maps to CAMERA_MMC, whereas
     * isFunctionPrepared treats other types as ready. A missing function fails the magic;
     * otherwise a prepare starts for that single function, with 99 reported first when
     * needProgress is set.
     */
    public final void prepareMagicModel(
            int type, boolean needProgress) {
        SSZFunctionID functionID;
        if (type == 2) {
            functionID = SSZFunctionID.HUMAN_SEGMENT;
        } else if (type == 3) {
            functionID = SSZFunctionID.HEAD_SEGMENT;
        } else if (type == 1) {
            functionID = SSZFunctionID.MMS_MODEL;
        } else {
            functionID = SSZFunctionID.CAMERA_MMC;
        }
        if (SSZFunctionManager.INSTANCE
                .getFunction(functionID) != null) {
            MediaLog.logDebug(TAG,
                    "start prepare magic model, functionID = "
                            + functionID);
            if (needProgress) {
                notifyProgress(99);
            }

            List<SSZFunctionID> functionIds = new ArrayList<>();
            functionIds.add(functionID);
            FunctionConfig functionConfig =
                    new FunctionConfig().addFunIds(functionIds)
                            .setListener(new MagicModelCallback(
                                    this));
            SSZMediaManager.getInstance()
                    .startPrepare(functionConfig);
        } else {
            MediaLog.logDebug(TAG, "magic model function is null");
            handleMagicFailed(-3);
        }
    }

    /**
     * Republishes the current music state, then runs the download task keyed by musicConfig, the
     * same key that onDestroy and handleDownloadFailed cancel. On success the path is recomputed
     * from the cache path for the id, the state becomes 4 and analysis starts.
     */
    public final void prepareMusic() {
        MediaLog.logDebug(TAG, "prepareMusic");
        MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));

        SameMusicDownloadTask function =
                new SameMusicDownloadTask(musicConfig);
        SSZFunctionManager.INSTANCE
                .startFunction(musicConfig,
                        function,
                        new Listener() {
                            @Override
                            public void onProgressUpdate(
                                    float progress) {
                            }

                            @Override
                            public void onComplete(
                                    int resultCode) {
                                if (resultCode == 0) {
                                    musicReady = true;
                                    musicInfo.musicPath =
                                            ResourcePathUtils
                                                    .getCachedResourcePath(
                                                            musicConfig.getMusicId());
                                    musicInfo.state = 4;
                                    analyzeMusicInfo(musicInfo);
                                } else {
                                    MediaLog.logVerbose(TAG,
                                            "music download Failed.");
                                    handleMusicFailed(-3);
                                }
                            }
                        });
    }

    /**
     * Final delivery step, reached when results are ready or a magic failure ends the wait. It
     * clears the timeout, publishes the magic event if the model is ready and the music if it is
     * analyzed, then calls onFinished. When magic was requested, onCancel is called on the
     * listener before the events are sent.
     */
    public final void postEvent() {
        MediaLog.logDebug(TAG, "postEvent");
        handler.removeCallbacksAndMessages(null);
        if (magicRequested && listener != null) {
            listener.onCancel();
        }
        sendMagicEvent();
        if (musicAnalyzed) {
            sendMusicInfo();
        }
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Posts a result only when the model is ready, so failure paths that reach postEvent publish
     * no magic.
     */
    public final void sendMagicEvent() {
        if (magicModel != null && modelReady) {
            MediaLog.logDebug(TAG, "sendMagicEvent magic "
                    + magicModel.toString());
            MagicResultEvent event = new MagicResultEvent(0);
            event.setMagicModel(magicModel);
            MediaEventBus.getDefault().post(event);
        }
    }

    /**
     * Publishes analyzed music; it is called when analysis finishes and from postEvent. While a
     * requested model is not ready it returns early, leaving the send to a later postEvent.
     */
    public final void sendMusicInfo() {
        if (!FeatureFlags.isSameMusicEnabled()) {
            return;
        }
        if (musicConfig != null && musicInfo != null && musicAnalyzed) {
            // 如果应用了魔法等待魔法下载完成后发送，否则直接发送
            if (magicRequested && !modelReady) {
                return;
            }

            if (skipMusic) {
                musicInfo.state = -1;
                MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));
                // 选中跳过音乐
                return;
            }

            // musicStart is in seconds, and a positive start trims from there to the end. For
            // example, a 30000 ms file with start 5 gives selectionStart 5000 and trimDuration
            // 25000.
            if (musicConfig.getMusicStart() > 0) {
                TrimAudioParams audioParams
                        = new TrimAudioParams.Builder()
                        .filePath(musicInfo.musicPath).musicId(musicInfo.musicId)
                        .audioDuration(MediaFileUtils.getDurationMillis(musicInfo.musicPath))
                        .trimDuration((long)((MediaFileUtils.getDurationMillis(musicInfo.musicPath)
                                - musicConfig.getMusicStart() * 1000.0))).selectionStart(
                                (long)(musicConfig.getMusicStart() * 1000.0))
                        .build();
                musicInfo.trimAudioParams = audioParams;
            }

            MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));

            // The last argument is 2 when the music id came from the magic and 1 when it came from
            // the same-music config.
            if (hasMusicId) {
                MediaEventBus.getDefault().post(new MusicResultEvent(
                        musicInfo, 1, 2));
            } else {
                MediaEventBus.getDefault().post(new MusicResultEvent(
                        musicInfo, 1, 1));
            }
        }
    }

    /**
     * Copies the display fields from the config into musicInfo, creating it if needed, and derives
     * musicPath from the cache path for the music id. A null config leaves musicInfo untouched.
     */
    public final void fillMusicInfo(SSZSameMusicConfig music) {
        if (music == null) {
            return;
        }
        if (musicInfo == null) {
            musicInfo = new MusicInfo();
        }
        musicInfo.musicId = music.getMusicId();
        musicInfo.title = music.getMusicName();
        musicInfo.type = music.getMusicType();
        musicInfo.cover = music.getMusicCover();
        musicInfo.url = music.getMusicUrl();
        musicInfo.authorName = music.getAuthorName();
        musicInfo.musicPath =
                ResourcePathUtils.getCachedResourcePath(music.getMusicId());
        musicInfo.hashTags = music.getHashTags();
    }

    /**
     * Ends the listener as cancelled; the magic task itself is not cancelled here.
     */
    public final void cancelDownloadMagic() {
        MediaLog.logDebug(TAG, "cancelDownloadMagic");
        if (listener != null) {
            listener.onCancel();
            listener.onFinished();
        }
    }

    /**
     * Marks music as failed and publishes it. musicInfo exists whenever needsDownload is set,
     * which is the condition both callers check.
     */
    public final void cancelDownloadMusic() {
        MediaLog.logDebug(TAG, "cancelDownloadMusic");
        musicInfo.state = -1;
        MediaEventBus.getDefault().post(new MusicStateEvent(musicInfo));
    }

    /**
     * A valid config has an id and a url plus at least a name or an author. Id, url and only an
     * author pass; id and url with neither fail.
     */
    public final boolean isMusicConfigValid(SSZSameMusicConfig config) {
        return !(config == null || TextUtils.isEmpty(
                config.getMusicId())
                || TextUtils.isEmpty(config.getMusicUrl()))
                && !(TextUtils.isEmpty(config.getMusicName())
                && TextUtils.isEmpty(config.getAuthorName()));
    }

    /**
     * Stops the timeout and reports unfinished downloads as cancelled, then cancels both tasks by
     * their keys whether or not they finished.
     */
    @Override
    public void onDestroy() {
        MediaLog.logDebug(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        if (needsDownload && !musicReady) {
            cancelDownloadMusic();
        }
        if (magicRequested && !modelReady) {
            cancelDownloadMagic();
        }

        if (musicConfig != null) {
            SSZFunctionManager.INSTANCE
                .cancelTask(musicConfig);
        }

        if (magicModel != null) {
            SSZFunctionManager.INSTANCE
                .cancelTask(magicModel);
        }
    }

    /**
     * Runs cached analysis on the given musicInfo, with state 5 while running and 6 when done.
     * onFinished sets musicAnalyzed, so later postEvent calls include the music. Success and error
     * are passed to MusicCallbacks together with this callback.
     */
    public final void analyzeMusicInfo(MusicInfo musicInfo) {
        MediaLog.logDebug(TAG, "analyzeMusicInfo: musicInfo != null? "
                + (musicInfo != null));
        musicInfo.state = 5;
        MusicHelper.analyzeWithCache(musicInfo,
                new MusicAnalyzer.AnalysisCallback() {
                    @Override
                    public void onSuccess(MusicInfo success) {
                        MusicCallbacks.onSuccess(this, success);
                    }

                    @Override
                    public void onError(MusicInfo error) {
                        MusicCallbacks.onError(this, error);
                    }

                    @Override
                    public void onFinished() {
                        musicAnalyzed = true;
                        musicInfo.state = 6;
                        // sendMusicInfo holds back while a requested model is not ready; sending
                        // is then left to postEvent.
                        sendMusicInfo();
                    }
                });
    }

    /**
     * Read when music is sent and when a failure decides on a toast, so it must be set before
     * those points to take effect.
     */
    public void setSkipMusic(boolean skipMusic) {
        this.skipMusic = skipMusic;
    }

    /**
     * Timeout handler that holds the processor weakly. When a message arrives, music still
     * downloading is marked cancelled and an unfinished magic ends the listener. postEvent and
     * onDestroy clear its messages, so it acts only when neither ran first.
     */
    public static class ProcessorHandler extends Handler {
        public WeakReference<PelroLixProcessor>
                processorRef;

        public ProcessorHandler(PelroLixProcessor processor) {
            processorRef = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (processorRef.get() != null) {
                if (processorRef.get().needsDownload
                        && !processorRef.get().musicReady) {
                    processorRef.get().cancelDownloadMusic();
                }
                if (processorRef.get().magicRequested
                        && !processorRef.get().modelReady) {
                    processorRef.get().cancelDownloadMagic();
                }
            }
        }
    }

}
