package barcode.scanner;

import android.graphics.Point;

import androidx.annotation.NonNull;

import barcode.image.ImageFrame;
import barcode.model.BarcodeResult;

import com.google.android.gms.tasks.Task;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ML Kit barcode scanner (not served): decodes every code in a frame's luminance
 * with ZXing and reports them in ML Kit's format numbers; the task is finished when returned.
 */
public final class MlKitScanner {

    private static final MlKitScanner INSTANCE = new MlKitScanner();

    private final MultiFormatReader reader = new MultiFormatReader();

    private MlKitScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @NonNull
    public static MlKitScanner getInstance() {
        return INSTANCE;
    }

    @NonNull
    public synchronized Task<List<BarcodeResult>> scan(@NonNull ImageFrame frame) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.luminance, frame.width, frame.height,
                0, 0, frame.width, frame.height, false);
        try {
            Result[] found = new GenericMultipleBarcodeReader(reader)
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            List<BarcodeResult> results = new ArrayList<>();
            for (Result result : found) {
                results.add(new BarcodeResult(result.getText(), toFormat(result.getBarcodeFormat()), toPoints(result.getResultPoints())));
            }
            return Task.forResult(results);
        } catch (NotFoundException e) {
            return Task.forResult(Collections.emptyList());
        } catch (RuntimeException e) {
            return Task.forException(e);
        } finally {
            reader.reset();
        }
    }

    private static Point[] toPoints(ResultPoint[] points) {
        if (points == null) {
            return null;
        }
        Point[] out = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return out;
    }

    private static int toFormat(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return 1;
            case CODE_39: return 2;
            case CODE_93: return 4;
            case CODABAR: return 8;
            case DATA_MATRIX: return 16;
            case EAN_13: return 32;
            case EAN_8: return 64;
            case ITF: return 128;
            case QR_CODE: return 256;
            case UPC_A: return 512;
            case UPC_E: return 1024;
            case PDF_417: return 2048;
            case AZTEC: return 4096;
            default: return 0;
        }
    }
}
