package com.dalveren.sz.sysalia.ui.view.pause;

/**
 * Posted on the EventBus by the record button when the timed pause is reached (hit) or cleared.
 */
public class SSZTimerHitStatusEvent {
    private final boolean hit;

    public SSZTimerHitStatusEvent(boolean hit) {
        this.hit = hit;
    }

    public boolean isHit() {
        return hit;
    }
}
