/*
 * Downloads music files into the type-104 resource cache and reports progress and state to a
 * single MusicCallback on the main thread. It also analyzes loudness through a process-wide cache
 * keyed by music id, and loads music list pages converted into MusicInfo lists. The constructor
 * creates the DownloadClient and registers a lifecycle listener that pauses all downloads in the
 * background and resumes waiting ones in the foreground. setCallback has to be called for results
 * to be seen, because events are dropped while callback is null. release drops the callback,
 * resets the downloader and unregisters the listener.
 */
package app.music;

import android.os.Looper;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.config.SSZMediaMusicModel;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMusicResponse;

import app.ids.StringRes2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import music.analysis.MusicAnalyzer;
import music.analysis.MusicCallbacks;

import app.media.tracking.MediaTimeRecorder;

import app.download2.DownloadListener;
import app.download2.DownloadClient;
import app.download2.DownloadRequest;
import app.download2.DownloadTask2;

import app.cache.manager.CacheManager2;

import app.log3.MediaLog;

import app.image3.SafeRunnable2;

import executor.TaskExecutor2;

import resources.ResourceUtils;

import runtime.AppRuntimeConfig;

import app.loader.MusicLibraryLoader;

import callback.ResultCallback;

public class MusicHelper {

    public DownloadClient downloader;
    public LifecycleListener lifecycleListener;
    public MusicCallback callback;
    /**
     * Static, so every instance shares the cached values. Entries are added only after a
     * successful analysis and are never removed here.
     */
    public static final Map<String, Float> loudnessCache = new HashMap<>();

