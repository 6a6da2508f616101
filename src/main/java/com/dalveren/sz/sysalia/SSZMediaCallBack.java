package com.dalveren.sz.sysalia;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.data.SSZMediaResult;
import com.dalveren.sz.sysalia.data.SSZMediaResultFile;
import com.dalveren.sz.sysalia.external.event.SSZMediaBaseTrackEvent;

/**
 * What the host app hears of a media job: registered through SSZMediaManager.registerObserver(jobId, callback),
 * called by SSZMediaJob with that job's id.
 */
@Keep
public interface SSZMediaCallBack {

    void mediaDidCompleteFromPage(String jobId, SSZMediaResult mediaResult);

    void mediaDidCompleteCompress(String jobId, SSZMediaResultFile mediaCompressFile, int errorCode);

    void mediaDidCompleteUpload(String jobId, SSZMediaComposeModel mediaComposeModel);

    void mediaDidCompressFirstFrame(String jobId, int sourceIndex, boolean isSuccess, String coverPath, long coverTimestampMillis);

    void mediaDidReceiveEvent(String jobId, String eventName, Object params);

    void mediaDidReceivePageTrackEvent(int pageType, String jobId, SSZMediaBaseTrackEvent event);

    void mediaOpenDuetFail(Context context, String jobId, int errorCode);

    void mediaOpenStitchFail(Context context, String jobId, int errorCode);

    boolean shouldInterceptMediaOperation(Context context, int mediaOperation, String jobId, Object data);
}
