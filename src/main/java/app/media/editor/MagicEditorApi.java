/*
 * Operations an editor or record page offers: job id and release, preview playback (looping,
 * duration, position, seek, prepare), magic effect application and removal, trim, filter,
 * stabilization, mute, beauty, music, speed and quality settings. The section marked below adds
 * camera, flash and panel state and actions.
 */
package app.media.editor;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.HashMap;

import app.magic3.MediaMagicBehavior;

import editevent.EffectInfo;

public interface MagicEditorApi {
    String getJobId();

    void release();

    boolean setLooping(boolean loop);

    int getDuration();

    boolean isReady();

    int getProgress();

    int getCurrentPosition();

    void reset3();

    void seekTo(int position);

    void prepare();

    boolean isPlaying();

    boolean isRecording();

    void finish();

    void stopPreview();

    /**
     * Takes the whole behavior, while the two calls below take only its entity.
     * BaseEditorPresenter.getMagicEffect gets that entity from a behavior through getEffectEntity.
     */
    boolean applyMagic(MediaMagicBehavior behavior);

    boolean removeMagicEffect(SSZMediaMagicEffectEntity entity);

    boolean isMagicEffectApplied(SSZMediaMagicEffectEntity entity);

    void clearEffects();

    int getTrimIndex();

    void setTrimIndex(int trimIndex);

    boolean setStabilization(boolean enabled);

    void setFilterIndex(int index);

    void showCenterToast(String text, boolean visible);

    boolean setMuted(boolean muted);

    /**
     * Keys are Integer and values are Float, the same types applyBeautyValue takes for a single
     * entry.
     */
    HashMap<Integer, Float> getBeautyOverlayMap();

    void applyBeautyValue(int trackId, float volume);

    void setMusicPath(String path);

    void setSpeed(float speed);

    void goNext(EffectInfo listener);

    void setQuality(int quality);

    void updatePauseState(int width, boolean keepHighQuality, boolean convertMuxer, boolean disableHardwarePermission);

    /**
     * Its result feeds BaseEditorPresenter.getMediaTypeName through the tool delegate, where only
     * "video" is told apart from everything else.
     */
    String getMediaType();

    // The record page's own state and actions (camera, flash, beauty, panels), asked by the tool panels.
    boolean setFlashlightOn(boolean on);

    int getFlashOption();

    boolean isFlashDisabled();

    boolean isUnsupported();

    boolean isBusy();

    void switchCamera();

    boolean isFrontCamera();

    void refreshBeauty();

    int getFirstAppLevel();

    int getTabCount();

    int getSelectedCount();

    int getIndex();

    int getCurrentMode();

    void openMagicPanel();

    void onToolAction(int action, Object data);

    void onMusicPanelClick();

    void onMagicInfoAction(String actionType);

    void onDuetLayoutSelected(int layout);

    void onDuetLayoutIconClick(int layout);

    void confirmDuetLayout(int layout);

    void onAlbumClicked();

    boolean canSelectMagic(SSZMediaMagicEffectEntity entity);

    void applyMagicWithMusic(SSZMediaMagicEffectEntity entity);

    void setPanelState(int state);

    void updateToolPosition(int panelType, int left);

    String getPageTag();

    void resetTool(int toolType);
}
