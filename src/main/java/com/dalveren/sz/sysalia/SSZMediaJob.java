/*
 * Holds the state of one media job: its id and status, provider objects handed in by the host, a
 * global config, optional stitch camera data and a list of SSZMediaCallBack observers. Each
 * mediaDid*, mediaOpen*Fail and shouldInterceptMediaOperation method logs the event and forwards
 * it to every registered callback, adding the jobId current at that moment. A counter plus a
 * finish flag (requireLock, requireRemoveLock, markFinish) lets callers learn when the job may be
 * torn down. Most setters only store the value and log it with the jobId.
 */
package com.dalveren.sz.sysalia;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZMediaResult;
import com.dalveren.sz.sysalia.data.SSZMediaResultFile;
import com.dalveren.sz.sysalia.external.event.SSZMediaBaseTrackEvent;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;

import app.draft.DraftResourceSource;
import app.ids.MediaToolListener;
import app.log3.MediaLog;
import app.capture.marker.CaptureMarker;
import app.capture.marker.CreatorInfoApi;
import provider.FilterProvider;
import app.capture.marker.MagicApi;
import app.capture.marker.MediaItemListener;
import app.capture.marker.MusicApi;
import app.capture.marker.SameMusicApi;
import app.capture.marker.TemplateApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import upload.MediaUploadTask;

@Keep
public class SSZMediaJob {
    private static final String TAG = "SSZMediaManager";

    /**
     * Observers for every dispatch method, called in the order they were added; addMediaCallBack
     * keeps nulls and equal duplicates out, so each observer gets an event once.
     */
    private final List<SSZMediaCallBack> mediaCallBacks = new ArrayList<>();

    private String jobId;
    private int status;
    /**
     * Marked transient, so Java serialization skips it and it is not carried across a serialize
     * and deserialize round trip.
     */
    private transient StitchCameraData stitchCameraData;
    /**
     * Only stored and logged here; whoever sets it decides what counts as having checked the
     * config params.
     */
    private boolean hasCheckConfigParams;

    //开放方providers
    private DraftResourceSource draftBoxProvider;
    private MediaItemListener effectsProvider;
    private SameMusicApi musicProvider;
    private MagicApi magicProvider;
    private CreatorInfoApi magicCreatorInfoProvider;
    private TemplateApi templateProvider;
    private CreatorInfoApi templateCreatorInfoProvider;
    private MusicApi musicLibProvider;
    private MediaUploadTask mediaUploadTask;

    private MediaToolListener mediaEditPageCallBack;

    private SSZMediaGlobalConfig globalConfig;

    /**
     * Set once by markFinish and never cleared; requireRemoveLock only reports true after this is
     * set.
     */
    private final AtomicBoolean requireFinish = new AtomicBoolean(false);
    /**
     * Count of outstanding holders taken by requireLock and released by requireRemoveLock; it is
     * not bounded below, so extra releases make it negative.
     */
    private final AtomicInteger removeLock = new AtomicInteger(0);

    //======== jobId =========
    public void setJobId(String jobId) {
        // The dispatch methods read jobId when each event arrives, so callbacks see whatever id
        // was set last, and null before this is called.
        MediaLog.logInfo(TAG, "setJobId : jobId = " + jobId);
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }
    //======== jobId =========

    //======== StitchCameraData =========
    public void setStitchCameraData(StitchCameraData stitchCameraData) {
        this.stitchCameraData = stitchCameraData;
    }

    public StitchCameraData getStitchCameraData() {
        return stitchCameraData;
    }
    //======== StitchCameraData =========

    /**
     * ========= hasCheckConfigParams ===============
     */
    public boolean isHasCheckConfigParams() {
        return hasCheckConfigParams;
    }

    public void setHasCheckConfigParams(boolean hasCheckConfigParams) {
        this.hasCheckConfigParams = hasCheckConfigParams;
        MediaLog.logInfo(TAG, "setHasCheckConfigParams : hasCheckConfigParams = " + hasCheckConfigParams + " ; jobId = " + jobId);
    }
    /** ========= hasCheckConfigParams ===============*/

