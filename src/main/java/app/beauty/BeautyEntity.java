/*
 * Holds one beauty adjustment: its current value, the default that a reset copies back, a label, a
 * key reported when tapped, an icon resource and an enabled flag that starts true.
 */
package app.beauty;

public class BeautyEntity {
    public int defaultValue;
    public int value;
    public int iconRes;
    public String title;
    public String key;
    public boolean enabled;

    public BeautyEntity(int defaultValue, int value, String title, String key, int iconRes) {
        super();
        this.enabled = true;
        this.defaultValue = defaultValue;
        this.value = value;
        this.title = title;
        this.iconRes = iconRes;
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
