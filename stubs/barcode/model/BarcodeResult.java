package barcode.model;

import android.graphics.Point;

import androidx.annotation.Nullable;

/**
 * Stand-in for the barcode SDK's result (the ML Kit scanner is not served): raw value, format
 * (ML Kit's constants, 256 = QR code) and corner points in the frame.
 */
public final class BarcodeResult {

    @Nullable
    private final String rawValue;
    private final int format;
    @Nullable
    private final Point[] boundingPoints;

    public BarcodeResult(@Nullable String rawValue, int format, @Nullable Point[] boundingPoints) {
        this.rawValue = rawValue;
        this.format = format;
        this.boundingPoints = boundingPoints;
    }

    @Nullable
    public String getRawValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }

    @Nullable
    public Point[] getBoundingPoints() {
        return boundingPoints;
    }
}
