/*
 * Models one adjustable beauty setting with an integer key, a range, a default and a current
 * value, which the constructor reads from BeautyLevels for that key rather than taking from the
 * default. setValue, apply and reset each run an overridable hook and then call the optional
 * PlaybackControl listener. enable and disable set the flag that gates setValue and changes what
 * apply does. Subclasses supply only the range, default and key.
 */
package app.beauty.item;

import app.beauty.BeautyLevels;
import app.log3.MediaLog;
import app.playback.ui.PlaybackControl;

public abstract class BeautyItem {

    public static final String TAG = "a";

    public int key;

    public int minValue;
    public int maxValue;
    public int defaultValue;
    public int value;

    public boolean enabled = true;

    public PlaybackControl listener;

    public BeautyItem(int min, int max, int defaultValue, int key) {
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        this.key = key;
        this.value = BeautyLevels.getMmcLevel(key);
    }

    public void disable() {
        enabled = false;
        onDisable();
    }

    public void enable() {
        enabled = true;
        onEnable();
    }

    /**
     * While disabled, the call is only logged and the stored value stays unchanged. When enabled,
     * the value is stored as given, without being bounded by minValue or maxValue, and
     * onValueChanged runs before the listener's seekTo receives the key and value.
     */
    public void setValue(int value) {
        if(!enabled) {
            MediaLog.logNotice(TAG, " execute key = " + key + " val = " + value + " status = disable return");
            return;
        }
        this.value = value;
        onValueChanged(value);
        if(listener != null) {
            listener.seekTo(key, value);
        }
    }

    /**
     * A disabled item still calls the listener's start, then returns without onSelect or
     * updateLayout. An enabled item runs onSelect first, then passes min, max, default and current
     * value to updateLayout, for example 0, 100, 20 and the level read at construction.
     */
    public void apply() {
        if(!enabled) {
            if(listener != null) {
                listener.start();
            }
            MediaLog.logNotice(TAG, " selectCommand command key = " + key + " 当前美颜项被禁用");
            return;
        }
        onSelect();
        if(listener != null) {
            listener.updateLayout(minValue, maxValue, defaultValue, value);
        }
    }

    /**
     * Leaves value untouched; resetValue is the separate call that restores defaultValue.
     */
    public void reset() {
        onReset();
        if(listener != null) {
            listener.release();
        }
    }

    public int getValue() {
        return value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onDisable() {}
    public void onEnable() {}

    public void onValueChanged(int value) {}

    public void onSelect() {}

    public void onReset() {}

    /**
     * Only assigns the field: no hook, no listener call and no enabled check.
     */
    public void resetValue() {
        this.value = defaultValue;
    }

    public void setListener(PlaybackControl listener) {
        this.listener = listener;
    }
}
