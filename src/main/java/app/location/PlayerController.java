/*
 * Interface for a player that reports readiness and playback, accepts a location update source,
 * and can be reset.
 */
package app.location;

import app.obtemex.LocationUpdateListener;

public interface PlayerController {
    boolean isReady();
    boolean isPlaying();
    void setSource(LocationUpdateListener source);
    void reset();
}
