package com.dalveren.sz.solnerix;

/**
 * Told on the player's thread when the engine has scored the sung audio: the state, the lyric
 * line, that line's score and the scores so far.
 */
public interface SolneRixAudioScoreListener {
    void onAudioScoreUpdate(int scoreState, int line, float lineScore, float[] score);
}
