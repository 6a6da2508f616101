/*
 * Callbacks an editor part receives: lifecycle steps from init to release, keyed data events, and
 * editing changes such as effects, edits, index, region, music, toggles, magic and record mode. It
 * also receives the tool delegate it queries later.
 */
package app.media.editor;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;

import camera.control.ToolDelegate;

import editevent.EditEventListener;
import editevent.EffectEvent;

import app.magic3.MediaMagicBehavior;

/**
 * 编辑器事件监听器接口
 */
public interface EditorListener {
    void onInit();
    void onCreate();
    void onAttach();
    void onDetach();
    void onPause();
    void onResume();
    void onDestroy();
    void onStop();
    void onFinish();
    void onRelease();
    void onEventData(int type, Object data);
    void onExtraData(int key, Object data);
    /**
     * BaseEditorPresenter keeps this delegate and reads its media type when reporting media type
     * codes and names.
     */
    void setToolWrapper(ToolDelegate toolWrapper);
    void onEffectEvent(EffectEvent effect);
    void onEditEvent(EditEventListener editEvent);
    void onIndexChanged(int index);
    void onRegionAdapted(AdaptRegion region);
    void onMusicSelected(MusicInfo musicInfo);
    void onStateToggled(int state, boolean enabled);
    void onMagicChanged(MediaMagicBehavior magic);
    void onRecordModeChanged(boolean isRecording);
}