    //======== status =========
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        MediaLog.logInfo(TAG, "setStatus : status = " + status + "; jobId = " + jobId);
        this.status = status;
    }
    //======== status =========

    // ======== SystemCallback ============
    public void mediaDidCompleteFromPage(SSZMediaResult mediaResult) {
        // A null result is still forwarded to every callback; only the log line differs.
        if (null != mediaResult) {
            MediaLog.logInfo(TAG, "mediaDidCompleteFromPage : mediaResult.jobId = " + mediaResult.getJobId());
        } else {
            MediaLog.logInfo(TAG, "mediaDidCompleteFromPage : mediaResult = null");
        }

        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaDidCompleteFromPage(jobId, mediaResult);
            }
        }
    }

    //收到jobId结束事件
    public void mediaDidCompleteCompress(SSZMediaResultFile mediaCompressFile, int errorCode) {
        // errorCode and the result file are passed through unchanged; this class does not
        // interpret either.
        MediaLog.logInfo(TAG, "mediaDidCompleteCompress : mediaCompressFile = " + mediaCompressFile + "; errorCode = " + errorCode + "; jobId = " + jobId);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaDidCompleteCompress(jobId, mediaCompressFile, errorCode);
            }
        }
    }

    //收到jobId结束事件
    public void mediaDidCompleteUpload(SSZMediaComposeModel mediaComposeModel) {
        MediaLog.logInfo(TAG, "mediaDidCompleteUpload : mediaComposeModel = " + mediaComposeModel + "; jobId = " + jobId);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaDidCompleteUpload(jobId, mediaComposeModel);
            }
        }
    }

    public void mediaDidCompressFirstFrame(int sourceIndex, boolean isSuccess, String coverPath, long coverTimestampMillis) {
        MediaLog.logInfo(TAG, "mediaDidCompressFirstFrame : sourceIndex = " + sourceIndex + "; isSuccess = " + isSuccess
                + "; coverPath = " + coverPath + "; coverTimestampMillis = " + coverTimestampMillis + "; jobId = " + this.jobId);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaDidCompressFirstFrame(this.jobId, sourceIndex, isSuccess, coverPath, coverTimestampMillis);
            }
        }
    }

    /**
     * 页面事件回调
     */
    public void mediaDidReceiveEvent(String eventName, Object params) {
        // A null params is logged as an empty string but is passed to callbacks as null.
        MediaLog.logInfo(TAG, "mediaDidReceiveEvent : eventName = " + eventName + "; params = " + (params == null ? "" : params) + "; jobId = " + jobId);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaDidReceiveEvent(jobId, eventName, params);
            }
        }
    }

    /**
     * 页面埋点事件回调
     */
    public void mediaDidReceivePageTrackEvent(int pageType, SSZMediaBaseTrackEvent event) {
        MediaLog.logInfo(TAG, "mediaDidReceivePageTrackEvent : eventId = " + pageType + " ; jobId = " + jobId);

        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                // Argument order here is pageType, jobId, event, unlike the other dispatchers,
                // which pass jobId first.
                mediaCallBack.mediaDidReceivePageTrackEvent(pageType, jobId, event);
            }
        }
    }

    public void mediaOpenDuetFail(Context context, int errorCode) {
        MediaLog.logInfo(TAG, "mediaOpenStitchFail jobId=" + jobId + "  errcode = " + errorCode);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaOpenDuetFail(context, jobId, errorCode);
            }
        }
    }

    public void mediaOpenStitchFail(Context context, int errorCode) {
        MediaLog.logInfo(TAG, "mediaOpenStitchFail jobId=" + jobId + "  errcode = " + errorCode);
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                mediaCallBack.mediaOpenStitchFail(context, jobId, errorCode);
            }
        }
    }

    public boolean shouldInterceptMediaOperation(Context context, int mediaOperation, Object data) {
        MediaLog.logInfo(TAG, "shouldInterceptMediaOperation : operationId = " + mediaOperation + " ; params = " + data + " ; jobId = " + jobId);
        // Starts false, so with no callbacks registered nothing is intercepted.
        boolean shouldIntercept = false;
        for (SSZMediaCallBack mediaCallBack : mediaCallBacks) {
            if (mediaCallBack != null) {
                // The callback is called before the OR, so every callback runs even after one has
                // already asked to intercept; the result is true if any returns true. Example:
                // callbacks returning false, true, false are all called and the method returns
                // true.
                shouldIntercept = mediaCallBack.shouldInterceptMediaOperation(context, mediaOperation, jobId, data) || shouldIntercept;
            }
        }
        return shouldIntercept;
    }
    // ======== SystemCallback ============

    public SSZMediaGlobalConfig getGlobalConfig() {
        // Lazily creates a default config, so this never returns null; after setGlobalConfig(null)
        // the next call builds a fresh default.
        if (null == globalConfig) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        return globalConfig;
    }

    public void markFinish() {
        MediaLog.logDebug(TAG, "MediaJobLock markFinish");
        // Does not itself release anything; it only allows a later requireRemoveLock that brings
        // the count to zero to return true.
        requireFinish.set(true);
    }

    public void requireLock() {
        MediaLog.logDebug(TAG, "MediaJobLock requireLock");
        // Each call must be matched by one requireRemoveLock, or the count never returns to zero
        // and removal is never signalled.
        removeLock.incrementAndGet();
    }

    public boolean requireRemoveLock() {
        // Decrements first, then checks. Example: two requireLock calls and markFinish, then
        // requireRemoveLock gives 1 and false, and the next gives 0 and true. Without markFinish
        // it returns false even at zero; a release with no matching lock gives -1, which still
        // passes the count test.
        int count = removeLock.decrementAndGet();
        MediaLog.logDebug(TAG, "MediaJobLock requireRemoveLock value = " + count);
        return count <= 0 && requireFinish.get();
    }

    // ======= setProvider =========
    public DraftResourceSource getDraftBoxProvider() {
        return draftBoxProvider;
    }

    public void setDraftBoxProvider(DraftResourceSource draftBoxProvider) {
        // Provider setters store the reference as given; passing null clears it, and the matching
        // getter then returns null.
        MediaLog.logInfo(TAG, "setDraftBoxProvider : draftBoxProvider = " + draftBoxProvider + "; jobId = " + jobId);
        this.draftBoxProvider = draftBoxProvider;
    }

    public MediaItemListener getEffectsProvider() {
        return effectsProvider;
    }

    public void setEffectsProvider(MediaItemListener effectsProvider) {
        MediaLog.logInfo(TAG, "setEffectsProvider : effectsProvider = " + effectsProvider + "; jobId = " + jobId);
        this.effectsProvider = effectsProvider;
    }

    public SameMusicApi getMusicProvider() {
        return musicProvider;
    }

    public MusicApi getMusicLibProvider() {
        return musicLibProvider;
    }

    public void setMusicProvider(SameMusicApi musicProvider) {
        MediaLog.logInfo(TAG, "setMusicProvider : musicProvider = " + musicProvider + "; jobId = " + jobId);
        this.musicProvider = musicProvider;
    }

    public void setMusicLibProvider(MusicApi musicLibProvider) {
        MediaLog.logInfo(TAG, "setMusicLibProvider : musicLibProvider = " + musicLibProvider + "; jobId = " + jobId);
        this.musicLibProvider = musicLibProvider;
    }

    public void setMediaUploadTask(MediaUploadTask mediaUploadTask) {
        MediaLog.logInfo(TAG, "setMediaUploadTask : mediaUploadTask = " + mediaUploadTask + "; jobId = " + jobId);
    }

    public MediaUploadTask getMediaUploadTask() {
        return null;
    }

    public void setStickerProvider(CaptureMarker captureSticker) {

    }

    public MagicApi getMagicProvider() {
        return magicProvider;
    }

    public void setMagicProvider(MagicApi magicProvider) {
        MediaLog.logInfo(TAG, "setMagicProvider : magicProvider = " + magicProvider + "; jobId = " + jobId);
        this.magicProvider = magicProvider;
    }

    public CreatorInfoApi getMagicCreatorInfoProvider() {
        return magicCreatorInfoProvider;
    }

    public void setMagicCreatorInfoProvider(CreatorInfoApi magicCreatorInfoProvider) {
        MediaLog.logInfo(TAG, "setMagicCreatorInfoProvider : magicCreatorInfoProvider = " + magicCreatorInfoProvider + "; jobId = " + jobId);
        this.magicCreatorInfoProvider = magicCreatorInfoProvider;
    }

    public TemplateApi getTemplateProvider() {
        return templateProvider;
    }

    public void setTemplateProvider(TemplateApi templateProvider) {
        MediaLog.logInfo(TAG, "setTemplateProvider : templateProvider = " + templateProvider + "; jobId = " + jobId);
        this.templateProvider = templateProvider;
    }

    public CreatorInfoApi getTemplateCreatorInfoProvider() {
        return templateCreatorInfoProvider;
    }

    public void setTemplateCreatorInfoProvider(CreatorInfoApi templateCreatorInfoProvider) {
        MediaLog.logInfo(TAG, "setTemplateCreatorInfoProvider : templateCreatorInfoProvider = " + templateCreatorInfoProvider + "; jobId = " + jobId);
        this.templateCreatorInfoProvider = templateCreatorInfoProvider;
    }

    public void setFilterProvider(FilterProvider filterProvider) {

    }
    // ======= setProvider =========

    // ======= setGlobalConfig =========
    public boolean hasStitchCameraData() {
        // True only while a StitchCameraData has been set and not replaced by null.
        return null != stitchCameraData;
    }

    public void setGlobalConfig(SSZMediaGlobalConfig globalConfig) {
        MediaLog.logInfo(TAG, "setGlobalConfig : globalConfig = " + globalConfig + "; jobId = " + jobId);
        this.globalConfig = globalConfig;
    }
    // ======= setGlobalConfig =========

    @Deprecated
    public void setMediaEditPageCallBack(MediaToolListener mediaEditPageCallBack) {
        MediaLog.logInfo(TAG, "setMediaEditPageCallBack : mediaEditPageCallBack = " + (mediaEditPageCallBack == null ? "" : mediaEditPageCallBack) + "; jobId = " + jobId);
        // Kept apart from mediaCallBacks: none of the dispatch methods here notify it; it is only
        // handed back by getMediaEditPageCallBack.
        this.mediaEditPageCallBack = mediaEditPageCallBack;
    }

    public void addMediaCallBack(SSZMediaCallBack mediaEditPageCallBack) {
        MediaLog.logInfo(TAG, "addMediaCallBack : mediaEditPageCallBack = " + (mediaEditPageCallBack == null ? "" : mediaEditPageCallBack) + "; jobId = " + jobId);
        // Uses equals through contains, so an observer equal to one already present is ignored, as
        // is null.
        if (mediaEditPageCallBack != null && !mediaCallBacks.contains(mediaEditPageCallBack)) {
            mediaCallBacks.add(mediaEditPageCallBack);
        }
    }

    public void unregisterObserver(SSZMediaCallBack mediaEditPageCallBack) {
        MediaLog.logInfo(TAG, "unregisterObserver : mediaCallBack = " + mediaEditPageCallBack + "; jobId = " + jobId);
        // Removes the first equal entry; an observer that was never added, or null, leaves the
        // list unchanged.
        mediaCallBacks.remove(mediaEditPageCallBack);
    }

    public void clearMediaCallBack() {
        MediaLog.logInfo(TAG, "clearMediaCallBack : jobId = " + jobId);
        // After this, events are logged but reach no observer until callbacks are added again.
        mediaCallBacks.clear();
    }

    public MediaToolListener getMediaEditPageCallBack() {
        return mediaEditPageCallBack;
    }
}
