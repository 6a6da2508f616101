/*
 * A FrameLayout that keeps an ordered list of PlayerItems and fans out the shared PlayerWrapper
 * controller, play state, play events, pause/resume and lifecycle events to each of them in the
 * order they were added. The last dispatched state and controller are kept in fields, so an item
 * added later is brought up to date at once. onPlayEvent and setPlayState are final entry points
 * that forward to the dispatch methods.
 */
package player.container;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import java.util.LinkedList;
import java.util.List;

public class PlayerContainer extends FrameLayout {
    public final List<PlayerItem>players = new LinkedList<>();
    public PlayerWrapper controller;
    /**
     * Last state passed to dispatchPlayState; it starts at 0 and is replayed to each newly added
     * item.
     */
    public int playState = 0;

    public PlayerContainer(@NonNull Context context) {
        super(context);
    }

    public void addPlayer(PlayerItem item) {
        // Null items are ignored; the same item added twice is stored twice and receives every
        // dispatch twice.
        if (item == null) {return;}
        players.add(item);
        if (item.shouldAddView()) {
            addView(item.getView());
        }
        item.setController(controller);
        item.onPlayStateChanged(playState);
    }

    public void setController(@NonNull PlayerWrapper controller) {
        this.controller = controller;
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.setController(controller);
        }
    }

    public void dispatchPlayState(int state) {
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.onPlayStateChanged(state);
        }
        playState = state;
    }

    public void dispatchPlayEvent(int event, Bundle bundle) {
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.onPlayEvent(event, bundle);
        }
    }
    public void dispatchPause() {
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.onPause();
        }
    }

    public void dispatchResume() {
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.onResume();
        }
    }

    public final void dispatchLifecycleEvent(Lifecycle.Event event) {
        for (int i = 0; i < players.size(); i++) {
            PlayerItem item = players.get(i);
            item.onLifecycleEvent(event);
        }
    }

    public final void onPlayEvent(int event, Bundle bundle) {
        dispatchPlayEvent(event, bundle);
    }

    public final void setPlayState(int playState) {
        dispatchPlayState(playState);
    }
}
