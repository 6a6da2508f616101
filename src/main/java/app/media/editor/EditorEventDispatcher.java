/*
 * Static fan-out point that BaseEditorPresenter calls from its callbacks. Each method takes the
 * listener followed by that callback's own arguments. Every body here is empty, so a call returns
 * without reading its arguments or calling the listener. There is no dispatcher for
 * setToolWrapper. dispatchMagicChanged has a counterpart callback, but
 * BaseEditorPresenter.onMagicChanged stores the holder itself and does not call it.
 */
package app.media.editor;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;

import app.magic3.MediaMagicBehavior;

import editevent.EditEventListener;
import editevent.EffectEvent;

/**
 * 编辑器事件分发器
 */
public final class EditorEventDispatcher {


    public static void dispatchInit(EditorListener listener) {
    }

    public static void dispatchCreate(EditorListener listener) {
    }

    public static void dispatchAttach(EditorListener listener) {
    }

    public static void dispatchDetach(EditorListener listener) {
    }

    public static void dispatchPause(EditorListener listener) {
    }

    public static void dispatchResume(EditorListener listener) {
    }

    public static void dispatchDestroy(EditorListener listener) {
    }

    public static void dispatchStop(EditorListener listener) {
    }

    public static void dispatchFinish(EditorListener listener) {
    }

    public static void dispatchRelease(EditorListener listener) {
    }


    /**
     * The presenter passes its callbackId here as type.
     */
    public static void dispatchEventData(EditorListener listener, int type, Object data) {
    }

    /**
     * The presenter passes its viewHash here as key.
     */
    public static void dispatchExtraData(EditorListener listener, int key, Object data) {
    }


    public static void dispatchEffectEvent(EditorListener listener, EffectEvent effect) {
    }

    public static void dispatchEditEvent(EditorListener listener, EditEventListener event) {
    }

    public static void dispatchIndexChanged(EditorListener listener, int index) {
    }

    public static void dispatchRegionAdapted(EditorListener listener, AdaptRegion region) {
    }

    public static void dispatchMusicSelected(EditorListener listener, MusicInfo musicInfo) {
    }

    public static void dispatchStateToggled(EditorListener listener, int eventType, boolean state) {
    }

    public static void dispatchMagicChanged(EditorListener listener, MediaMagicBehavior magic) {
    }

    public static void dispatchRecordMode(EditorListener listener, boolean isRecording) {
    }
}
