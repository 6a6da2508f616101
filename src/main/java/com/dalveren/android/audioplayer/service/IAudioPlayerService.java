package com.dalveren.android.audioplayer.service;

import android.net.Uri;

import androidx.annotation.MainThread;

import com.dalveren.android.spear.SpearService;

import org.jetbrains.annotations.NotNull;

import audioplayer.AudioPlayerConfig;
import audioplayer.AudioPlayerListener;

/**
 * Service that plays audio sources.
 */
@SpearService
public interface IAudioPlayerService {

    /**
     * Sets the audio player listener.
     *
     * @param listener listener for player events
     */
    void setPlayListener(@NotNull AudioPlayerListener listener);

    /**
     * Resets the current player listener.
     */
    void resetPlayListener();

    /**
     * Plays an audio source given by url.
     *
     * @param resUrl url of the source
     * @param config player config
     */
    @MainThread
    void play(@NotNull String resUrl, @NotNull AudioPlayerConfig config);

    /**
     * Plays an audio source given by Uri.
     *
     * @param resUri Uri of the source
     * @param config player config
     */
    @MainThread
    void play(@NotNull Uri resUri, @NotNull AudioPlayerConfig config);

    /**
     * Plays an audio source from assets.
     *
     * @param resId asset name of the source
     * @param config player config
     */
    @MainThread
    void playAssets(@NotNull String resId, @NotNull AudioPlayerConfig config);

    /**
     * Plays an audio source given by resource id.
     *
     * @param resId resource id of the source
     * @param config player config
     */
    @MainThread
    void play(int resId, @NotNull AudioPlayerConfig config);

    /**
     * Returns whether the audio player is playing.
     */
    @MainThread
    boolean isPlaying();

    /**
     * Returns whether the player can play audio now.
     */
    @MainThread
    boolean canPlay();

    /** Stops the current audio player. */
    @MainThread
    void stop();

    /**
     * Pauses the current player.
     */
    @MainThread
    void pause();

    /**
     * Resumes the paused audio player.
     */
    @MainThread
    void resume();

    /** Returns the config of the audio being played. */
    AudioPlayerConfig getPlayingAudioConfig();
}
