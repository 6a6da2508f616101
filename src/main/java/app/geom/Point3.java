package app.geom;

/**
 * 3D point with a color value.
 */
public class Point3 {

    /**
     * The X coordinate.
     */
    public float x;

    /**
     * The Y coordinate.
     */
    public float y;

    /**
     * The Z coordinate.
     */
    public float z;

    public int color;

    /**
     * Leaves every coordinate and color at zero.
     */
    public Point3() {
    }

    public Point3(float x, float y, float z, int color) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
    }
}
