package camera.api;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

/**
 * One decoded code: its text, its barcode format (256 = QR code), the algorithm type that found it
 * (1 = ZXing on the legacy camera, 2 = the CameraX decoder) and its corner points in the frame, if
 * known. Equal results (same text, format, type and points) count once.
 */
public class ScanResult2 {

    @Nullable
    private final String text;
    private final int format;
    private final int type;
    @Nullable
    private final Point[] points;

    public ScanResult2(@Nullable String text, int format, int type) {
        this(text, format, type, null);
    }

    public ScanResult2(@Nullable String text, int format, int type, @Nullable Point[] points) {
        this.text = text;
        this.format = format;
        this.type = type;
        this.points = points;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public int getFormat() {
        return format;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public Point[] getPoints() {
        return points;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScanResult2)) {
            return false;
        }
        ScanResult2 other = (ScanResult2) o;
        return format == other.format && type == other.type && Objects.equals(text, other.text)
                && Arrays.equals(points, other.points);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, format, type) * 31 + Arrays.hashCode(points);
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanResult2{text=" + text + ", format=" + format + ", type=" + type + "}";
    }
}
