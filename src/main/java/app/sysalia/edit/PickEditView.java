/*
 * Contract that MediaEditFragment.bindEditLayer hands to its EditLayer for controlling one media
 * item. It covers pausing and resuming playback, the current position, the job id and entity, the
 * original video, overlay and music volumes, speed, and release.
 */
package app.sysalia.edit;

import app.media.audio.AudioTrackInfo;

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

public abstract interface PickEditView {
    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void setOriginalVolume(float v);

    public abstract long getCurrentPosition();

    public abstract String getJobId();

    public abstract void setEntity(MediaEditBottomBarEntity entity);

    public abstract void setVideoVolume(float volume);

    public abstract void setOverlay(AudioTrackInfo track);

    public abstract void setMusicVolume(float volume);
    void setSpeed(float speed);

    void release();
}
