package app.image3;

import android.graphics.Bitmap;

/**
 * The ImageCompressParams values that its callers set and read.
 */
public class ImageCompressParams {
    private Bitmap bitmap;
    private Bitmap.CompressFormat format;
    private int quality;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
