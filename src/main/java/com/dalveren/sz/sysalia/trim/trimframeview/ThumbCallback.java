/*
 * Receives ShootThumbsTask's single frame and writes it into every one of the getTargetCounts
 * slots; errors and cancellation are only logged. onFinish chains to shootTimelineThumbs with the
 * same timeline and sizes, whose per-slot frames then replace the copies.
 */
package com.dalveren.sz.sysalia.trim.trimframeview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log3.MediaLog;

import com.dalveren.sz.solnerix.SolneRixClip;

import income.thumbnail.ThumbnailCallback;

public class ThumbCallback implements ThumbnailCallback {
    public final ShootThumbsTask task;

    public ThumbCallback(ShootThumbsTask task) {
        this.task = task;
    }

    @Override
    public void onThumbnail(long ptsUs, int index, @Nullable SolneRixClip clip, Bitmap frameBitmap) {
        MediaLog.logDebug("MediaTrimFrameView", " onThumbSuccess---- targetCounts = " + MediaTrimFrameView.getTargetFrameCount(task.frameView));
        // Unlike ThumbFrameListener, this writes to the adapter directly on the thread that
        // delivers the callback, without posting to the view.
        MediaTrimFrameView.getThumbAdapter(task.frameView).setAllThumbs(frameBitmap, MediaTrimFrameView.getTargetFrameCount(task.frameView));
    }

    @Override
    public void onError(long ptsUs, int w, int h, @NonNull String message) {
        MediaLog.logDebug("MediaTrimFrameView", " onThumbFailed pts = " + ptsUs + " index = " + w + " errorMsg = " + message);
    }

    @Override
    public void onCancelled() {
        MediaLog.logDebug("MediaTrimFrameView", " onThumbCancel----");
    }

    @Override
    public void onFinish() {
        MediaLog.logDebug("MediaTrimFrameView", " onThumbFinish----");
        task.frameView.shootTimelineThumbs(task.timeline, task.width, task.height, task.videoWidth, task.videoHeight);
    }
}
