package com.dalveren.sz.solnerix;

/**
 * Hears the engine player: each status change, its progress and its errors.
 */
public interface SolneRixPlayerEventListener {
    void onPlayerStateChanged(@SolneRixPlayerStatusType int state);

    void onProgressUpdate(float progress);

    void onError(int errCode, String errMsg);
}
