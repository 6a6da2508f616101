/*
 * Mutable pair of X and Y scale factors. It defaults to 1 on both axes, can be overwritten in
 * place with set, and can be compared against raw floats with equalsScale.
 */
package animation.model;

/**
 * A simple class for storing scale values for X and Y axes.
 *
 */
@SuppressWarnings("WeakerAccess")
public class ScaleXY {
    public float scaleX;
    public float scaleY;

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public ScaleXY() {
        this(1f, 1f);
    }


    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void set(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public boolean equalsScale(float scaleX, float scaleY) {
        // Uses exact float equality, so 1.0f and 0.99999f count as different scales.
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    @Override
    public String toString() {
        // Prints the two factors joined by "x", such as "2.0x1.5".
        return getScaleX() + "x" + getScaleY();
    }
}
