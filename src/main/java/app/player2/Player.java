/*
 * Playback contract: a data source set from audio config and flags, play, pause, stop and release
 * controls, a generic sendCommand, and listeners for progress and for each sample's start and end.
 */
package app.player2;

import androidx.annotation.UiThread;

import config.AudioConfig;
import config.AudioFlags;
import frame.MediaSample;

public interface Player {

    void setDataSource(AudioConfig config, AudioFlags flags);

    void play();

    void pause();

    void stop();

    void release();

    Object sendCommand(int command, Object... args);

    void addStateListener(StateListener listener);

    public interface ProgressListener {

        /**
         * Annotated to be called on the UI thread.
         */
        @UiThread
        void onProgress(float progress);

    }

    public interface StateListener {

        void onPlayStart(MediaSample sample);

        void onPlayEnd(MediaSample sample);

    }

}
