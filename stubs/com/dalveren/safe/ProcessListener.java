package com.dalveren.safe;

/**
 * Stand-in: the face liveness SDK's listener (the SDK is not served). onStart when the engine
 * starts on the frames, onStateChanged with its hint state (0-9, 13: looking for a face and why
 * not yet; 10 face found; 11 aborted; 12 restarted), onResult with 0 for a passed face or the
 * failing state.
 */
public interface ProcessListener {
    void onResult(int result);

    void onStart();

    void onStateChanged(int state);
}
