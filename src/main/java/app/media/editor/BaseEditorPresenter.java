/*
 * Base presenter for an editor mode that answers every EditorListener callback. Nearly all
 * lifecycle and event callbacks pass themselves and their arguments straight to the matching
 * static EditorEventDispatcher method. Two callbacks instead keep state on the presenter:
 * setToolWrapper stores the ToolDelegate that the media-type queries read, and onMagicChanged
 * stores the magic holder that getMagicEffect reads. Until each setter has run, those queries
 * return their defaults: 0, an empty string or null. runAsync hands work to TaskExecutor2, which
 * invokes runTask to run it.
 */
package app.media.editor;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import app.magic3.MediaMagicBehavior;

import tasks.TaskExecutor2;

import app.image3.SafeRunnable2;

import camera.control.ToolDelegate;

import editevent.EditEventListener;
import editevent.EffectEvent;

public abstract class BaseEditorPresenter implements EditorListener {
    /**
     * Null until onMagicChanged runs. A later call replaces it, and a call with null clears it.
     */
    public MediaMagicBehavior magicEffectHolder = null;

    public DismissListener                       dismissListener;
    public void                                  setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Empty hook for subclasses. The base class does nothing with the config.
     */
    public void applyCameraConfig(SSZMediaCameraConfig config) {}
    public void onModeEnter() {}
    public void onModeExit() {}

    
    /**
     * Routes to one of the two empty hooks above, so the effect of a mode switch comes entirely
     * from subclass overrides.
     */
    public void applyMode(boolean enterMode) {
        if (enterMode) {
            onModeEnter();
        } else {
            onModeExit();
        }
    }

    
    @Nullable
    public SSZMediaMagicEffectEntity getMagicEffect() {
        // Goes through the getter, so a subclass that overrides getMagicEffectHolder also changes
        // what this returns.
        MediaMagicBehavior holder = getMagicEffectHolder();
        return holder != null ? holder.getEffectEntity() : null;
    }

    public int getMediaTypeCode(String mediaType) {
        // Without a tool delegate the answer is 0 whatever mediaType is, and the switch is never
        // reached.
        if (toolWrapper == null) {
            return 0;
        }
        // A String switch throws NullPointerException on a null mediaType once a delegate is set.
        // For example "video" gives 2, while "template" gives 4 and any unlisted text gives 0.
        switch (mediaType) {
            case "photo":
                return 1;
            case "video":
                return 2;
            case "template":
                return 4;
            default:
                return 0;
        }
    }

    public String getMediaTypeName() {
        if (toolWrapper == null) {
            return "";
        }
        // Only the exact string "video" maps to "video". Every other type, including "template" or
        // null, maps to "image" because equals is called on the literal.
        return "video".equals(toolWrapper.getMediaType()) ? "video" : "image";
    }

    @Override
    public void onEventData(int callbackId, Object data) {
        EditorEventDispatcher.dispatchEventData(this, callbackId, data);
    }

    @Override
    public void onExtraData(int viewHash, Object data) {
        EditorEventDispatcher.dispatchExtraData(this, viewHash, data);
    }

    public final void runAsync(@NonNull final Runnable runnable) {
        // The lambda returns runTask's Object, which fits a value-returning background call.
        // runTask always yields null, so there is no result to collect.
        TaskExecutor2.callInBackground(() -> runTask(runnable));
    }

    @Override
    public void onInit() {
        EditorEventDispatcher.dispatchInit(this);
    }

    @Override
    public void onRegionAdapted(AdaptRegion region) {
        EditorEventDispatcher.dispatchRegionAdapted(this, region);
    }

    @Override
    public void onCreate() {
        EditorEventDispatcher.dispatchCreate(this);
    }

    @Override
    public void onMusicSelected(MusicInfo info) {
        EditorEventDispatcher.dispatchMusicSelected(this, info);
    }

    @Override
    public void onIndexChanged(int index) {
        EditorEventDispatcher.dispatchIndexChanged(this, index);
    }

    @Override
    @CallSuper
    public void onMagicChanged(MediaMagicBehavior magicModule) {
        magicEffectHolder = magicModule;
    }

    @Override
    public void onAttach() {
        EditorEventDispatcher.dispatchAttach(this);
    }

    @Override
    public void onDetach() {
        EditorEventDispatcher.dispatchDetach(this);
    }

    @Override
    public void onPause() {
        EditorEventDispatcher.dispatchPause(this);
    }

    @Override
    public void onResume() {
        EditorEventDispatcher.dispatchResume(this);
    }

    @Override
    public void onDestroy() {
        EditorEventDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onEffectEvent(EffectEvent effectAction) {
        EditorEventDispatcher.dispatchEffectEvent(this, effectAction);
    }

    @Override
    public void onRelease() {
        EditorEventDispatcher.dispatchRelease(this);
    }

    /**
     * Wraps the runnable in SafeRunnable2 and runs it right away on the calling thread. The return
     * value is always null.
     */
    public static Object runTask(Runnable runnable) throws Exception {
        new SafeRunnable2(runnable).run();
        return null;
    }

    @Nullable
    public MediaMagicBehavior getMagicEffectHolder() {
        return this.magicEffectHolder;
    }

    @Override
    public void setToolWrapper(ToolDelegate delegate) {
        this.toolWrapper = delegate;
    }

    @Override
    public void onStateToggled(int toggleId, boolean enabled) {
        EditorEventDispatcher.dispatchStateToggled(this, toggleId, enabled);
    }

    @Override
    public void onRecordModeChanged(boolean isRecording) {
        EditorEventDispatcher.dispatchRecordMode(this, isRecording);
    }

    @Override
    public void onFinish() {
        EditorEventDispatcher.dispatchFinish(this);
    }

    @Override
    public void onEditEvent(EditEventListener editAction) {
        EditorEventDispatcher.dispatchEditEvent(this, editAction);
    }

    @Override
    public void onStop() {
        EditorEventDispatcher.dispatchStop(this);
    }

    /**
     * Null until setToolWrapper runs. While null, getMediaTypeCode returns 0 and getMediaTypeName
     * returns an empty string.
     */
    public ToolDelegate toolWrapper;
}
