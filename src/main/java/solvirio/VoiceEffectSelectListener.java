package solvirio;

import com.dalveren.sz.sysalia.vioceeffect.SSZMediaVoiceEffectEntity;

/**
 * Called with the entity that the user has just selected.
 */
public interface VoiceEffectSelectListener {
    /**
     * on voice effect is selected
     */
    void onEffectSelected(SSZMediaVoiceEffectEntity effectEntity);
}
