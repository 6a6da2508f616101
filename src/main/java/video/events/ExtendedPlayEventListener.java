package video.events;

import android.os.Bundle;

/**
 * A business player's listener: its play state changes (5 = completed) besides the numbered events.
 * Both have empty defaults, so a page overrides only what it follows.
 */
public interface ExtendedPlayEventListener extends PlayEventListener {

    @Override
    default void onPlayEvent(int event, Bundle extra) {
    }

    default void onPlayStateChanged(int state) {
    }
}
