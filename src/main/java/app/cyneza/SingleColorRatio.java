/*
 * Immutable value holder for one color measurement: a duration, the main color's ratio, how many
 * colors were counted and the image size. Equality and hashing cover all five fields, so two
 * instances built from the same arguments are interchangeable as map keys.
 */
package app.cyneza;

import org.jetbrains.annotations.NotNull;

public final class SingleColorRatio {

    public final long duration;
    public final double mainColorRatio;

    public final int getColorCount() {
        return colorCount;
    }

    public final double getMainColorRatio() {
        return mainColorRatio;
    }

    public final int colorCount;
    public final int imgWidth;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SingleColorRatio)) {
            return false;
        } else {
            SingleColorRatio other = (SingleColorRatio) o;
            // Fields are checked one by one, and the first mismatch returns false.
            if (this.duration != other.duration) {
                return false;
            } else if (Double.compare(this.mainColorRatio, other.mainColorRatio) != 0) {
                return false;
            } else if (this.colorCount != other.colorCount) {
                return false;
            } else if (this.imgWidth != other.imgWidth) {
                return false;
            } else {
                return this.imgHeight == other.imgHeight;
            }
        }
    }

    @Override
    public int hashCode() {
        // Fields are folded with multiplier 31 in declaration order. For example, duration 0,
        // ratio 0.0, colorCount 1, width 2 and height 3 give 0, then (0*31+0)*31+1 = 1, then
        // 1*31+2 = 33, then 33*31+3 = 1026.
        int result = Long.hashCode(this.duration);
        result = (result * 31 + Double.hashCode(this.mainColorRatio)) * 31 + this.colorCount;
        result = result * 31 + this.imgWidth;
        return result * 31 + this.imgHeight;
    }

    @Override
    @NotNull
    public String toString() {
        return "SingleColorRatio(duration=" + this.duration + ", mainColorRatio=" + this.mainColorRatio + ", colorCount=" + this.colorCount + ", imgWidth=" + this.imgWidth + ", imgHeight=" + this.imgHeight + ")";
    }
    public final int imgHeight;

    public SingleColorRatio(long duration, double mainColorRatio, int colorCount, int imgWidth, int imgHeight) {
        this.duration = duration;
        this.mainColorRatio = mainColorRatio;
        this.colorCount = colorCount;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }
}
