/*
 * Pauses recording once elapsed time reaches the trimmed length of the current magic effect's
 * gallery background. start arms it with a speed, updateProgress checks each elapsed value against
 * the speed-scaled length, and the first match disarms it and calls the pause listener.
 */
package camera.control;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import app.log3.MediaLog;

public class CameraRecordTimer {
    public boolean started;
    public float speed;
    public SSZMediaMagicEffectEntity magicEffect;
    public PauseListener pauseListener;
    public String tag = "CameraRecordTimer";

    public void updateProgress(long j) {
        long j2;
        long j3;
        // Without an effect, gallery background or trimmer there is nothing to measure, so nothing
        // happens.
        if (magicEffect == null || magicEffect.getMediaGalleryBgInfo() == null || magicEffect.getMediaGalleryBgInfo().getTrimmerEntity() == null) {
            return;
        }
        long startTime = magicEffect.getMediaGalleryBgInfo().getStartTime();
        // Example at speed 2: a 10000 ms trim gives a limit of 5000 and a margin of 15, so the
        // pause fires once elapsed reaches 4985. A speed of 0 or less leaves both unscaled.
        long endTime = magicEffect.getMediaGalleryBgInfo().getEndTime() - startTime;
        // Trimmed length and the 30 ms margin are scaled by the recording speed.
        if (speed > 0.0f) {
            j2 = (long) (endTime / speed);
            j3 = (long) (30 / speed);
        } else {
            j2 = endTime;
            j3 = 30;
        }
        if (j3 + j < j2 || !started) {
            return;
        }
        // Disarming happens even without a listener; the background info is cleared only when a
        // listener is set, and once cleared later calls return at the first check.
        started = false;
        if (pauseListener != null) {
            MediaLog.logDebug(tag, "updateProgress pause durationMillseconds=" + j + " ,trimmerDuration=" + j2);
            magicEffect.setMediaGalleryBgInfo(null);
            pauseListener.onPause();
        }
    }

    public SSZMediaMagicEffectEntity getMagicEffect() {
        return magicEffect;
    }

    public void start(long j, float f) {
        speed = f;
        started = true;
    }

    public void setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setMagicEffect(SSZMediaMagicEffectEntity magicEffectEntity) {
        this.magicEffect = magicEffectEntity;
    }

    public interface PauseListener {
        void onPause();
    }
}
