/*
 * Attaches the platform's acoustic echo canceler, noise suppressor and automatic gain control to
 * one audio session and tears them down again. enable creates each effect whose support check
 * passes, switches it on or off from the matching public flag and keeps the instance in a field.
 * release frees whichever instances exist and clears the fields, so the two calls are meant to
 * alternate. Echo and noise support come from a process-wide cache of effect descriptors, while
 * gain control support comes from the platform's own availability check.
 */
package app.audio4;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import app.log3.MediaLog;

import java.util.UUID;

public class AudioEffects {

    private static final String TAG = "SSZAudioEffects";
    /**
     * Implementation UUIDs that isAecSupported and isNsSupported compare against; a device whose
     * effect of that type carries this UUID is reported as unsupported.
     */
    public static final UUID aecImplUuid = UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
    public static final UUID nsImplUuid = UUID.fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");
    /**
     * Filled by the first non-null result of AudioEffect.queryEffects and shared by all instances;
     * a null result is not cached, so the query runs again on the next call.
     */
    public static AudioEffect.Descriptor[] cachedDescriptors;
    /**
     * Wanted states read by enable; a change made after enable applies only on the next enable
     * call. Gain control starts false, so enable switches an existing instance off rather than on.
     */
    public boolean aecEnabled = true;
    public boolean nsEnabled = true;
    public boolean agcEnabled = false;
    public AutomaticGainControl agc;
    public AcousticEchoCanceler aec;
    public NoiseSuppressor ns;

    public AudioEffects() {
        MediaLog.logDebug(TAG, "ctor" + threadInfo());
    }

    public static AudioEffect.Descriptor[] queryDescriptors() {
        if (cachedDescriptors != null) {
            return cachedDescriptors;
        }
        cachedDescriptors = AudioEffect.queryEffects();
        return cachedDescriptors;
    }

    /**
     * Looks only at the first descriptor whose type matches: true when its implementation UUID
     * differs from uuid, false when it equals uuid, when no descriptor has that type, or when the
     * query returned null.
     */
    public static boolean isImplementedByOther(UUID type, UUID uuid) {
        AudioEffect.Descriptor[] descriptors = AudioEffects.queryDescriptors();
        if (descriptors == null) {
            return false;
        }
        for (AudioEffect.Descriptor descriptor : descriptors) {
            if (descriptor.type.equals(type)) {
                return !descriptor.uuid.equals(uuid);
            }
        }
        return false;
    }

    public void enable(int i2) {
        MediaLog.logDebug(TAG, "enable(audioSession=" + i2 + ")");

        boolean enabled;
        boolean enable;

        if (isAecSupported()) {
            // Overwrites the field; an instance from an earlier enable call is not released here,
            // so release is expected between calls.
            aec = AcousticEchoCanceler.create(i2);
            if (aec != null) {
                enabled = aec.getEnabled();
                enable = aecEnabled && isAecSupported();
                if (aec.setEnabled(enable) != AudioEffect.SUCCESS) {
                    MediaLog.logDebug(TAG, "Failed to set the AcousticEchoCanceler state");
                }
                // Logs the state read before and after setEnabled, so a failed set shows up as an
                // unchanged state.
                MediaLog.logDebug(TAG, "AcousticEchoCanceler: was " + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: " + (aec.getEnabled() ? "enabled" : "disabled"));
            } else {
                MediaLog.logDebug(TAG, "Failed to create the AcousticEchoCanceler instance");
            }
        }

        if (isNsSupported()) {
            ns = NoiseSuppressor.create(i2);
            if (ns != null) {
                enabled = ns.getEnabled();
                enable = nsEnabled && isNsSupported();
                if (ns.setEnabled(enable) != AudioEffect.SUCCESS) {
                    MediaLog.logDebug(TAG, "Failed to set the NoiseSuppressor state");
                }
                MediaLog.logDebug(TAG, "NoiseSuppressor: was " + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: " + (ns.getEnabled() ? "enabled" : "disabled"));
            } else {
                MediaLog.logDebug(TAG, "Failed to create the NoiseSuppressor instance");
            }
        }

        if (isAgcSupported()) {
            this.agc = AutomaticGainControl.create(i2);
            if (this.agc != null) {
                enabled = this.agc.getEnabled();
                enable = this.agcEnabled && isAgcSupported();
                if (this.agc.setEnabled(enable) != AudioEffect.SUCCESS) {
                    MediaLog.logDebug(TAG, "Failed to set the AutomaticGainControl state");
                }
                MediaLog.logDebug(TAG, "AutomaticGainControl: was " + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: " + (this.agc.getEnabled() ? "enabled" : "disabled"));
            }
        }
    }

    /**
     * Each field is nulled after its release, so a second call does nothing and a later enable
     * starts from empty fields.
     */
    public void release() {
        MediaLog.logDebug(TAG, "release");
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
        if (agc != null) {
            agc.release();
            agc = null;
        }
    }

    public static String threadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static boolean isAecSupported() {
        return isImplementedByOther(AudioEffect.EFFECT_TYPE_AEC, aecImplUuid);
    }

    public static boolean isAgcSupported() {
        return AutomaticGainControl.isAvailable();
    }

    public static boolean isNsSupported() {
        return isImplementedByOther(AudioEffect.EFFECT_TYPE_NS, nsImplUuid);
    }
}
