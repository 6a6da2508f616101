package com.dalveren.sz.sysalia.ui.view.pause;

/**
 * Posted on the EventBus to clear the timed pause (its tool icon and selected time); with
 * triggerCallback the pause panel also applies the cleared time.
 */
public class SSZResetTimerPauseEvent {
    private final boolean triggerCallback;

    public SSZResetTimerPauseEvent() {
        this(true);
    }

    public SSZResetTimerPauseEvent(boolean triggerCallback) {
        this.triggerCallback = triggerCallback;
    }

    public boolean isTriggerCallback() {
        return triggerCallback;
    }
}
