package color;

/** The colour a render pass clears its surface to before drawing (RGBA, 0..1). */
public final class ClearColor {
    public static final ClearColor DEFAULT = new ClearColor(0f, 0f, 0f, 1f);
    public static final ClearColor TRANSPARENT = new ClearColor(0f, 0f, 0f, 0f);

    public final float red;
    public final float green;
    public final float blue;
    public final float alpha;

    public ClearColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
