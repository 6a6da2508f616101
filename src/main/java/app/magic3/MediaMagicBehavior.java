/*
 * Holds a magic effect entity together with flags telling whether it came from a click or a
 * switch; MagicRecommendView treats any non-null instance as an applied magic.
 */
package app.magic3;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

public class MediaMagicBehavior {

    /**
     * The fields are public and are also read through the getters; toString prints all three.
     */
    public boolean mCallByClick;
    public boolean mCallBySwitch;
    public SSZMediaMagicEffectEntity mEffectEntity;

    public MediaMagicBehavior(SSZMediaMagicEffectEntity effectEntity, boolean callByClick,
            boolean callBySwitch) {
        mEffectEntity = effectEntity;
        mCallByClick = callByClick;
        mCallBySwitch = callBySwitch;
    }

    public SSZMediaMagicEffectEntity getEffectEntity() {
        return mEffectEntity;
    }

    @Override
    public String toString() {
        return "MediaMagicBehavior{" +
                "mCallByClick=" + mCallByClick +
                ", mCallBySwitch=" + mCallBySwitch +
                ", mEffectEntity=" + mEffectEntity +
                '}';
    }

    public boolean isCallByClick() {
        return mCallByClick;
    }

    public boolean isCallBySwitch() {
        return mCallBySwitch;
    }
}
