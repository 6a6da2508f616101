/*
 * Static hooks for timeline playback, touch, activity and setup that the tick timeline passes
 * calls to; every method body is empty, so those calls do nothing.
 */
package ui.timeline;

import android.view.MotionEvent;

public final class TimelineActions {
    public static void resumeTimeline(TimelineDelegate controller) {
    }

    public static void pauseTimeline(TimelineDelegate controller) {
    }

    public static void cancelTimeline(TimelineDelegate controller) {
    }

    public static void handleTouch(TimelineDelegate controller, MotionEvent event, float v0, long v1) {
    }

    public static void setActiveState(TimelineDelegate controller, boolean active) {
    }

    public static void initTimeline(TimelineDelegate controller) {
    }

}
