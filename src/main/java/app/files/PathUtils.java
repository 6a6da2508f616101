package app.files;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.math.BigDecimal;

public class PathUtils {
    /**
     * Caps the longer side at scaleSize and scales the other side with integer division: 1920x1080
     * with 720 gives 720x405. Sizes with a zero or negative side are returned unchanged.
     */
    public static int[] scaleSize(int width, int height, int scaleSize) {
        int[] size = new int[]{width, height};
        if (width > 0 && height > 0) {
            if (width >= height) {
                if (width > scaleSize) {
                    size[0] = scaleSize;
                    size[1] = size[0] * height / width;
                }
            } else if (height > width && height > scaleSize) {
                size[1] = scaleSize;
                size[0] = size[1] * width / height;
            }
        }
        return size;
    }

    /**
     * Returns 0 when the file cannot be read, the tag is absent, or the orientation is any value
     * other than the three plain rotations, mirrored ones included.
     */
    public static int getExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException | NumberFormatException ex) {

        }

        int rotation = 0;
        if (exif != null) {
            final int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }
        }
        return rotation;
    }

    /**
     * Unlike FileUtils.toFileUri, this prefixes any string without an http, https or file scheme,
     * relative paths included.
     */
    public static String addFileScheme(String path) {
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * A 90 or 270 rotation swaps the sides before dividing. 1920x1080 gives "1.78", or "0.56" when
     * rotated. The path is only checked for emptiness.
     */
    public static String formatAspectRatio(String path, int width, int height, int rotation) {
        if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) {
            return "0";
        }

        if (rotation == 90 || rotation == 270) {
            int value = width;
            width = height;
            height = value;
        }
        double ratio = (double) width / height;
        try {
            return new BigDecimal(ratio).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0";
    }

    public static String stripFileScheme(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            int p = uri.indexOf("file://");
            if (p == 0) {
                uri = uri.substring(7, uri.length());
            }
            return uri;
        } else {
            return "";
        }
    }
}
