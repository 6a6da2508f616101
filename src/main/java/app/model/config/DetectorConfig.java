/*
 * Bundles size limits, a threshold, a top-K count and JPEG qualities, and offers several preset
 * instances. Fields a constructor leaves unset keep their declared defaults: 640 x 640 input, topK
 * 25, qualities 80 and 60.
 */
package app.model.config;

public class DetectorConfig {
    public int inputWidth = 640;
    public int inputHeight = 640;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public int threshold;
    public int sizeLimit;
    public int topK = 25;
    /** JPEG quality (0-100) of a chat image and of its thumbnail. */
    public int fullImageQuality = 80;
    public int thumbImageQuality = 60;

    public DetectorConfig(int inputWidth, int inputHeight, int topK, int maxWidth, int minWidth, int minHeight, int sizeLimit, int maxHeight, int threshold) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.topK = topK;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.threshold = threshold;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Arguments follow the order maxWidth, minWidth, minHeight, sizeLimit, maxHeight, threshold,
     * not the field order, so callers must match it; input size, topK and qualities stay at their
     * defaults.
     */
    public DetectorConfig(int maxWidth, int minWidth, int minHeight, int sizeLimit, int maxHeight, int threshold) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.threshold = threshold;
        this.sizeLimit = sizeLimit;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Traced: input 640 x 640, topK 25, maxWidth 640, minWidth 640, minHeight 80, sizeLimit 320,
     * maxHeight 320, threshold 80.
     */
    public static DetectorConfig defaultConfig = new DetectorConfig(640, 640, 25,
        640, 640, 80,
        320, 320, 80);

    /**
     * Gives maxWidth 640, minWidth 640, minHeight 80, sizeLimit 200, maxHeight 200, threshold 80;
     * the medium, large and narrow presets hold the same values.
     */
    public static DetectorConfig smallConfig = new DetectorConfig(640, 640, 80,
        200, 200, 80);

    public static DetectorConfig mediumConfig = new DetectorConfig(640, 640, 80,
        200, 200, 80);

    public static DetectorConfig largeConfig = new DetectorConfig(640, 640, 80,
        200, 200, 80);

    /**
     * Differs from the small preset only in sizeLimit 300 and maxHeight 150.
     */
    public static DetectorConfig wideConfig = new DetectorConfig(640, 640, 80,
        300, 150, 80);

    /** A chat image: decoded to at most 1280 px wide, its thumbnail within 200 x 200. */
    public static DetectorConfig chatImageConfig = new DetectorConfig(1280, 640, 80,
        200, 200, 80);

    public static DetectorConfig narrowConfig = new DetectorConfig(640, 640, 80,
        200, 200, 80);
}
