/*
 * Offers static entry points for media callback notifications and events.
 */
package app.ids;

import android.content.Context;

import com.dalveren.sz.sysalia.SSZMediaCallBack;
import com.dalveren.sz.sysalia.external.event.SSZMediaBaseTrackEvent;

/**
 * Hooks for SSZMediaCallBack notifications and events; all bodies are empty.
 */
public final class MediaCallbackHelper {

    /**
     * Returns false whatever the arguments, and the callback is never called.
     */
    public static boolean handleEvent(SSZMediaCallBack callback, Context context, int type, String message, Object data) {
        return false;
    }

    public static void notifyStart(SSZMediaCallBack callback, Context context, String key, int type) {
    }

    public static void notifyEnd(SSZMediaCallBack callback, Context context, String key, int type) {
    }

    public static void sendTrackEvent(SSZMediaCallBack callback, int priority, String id, SSZMediaBaseTrackEvent event) {
    }

    public static void sendEvent(SSZMediaCallBack callback, String eventName, int priority, boolean success, String message, long timestamp) {
    }
}
