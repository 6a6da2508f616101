/*
 * Runnable posted by loadTimelineThumbs that asks the thumbnail utility for a single frame at time
 * 0 of the timeline. The thumbnail size comes from the view's computeThumbSize, and the maximum
 * width and height are passed as given. The result goes to a ThumbCallback, which copies it into
 * every slot and then starts the full pass.
 */
package com.dalveren.sz.sysalia.trim.trimframeview;

import com.dalveren.sz.solnerix.SolneRixTimeline;

import income.thumbnail.ThumbnailUtil;

import thumbnail.config.ThumbnailConfig;
import thumbnail.config.ThumbnailConfigBuilder;

public class ShootThumbsTask implements Runnable {
    public final MediaTrimFrameView frameView;
    public final int videoWidth;
    public final int videoHeight;
    public final SolneRixTimeline timeline;
    /**
     * width and height hold the sspThumbMaxWidth and sspThumbMaxHeight arguments; videoWidth and
     * videoHeight only set the aspect ratio, and ThumbCallback reuses all of them.
     */
    public final int width;
    public final int height;

    public ShootThumbsTask(MediaTrimFrameView frameView, int videoWidth, int videoHeight, SolneRixTimeline timeline, int sspThumbMaxWidth, int sspThumbMaxHeight) {
        this.frameView = frameView;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.timeline = timeline;
        this.width = sspThumbMaxWidth;
        this.height = sspThumbMaxHeight;
    }

    @Override
    public void run() {
        int[] widthAndHeight = MediaTrimFrameView.computeThumbSizeOf(frameView, videoWidth, videoHeight);
        ThumbnailConfig thumbnailConfig = new ThumbnailConfigBuilder()
                .withForceCrossPlatform(true)
                .withThumbnailStartTime(0.0)
                .withThumbnailDuration(timeline.duration())
                .withTimeline(timeline)
                .withTimePoints(new double[]{0.0})
                .withFlag(0).withWidth(width).withHeight(height)
                .withThumbnailWidth(widthAndHeight[0])
                .withThumbnailHeight(widthAndHeight[1])
                .withForceCrossPlatform(true)
                .build();
        ThumbnailUtil.INSTANCE.generateThumbnail(thumbnailConfig, new ThumbCallback(this));
    }

}
