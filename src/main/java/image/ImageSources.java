package image;

/**
 * Whether the image sources are on; the security SDK's logger switches them off (its level 7).
 */
public final class ImageSources {
    private static final ImageSources INSTANCE = new ImageSources();
    private volatile boolean enabled = true;

    public static ImageSources getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
