/*
 * Pairs a list of transition effect data with an optional tab id and an enabled flag, all set by
 * the constructors and read through getters.
 */
package app.media.transition;

import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;

import java.util.ArrayList;

/**
 * 转场特效
 */
public class TransitionEffectGroup {
    /**
     * 转场特效列表
     */
    public ArrayList<SSZTransitionEffectData> effectDataList;

    /**
     * tabId
     */
    public String tabId;

    public boolean enabled;

    /**
     * Leaves tabId null; the list is stored by reference, not copied.
     */
    public TransitionEffectGroup(ArrayList<SSZTransitionEffectData> effectList, boolean enabled) {
        this.effectDataList = effectList;
        this.enabled = enabled;
    }


    public TransitionEffectGroup(ArrayList<SSZTransitionEffectData> effectList, String tabId, boolean enabled) {
        this.effectDataList = effectList;
        this.tabId = tabId;
        this.enabled = enabled;
    }

    public ArrayList<SSZTransitionEffectData> getEffectDataList() {
        return effectDataList;
    }

    public String getTabId() {
        return tabId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
