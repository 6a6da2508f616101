/*
 * Static hooks that the default methods of StickerHost call, each passing the host as its first
 * argument along with the text, context, source code, payload or panel arguments it received. The
 * mapping is not one-to-one by name: reportEvent calls onBind, reportLog calls onText, reportError
 * calls onTag, hideEditor calls onStop and onDetach calls onClear.
 */
package app.sticker2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.picker.StickerAdapter;

import java.io.Serializable;
import java.util.HashSet;

public final class StickerEventsKt {
    public static void onText(StickerHost host, String text) {
    }

    public static void onBind(StickerHost host, String text) {
    }

    public static void onStart(StickerHost host) {
    }

    public static void onCreate(StickerHost host) {
    }

    public static void onStop(StickerHost host) {
    }

    /**
     * The host argument is not consulted: every host gets 1000 through the getStickerCount default
     * unless it overrides that method.
     */
    public static int maxStickerCount(StickerHost host) {
        return 1000;
    }

    public static void onAttach(StickerHost host, Context context) {
    }

    public static void onAttachWithCode(StickerHost host, Context context, int source) {
    }

    public static void onPayload(StickerHost host, Context context, int source, Serializable payload) {
    }

    public static void onLayout(StickerHost host, RecyclerView attachTo, StickerAdapter adapter, HashSet<String> filters) {
    }

    public static void onResume(StickerHost host) {
    }

    public static void onPause(StickerHost host) {
    }

    public static void onDestroy(StickerHost host) {
    }

    public static void onRefresh(StickerHost host) {
    }

    public static void onTag(StickerHost host, String tag) {
    }

    public static void onLog(StickerHost host, String tag, int level) {
    }

    public static void onEvent(StickerHost host, String event, int level) {
    }

    public static void onClear(StickerHost host) {
    }
}
