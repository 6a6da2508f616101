/*
 * Turns any existing view into a play/pause control for a player container without subclassing it.
 * The constructor installs the click handler on the target view. A click toggles the player unless
 * the listener intercepts, and the listener is then notified with this controller. The target's
 * selected state follows state 3 and event 3910, the same way as in ControlImageView. Unlike that
 * view, shouldAddView asks PlayerViewHelper whether the item is attached, and the listener gets no
 * playback position.
 */
package player.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import player.container.PlayerItem;
import player.container.PlayerViewHelper;
import player.container.PlayerWrapper;

public class ViewPlayController implements PlayerItem {

    public PlayerWrapper player;

    public ViewControlListener listener;

    public final View view;

    public ViewPlayController(@NonNull View target) {
        view = target;
        // This replaces any click listener the target view already had.
        target.setOnClickListener(createClickListener());
    }

    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }
        };
    }

    private void handleClick(View view) {
        // When the listener intercepts, the toggle is skipped, but onControlClick still runs
        // below.
        if (listener == null || !listener.shouldInterceptClick()) {
            if (player != null) {
                player.togglePlayPause();
            }
        }
        if (listener != null) {
            listener.onControlClick(this);
        }
    }

    @Override
    public void setController(PlayerWrapper playerWrapper) {
        player = playerWrapper;
    }

    @Override
    public void onLifecycleEvent(Lifecycle.Event event) {
        PlayerViewHelper.onLifecycleEvent(this, event);
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Only state 3 changes the selection. Other states leave it unchanged.
        if (state == 3) {
            view.setSelected(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == 3910) {
            // The missing-key default of true leaves the view unselected.
            boolean state = bundle.getBoolean("KEY_HANDLE_PAUSE_STATE", true);
            view.setSelected(!state);
        }
    }

    @Override
    public void onResume() {
        PlayerViewHelper.onRelease(this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean shouldAddView() {
        // Adding depends on the helper's attachment check, so a view that is not attached is not
        // added by the container.
        return PlayerViewHelper.isAttached(this);
    }

    @Override
    public void onPause() {
        PlayerViewHelper.onPrepare(this);
    }

    public void setListener(ViewControlListener listener) {
        this.listener = listener;
    }

    public interface ViewControlListener {
        void onControlClick(ViewPlayController controller);
        boolean shouldInterceptClick();
    }
}
