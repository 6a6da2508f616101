package shader;

/**
 * The quad of a filter fitted to the view: fit mode 0 fits the frame inside the view, 2 fills the view
 * (overflowing), any other mode keeps the view size.
 */
public class TexCoordAttribute extends VertexAttribute {

    public final int fitMode;

    public TexCoordAttribute(String name, String positionName, boolean flipV, int fitMode) {
        super(name, positionName, flipV, null);
        this.fitMode = fitMode;
    }

    @Override
    protected float[] quad(int frameWidth, int frameHeight, int width, int height) {
        if (frameWidth > 0 && frameHeight > 0 && height > 0 && (fitMode == 0 || fitMode == 2)) {
            float r = 1f * frameWidth / frameHeight;
            float rView = 1f * width / height;
            boolean widthBound = fitMode == 0 ? rView > r : rView <= r;
            if (widthBound) {
                width = (int) (r * height);
            } else {
                height = (int) (width / r);
            }
        }
        return super.quad(frameWidth, frameHeight, width, height);
    }
}
