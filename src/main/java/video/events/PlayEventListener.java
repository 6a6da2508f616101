package video.events;

import android.os.Bundle;

/**
 * Receives a player's numbered events (2004 playing, 2007 buffering, 2014 ready, 39xx size and
 * seek events ...) with their extras.
 */
public interface PlayEventListener {

    void onPlayEvent(int event, Bundle extra);
}
