package solvirio;

import com.dalveren.sz.sysalia.vioceeffect.SSZMediaSolviRioEntity;

/**
 * Called with the entity that the user has just selected.
 */
public interface SolviRioSelectListener {
    /**
     * on voice effect is selected
     */
    void onEffectSelected(SSZMediaSolviRioEntity effectEntity);
}
