package app.media.editor;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.HashMap;

import app.magic3.MediaMagicBehavior;

import editevent.EffectInfo;

/**
 * Engine operations for playback, magic effects, trimming, audio and output settings.
 */
public interface MagicEditorApi {
    String getId();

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

    boolean applyMagicEffect(MediaMagicBehavior behavior);

    boolean removeMagicEffect(SSZMediaMagicEffectEntity entity);

    boolean isMagicEffectApplied(SSZMediaMagicEffectEntity entity);

    void clearEffects();

    int getTrimIndex();

    void setTrimIndex(int trimIndex);

    boolean setStabilization(boolean enabled);

    void setFilterIndex(int index);

    void setTextOverlay(String text, boolean visible);

    boolean setMuted(boolean muted);

    /**
     * Keys are the same track ids passed to setVolumeAt.
     */
    HashMap<Integer, Float> getVolumeMap();

    void setVolumeAt(int trackId, float volume);

    void setMusicPath(String path);

    void setSpeed(float speed);

    void setExportListener(EffectInfo listener);

    void setQuality(int quality);

    /**
     * Sets four output options together in one call.
     */
    void configureOutput(int width, boolean keepHighQuality, boolean convertMuxer, boolean disableHardwarePermission);

    String getSourcePath();
}
