/*
 * Immutable pair of float coordinates with value equality and a "XxY" string form such as 3.0x4.5.
 */
package geometry;

public class Vec2 {
    public final float x;
    public final float y;

    /**
     * Constructs a new Vec2.
     *
     * @param x X dimension of the offset
     * @param y Y dimension of the offset
     */
    public Vec2(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (o instanceof Vec2 == false) {
            return false;
        }

        final Vec2 other = (Vec2) o;
        // Uses ==, so 0.0f and -0.0f are equal while NaN never equals itself.
        return (x == other.x) && (y == other.y);
    }

    @Override
    public int hashCode() {
        // -0.0f is mapped to 0.0f before taking bits so the two zeros, equal under equals, share a
        // hash code.
        return Float.floatToIntBits(x == 0.0f ? 0.0f : x) ^ Float.floatToIntBits(y == 0.0f ? 0.0f : y);
    }

    @Override
    public String toString() {
        return x + "x" + y;
    }
}
