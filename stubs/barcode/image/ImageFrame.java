package barcode.image;

import android.media.Image;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Stand-in for the barcode SDK's input frame (the ML Kit scanner is not served): the luminance
 * (Y plane) of a camera image, copied row by row, with the image's rotation.
 */
public final class ImageFrame {

    public final byte[] luminance;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    private ImageFrame(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    @NonNull
    public static ImageFrame of(@NonNull Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return new ImageFrame(out, width, height, rotationDegrees);
    }
}