    /**
     * Static variant that reports through an AnalysisCallback. Null input gives onError(null) then
     * onFinished. A cache hit copies the cached loudness into musicInfo and gives onSuccess then
     * onFinished without analyzing. A miss runs MusicAnalyzer and forwards each of its callbacks,
     * caching a successful result first.
     */
    public static void analyzeWithCache(MusicInfo musicInfo, MusicAnalyzer.AnalysisCallback callback) {
        if (musicInfo == null) {
            MediaLog.logDebug("MusicHelper", "doAnalyzeMusic musicInfo is null, return!");
            if (callback != null) {
                callback.onError(null);
                callback.onFinished();
            }
            return;
        }
        Float loudness = loudnessCache.get(musicInfo.musicId);
        if (loudness != null) {
            MediaLog.logDebug("MusicHelper", "doAnalyzeMusic useCache  mId:" + musicInfo.musicId + ", loudness:" + loudness);
            musicInfo.loudness = loudness;
            if (callback != null) {
                callback.onSuccess(musicInfo);
                callback.onFinished();
            }
            return;
        }

        MusicAnalyzer.analyze(musicInfo, new MusicAnalyzer.AnalysisCallback() {
            @Override
            public void onSuccess(MusicInfo musicInfo) {
                // The value is cached before forwarding, so a new request for the same id made
                // from the callback is already a hit.
                getLoudnessCache().put(musicInfo.musicId, musicInfo.loudness);
                if (callback != null) {
                    callback.onSuccess(musicInfo);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onError(MusicInfo mediaInfo) {
                if (callback != null) {
                    callback.onError(mediaInfo);
                }
            }
        });
    }

    public static int getMinDurationSec(String jobId) {
        // Returns 0 when no job has that id. Otherwise the millisecond minimum is integer-divided,
        // so 2500 ms gives 2.
        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);
        if (mediaJob == null) {
            return 0;
        }
        //minDuration 单位是毫秒，返回秒为单位
        return mediaJob.getGlobalConfig().getCameraConfig().getMinDuration() / 1000;
    }

    public MusicHelper() {
        init();
    }

    // 分析 + 缓存
    public void analyzeMusic(MusicInfo musicInfo, final int requestId) {
        // Reports through the instance callback with requestId: 0 for success and -1 for failure.
        // musicInfo must be non-null. On a cache hit no analysis runs, and loudness is copied into
        // musicInfo only when a callback is set.
        Float loudness = loudnessCache.get(musicInfo.musicId);
        if (loudness != null) {
            if (callback != null) {
                musicInfo.loudness = loudness;
                MediaLog.logDebug("MusicHelper", "analyzeMusic useCache onDone, mId:" + musicInfo.musicId);
                callback.onResult(0, requestId);
            }
            return;
        }
        MusicAnalyzer.analyze(musicInfo, new MusicAnalyzer.AnalysisCallback() {
            @Override
            public void onError(MusicInfo info) {
                MediaLog.logDebug("MusicHelper", "analyzeMusic onFail, mId:" + musicInfo.musicId);
                if (callback != null) {
                    callback.onResult(-1, requestId);
                }
            }

            @Override
            public void onSuccess(MusicInfo info) {
                MediaLog.logDebug("MusicHelper", "analyzeMusic onSuccess, mId:" + info.musicId);
                // The cache is filled before success is reported, so the next request for this id
                // is answered from it.
                getLoudnessCache().put(info.musicId, info.loudness);
                if (callback != null) {
                    callback.onResult(0, requestId);
                }
            }

            @Override
            public void onFinished() {
                MusicCallbacks.onFinished(this);
            }
        });
    }


    public boolean isMusicFileExist(MusicInfo musicInfo) {
        // Starts from musicPath. Only when that is empty and the item is not local is the cache
        // path from getMusicFilePath checked instead, which is where startDownload saves files.
        String path = musicInfo.musicPath;
        if (TextUtils.isEmpty(path)) {
            if (musicInfo.isLocalMusic) {
                path = musicInfo.musicPath;
            } else {
                path = getMusicFilePath(musicInfo);
            }
        }
        boolean ret = new File(path).exists();
        MediaLog.logDebug("MusicHelper", " music helper checkIsExist ret = " + ret);
        return ret;
    }

    // 0: not available, 4: file exists, 2: download running or queued
    public int getMusicFileState(MusicInfo musicInfo) {
        // The checks run in order and later ones overwrite earlier results. A file on disk gives
        // 4, but a running or waiting download gives 2 even when the file exists. A null item or
        // an empty music id gives 0.
        int state = 0;
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicId)) {
            if (isMusicFileExist(musicInfo)) {
                state = 4;
            }

            String value = CacheManager2.getInstance().getCacheCore().useResourcePathOnly(104, musicInfo.musicId);
            String url = String.format(Locale.getDefault(), "%1$s%2$s%3$s",
                    musicInfo.url, value, musicInfo.musicId);
            // The downloader is null after release, and then only file existence counts.
            if (downloader != null && downloader.findRunning(url) != null) {
                state = 2;
            }
            if (downloader != null && downloader.findWaiting(url) != null) {
                state = 2;
            }
            MediaLog.logDebug("MusicHelper", "music file state = " + state);
        }
        return state;
    }

    public void downloadMusic(MusicInfo musicItem, final int requestId, String recordKey, final String scene, final String prePageId, final String previousPageId) {
        // Timing is recorded only with a non-null item and a non-empty recordKey and scene.
        // startMusicDownload passes empty strings, so it never records.
        boolean needRecord = musicItem != null && !TextUtils.isEmpty(recordKey) && !TextUtils.isEmpty(scene);

        if (needRecord) {
            // Any earlier timing record for this item under the key is cancelled before the new
            // download starts.
            MediaTimeRecorder.getInstance().cancelRecordItemDownload(recordKey, musicItem.musicId);
        }
        final boolean hasRecordKey = needRecord;

        // Each event checks callback when it arrives, then runs its handler through
        // runOnMainThread, so MusicCallback methods are called on the main thread.
        startDownload(musicItem, new DownloadListener() {
            @Override
            public void onStart(final String url) {
                MediaLog.logDebug("MusicHelper", "downloadMusic  onStart url:" + url + ", callback is null:" + (callback == null));
                if (callback != null) {
                    runOnMainThread(()->handleStart(requestId, hasRecordKey,recordKey, musicItem, scene));
                }
            }

            @Override
            public void onProgress(final String url, long progress, long total) {
                if (callback != null) {
                    runOnMainThread(()->handleProgress(progress, total, requestId));
                }
            }

            @Override
            public void onComplete(final String url, long progress, long total) {
                MediaLog.logDebug("MusicHelper", "downloadMusic  onPause url:" + url + ", callback is null:" + (callback == null) + ", progress:" + progress + ", total:" + total);
                if (callback != null) {
                    runOnMainThread(()->handlePause(requestId));
                }
            }

            @Override
            public void onPaused(final String url, long progress, long total) {
                MediaLog.logDebug("MusicHelper", "downloadMusic  onCancel url:" + url + ", callback is null:" + (callback == null) + ", progress:" + progress + ", total:" + total);
                if (callback != null) {
                    runOnMainThread(()->handleCancel(requestId));
                }
            }

            @Override
            public void onCancelled(final String url, long total) {
                MediaLog.logDebug("MusicHelper", "downloadMusic  onError url:" + url + ", callback is null:" + (callback == null) + ", total:" + total);
                // analyzeSync runs on the thread that delivered this event, before the main-thread
                // state report is scheduled.
                MusicAnalyzer.analyzeSync(musicItem);
                if (callback != null) {
                    runOnMainThread(()->handleComplete(requestId, hasRecordKey,recordKey, musicItem, prePageId, previousPageId));
                }
            }

            @Override
            public void onError(final String url, long progress, long total, Exception e) {
                MediaLog.logDebug("MusicHelper", "downloadMusic  onError url:" + url + ", callback is null:" + (callback == null) + ", progress:" + progress + ", total:" + total);
                MediaLog.logDebug("MusicHelper", "downloadMusic  onError message:" + (e != null ? e.getMessage() : "null"));
                if (callback != null) {
                    runOnMainThread(()->handleError(requestId, hasRecordKey,recordKey, musicItem, e, prePageId, previousPageId));
                }
            }
        });
    }

    private void handleProgress(long progress, long total, int requestId) {
        callback.onProgress(progress, total, requestId);
    }

    private void handleCancel(int requestId) {
        callback.onStateChanged(-2, requestId);
    }

    private void handlePause(int requestId) {
        callback.onStateChanged(3, requestId);
    }

    /**
     * The timer is stopped before the duration is uploaded, so the recorded span is closed first.
     */
    private void handleComplete(int requestId, boolean hasRecordKey,String recordKey, MusicInfo musicItem, String prePageId, String previousPageId) {
        callback.onStateChanged(4, requestId);
        if (hasRecordKey) {
            // record downloadDuration
            MediaTimeRecorder.getInstance().stopRecordResourceDownload(recordKey, musicItem.musicId);
            MediaTimeRecorder.getInstance().uploadItemDownloadDuration(recordKey, musicItem.musicId, prePageId, previousPageId);
        }
    }

    /**
     * Failure reasons are uploaded under type "music" together with the page ids and the
     * exception, which may be null.
     */
    private void handleError(int requestId, boolean hasRecordKey,String recordKey, MusicInfo musicItem, Exception e, String prePageId, String previousPageId) {
        callback.onStateChanged(-1, requestId);
        if (hasRecordKey) {
            // upload DownFailRecord
            MediaTimeRecorder.getInstance().uploadItemDownloadFailReason(recordKey, musicItem.musicId, "music", e, prePageId, previousPageId);
        }
    }

    /**
     * Starts the timer that handleComplete later stops, tagged "music" with the download scene.
     */
    private void handleStart(int requestId, boolean hasRecordKey,String recordKey, MusicInfo musicItem, String scene) {
        callback.onStateChanged(1, requestId);
        if (hasRecordKey) {
            MediaTimeRecorder.getInstance().startRecordResourceDownloadWithType(recordKey, musicItem.musicId, "music", scene);
        }
    }

    /**
     * Builds the same directory and file name that startDownload uses, so a finished download is
     * found here. A null item gives an empty string.
     */
    public String getMusicFilePath(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return "";
        }
        return CacheManager2.getInstance().getCacheCore().useResourcePathOnly(104, musicInfo.musicId) + File.separator + musicInfo.musicId;
    }

    /**
     * The list must be non-null. Fields are copied one to one, and authorId is a long turned into
     * text, so 42 becomes "42".
     */
    public ArrayList<MusicInfo> toMusicInfoList(List<SSZMediaMusicModel> list) {
        ArrayList<MusicInfo> result = new ArrayList<>();
        for (SSZMediaMusicModel item : list) {
            MusicInfo info = new MusicInfo();
            info.musicId = item.getMusicId();
            info.title = item.getMusicName();
            info.authorName = item.getAuthorName();
            info.cover = item.getMusicCover();
            info.url = item.getMusicUrl();
            info.duration = item.getMusicDuration();
            info.videos = item.getVideos();
            info.type = item.getMusicType();
            info.authorId = Long.toString(item.getAuthorId());
            info.durationMs = item.getDurationMs();
            info.hashTags = item.getHashTags();
            result.add(info);
        }
        return result;
    }

    /**
     * Copies the paging state and tab id, then converts the music list; fetchMusicList checks that
     * list for null before calling this.
     */
    public final SSZMusicResponse.MusicItem buildMusicItem(SSZMediaMusicListResponseModel response) {
        SSZMusicResponse.MusicItem music = new SSZMusicResponse.MusicItem();
        SSZMusicResponse.Page page = new SSZMusicResponse.Page();
        page.limit = response.getLimit();
        page.pageContext = response.getPageContext();
        page.hasMore = response.isHasMore();
        page.total = response.getTotal();
        music.page = page;
        music.tabId = response.getTabId();
        music.list = toMusicInfoList(response.getMusicList());
        return music;
    }

    // 初始化下载器
    public final void init() {
        // Called once from the constructor; release undoes both steps.
        downloader = new DownloadClient(AppRuntimeConfig.getInstance().getNetworkConfig().getClient(), 3);
        downloader.setReplaceIndex(0);
        // 应用前后台监听
        lifecycleListener = new LifecycleListener();
        SysaLiaProcessLifecycleObserver.getInstance().addListener(lifecycleListener);
    }

    public void startDownload(MusicInfo musicInfo, DownloadListener listener) {
        // Files go to the type-104 cache directory under the music id and are downloaded from
        // offset 0. The music id also serves as the request source.
        String dir = CacheManager2.getInstance().getCacheCore().useResourcePathOnly(104, musicInfo.musicId);
        String musicName = musicInfo.musicId;
        String musicUrl = musicInfo.url;
        DownloadRequest downloadRequest = new DownloadRequest.Builder().setUrl(musicUrl).setDirectory(dir).setFileName(musicName).setStartOffset(0L).setType(104).setSource(musicName).setExtraInfo("").build();
        DownloadTask2 mDownloadTask = downloader.createTask(downloadRequest);
        downloader.enqueue(mDownloadTask, listener);
    }

    public void release() {
        MediaLog.logDebug("MusicHelper", "notify release");
        // Download, analysis and list events that arrive after this see a null callback and skip
        // reporting.
        if (callback != null) {
            callback = null;
        }
        if (downloader != null) {
            // After this the downloader field is null, and the lifecycle callbacks and
            // getMusicFileState check for that.
            downloader.reset(false);
            downloader = null;
        }
        if (lifecycleListener != null) {
            SysaLiaProcessLifecycleObserver.getInstance().removeListener(lifecycleListener);
            lifecycleListener = null;
        }
    }

    public void startMusicDownload(MusicInfo musicInfo, int requestId) {
        downloadMusic(musicInfo, requestId, "", "", "", "");
    }

    // 拉取音乐列表
    public void fetchMusicList(String key, String pageContext, String topicId) {
        // Results are handed to the main thread before callback is read. A success whose data is
        // not a list response becomes onError2(-1) with a localized message. A list response with
        // no music list, or no callback set, is only logged. An error passes its code and hint
        // through.
        MusicLibraryLoader.loadMusicList(key, topicId, 20, 1, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                TaskExecutor2.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data instanceof SSZMediaMusicListResponseModel) {
                            SSZMediaMusicListResponseModel response = (SSZMediaMusicListResponseModel) data;
                            if (response != null && callback != null && response.getMusicList() != null) {
                                MediaLog.logDebug("MusicHelper", "getMusicList onSuccess");
                                SSZMusicResponse.MusicItem musicItem = buildMusicItem(response);
                                callback.onMusicList(musicItem);
                            } else {
                                MediaLog.logDebug("MusicHelper", "getMusicList onSuccess but data or callback is null");
                            }
                        } else {
                            String msg = ResourceUtils.getString(StringRes2.fetch_music_list_failed);
                            if (callback != null) {
                                callback.onError2(-1, msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String hint) {
                TaskExecutor2.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaLog.logDebug("MusicHelper", "getMusicList onError code:" + code + ", hint:" + hint);
                        if (callback != null) {
                            callback.onError2(code, hint);
                        }
                    }
                });
            }
        });
    }

    public boolean isMusicReady(MusicInfo item) {
        return getMusicFileState(item) == 4;
    }

    public void setCallback(MusicCallback callback) {
        this.callback = callback;
    }

    public class LifecycleListener implements SysaLiaProcessLifecycleObserver.LifecycleListener {
        
        @Override 
        public void onForeground() {
            // The downloader is null after release, which makes both callbacks no-ops.
            if (downloader != null) {
                MediaLog.logDebug("MusicHelper", "onAppChangeToForeground: 恢复下载");
                downloader.resumeWaiting();
            }
        }

        @Override
        public void onBackground() {
            if (downloader != null) {
                MediaLog.logDebug("MusicHelper", "onAppChangeToBackground: 暂停全部下载");
                downloader.pauseAll();
            }
        }
    }

    /**
     * The download handlers pass 1, 3, 4, -1 or -2 to onStateChanged, and analyzeMusic passes 0 or
     * -1 to onResult.
     */
    public interface MusicCallback {
        void onStateChanged(int state, int requestId);
        void onProgress(long progress, long total, int requestId);
        void onMusicList(SSZMusicResponse.MusicItem item);
        void onError2(int code, String msg);
        void onResult(int result, int requestId);
    }

    /**
     * Returns the shared static map itself, with a raw Map type. The analysis callbacks write
     * through it.
     */
    public static Map getLoudnessCache() {
        return loudnessCache;
    }

    public final void runOnMainThread(Runnable r) {
        // Runs the task at once when already on the main looper, which keeps it in order with the
        // caller. Otherwise it posts the task wrapped in SafeRunnable2.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            TaskExecutor2.getInstance().postToMainThread(new SafeRunnable2(r));
        }
    }
}
