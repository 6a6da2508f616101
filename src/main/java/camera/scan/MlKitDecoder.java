/*
 * Adapts MlKitScanner to the Decoder interface by wrapping the media image and its rotation in an
 * ImageFrame, scanning it, and forwarding the outcome to the DecodeCallback. Barcodes are
 * converted to ScanResult2 values, and those without a raw value are dropped. timeSinceSpotStart
 * is not used.
 */
package camera.scan;

import android.media.Image;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import barcode.image.ImageFrame;
import barcode.model.BarcodeResult;
import barcode.scanner.MlKitScanner;

import camera.api.ScanResult2;

import camera.executor.DefaultExecutors;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MlKitDecoder implements Decoder {

    @NonNull
    public static List<ScanResult2> toScanResults(List<BarcodeResult> barcodes) {
        // Null or empty input gives a new empty list, never null.
        if (barcodes == null || barcodes.isEmpty()) {
            return new ArrayList<>();
        }
        List<ScanResult2> results = new ArrayList<>();
        for (BarcodeResult barcode : barcodes) {
            if (barcode == null) {
                continue;
            }
            String rawValue = barcode.getRawValue();
            // Null entries and barcodes with a null or empty raw value are skipped, so the output
            // can be shorter than the input.
            if (TextUtils.isEmpty(rawValue)) {
                continue;
            }
            int format = barcode.getFormat();
            // Format and bounding points are copied from the barcode; the third argument is the
            // same for every result.
            ScanResult2 scanResult = new ScanResult2(rawValue, format, 2, barcode.getBoundingPoints());
            results.add(scanResult);
        }
        return results;
    }

    @Override
    public void decode(@NonNull ImageProxy image,
                       @NonNull Image mediaImage,
                       long timeSinceSpotStart,
                       @NonNull DecodeCallback callback) {
        ImageFrame imageFrame = ImageFrame.of(mediaImage, image.getImageInfo().getRotationDegrees());
        // All three listeners share one sequential executor, so callback methods run one at a time
        // off the main thread; the complete listener fires after success or failure alike.
        MlKitScanner.getInstance().scan(imageFrame)
                .addOnSuccessListener(DefaultExecutors.getSequentialExecutor(), barcodes -> deliverResults(callback, barcodes))
                .addOnFailureListener(DefaultExecutors.getSequentialExecutor(), callback::onFailure)
                .addOnCompleteListener(DefaultExecutors.getSequentialExecutor(), voidTask -> deliverComplete(callback, voidTask));
    }

    public static void deliverResults(DecodeCallback callback,
                                       List<BarcodeResult> barcodes) {
        callback.onResult(MlKitDecoder.toScanResults(barcodes));
    }

    /**
     * The task argument is ignored; only completion matters.
     */
    public static void deliverComplete(DecodeCallback callback,
                                        Task<?> voidTask) {
        callback.onComplete();
    }
}
