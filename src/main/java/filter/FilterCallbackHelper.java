package filter;

import android.content.Context;
import android.util.Pair;

import app.player2.PlayerCallback;

/**
 * Hands the MMC beauty engine's general callbacks (its effects' messages, such as a little game's)
 * to the camera's listener as the game-info event (9): the callback's type as the code, its message
 * as the info.
 */
public class FilterCallbackHelper {
    public final PlayerCallback listener;

    public FilterCallbackHelper(Context context, PlayerCallback listener) {
        this.listener = listener;
    }

    public void dispatch(int type, String msg, int time) {
        if (listener != null) {
            listener.onEvent(1, 9, new Pair<>(type, msg));
        }
    }
}
