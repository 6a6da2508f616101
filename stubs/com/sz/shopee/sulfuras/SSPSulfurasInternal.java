package com.sz.shopee.sulfuras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.sz.shopee.sspsulfuras.SSPSulfurasCompressInfo;
import com.sz.shopee.sspsulfuras.SSPSulfurasConvertInfo;
import com.sz.shopee.sspsulfuras.SSPSulfurasCropInfo;
import com.sz.shopee.sspsulfuras.SSPSulfurasFillInfo;
import com.sz.shopee.sspsulfuras.SSPSulfurasImageInfo;
import com.sz.shopee.sspsulfuras.SSPSulfurasImageResult;
import com.sz.shopee.sspsulfuras.SSPSulfurasScaleInfo;
import com.sz.shopee.sulfuras.utils.SSPSulfurasLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stand-in for the Sulfuras native image library (not rebuilt): the same operations on
 * android.graphics. Type codes: 1 PNG, 2 JPEG, 0 unknown (encoded as JPEG). Compress lowers the
 * JPEG quality in steps of 5 until the bytes fit the max file size (or quality 5 is reached).
 * errorType 0 = ok, -1 = bad input.
 */
public class SSPSulfurasInternal {
    private static final String TAG = "SSPSulfuras";

    public SSPSulfurasImageResult convertImage(SSPSulfurasConvertInfo info) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        if (info == null || !usable(info.imageData)) {
            return fail(result, "convert: no bitmap");
        }
        info.convertData = encode(info.imageData, info.imageType, 100);
        result.convertInfo = info;
        return result;
    }

    public SSPSulfurasImageResult compressImage(SSPSulfurasCompressInfo info) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        if (info == null || !usable(info.imageData)) {
            return fail(result, "compress: no bitmap");
        }
        int quality = info.quality <= 0 || info.quality > 100 ? 100 : info.quality;
        byte[] data = encode(info.imageData, info.imageType, quality);
        while (info.imageType != 1 && data.length > info.fileSize && quality > 5) {
            quality -= 5;
            data = encode(info.imageData, info.imageType, quality);
        }
        info.quality = quality;
        info.compressData = data;
        result.compressInfo = info;
        return result;
    }

    public SSPSulfurasImageResult cropBitmap(SSPSulfurasCropInfo info) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        if (info == null || !usable(info.imageData) || info.cropWidth <= 0 || info.cropHeight <= 0
                || info.cropX < 0 || info.cropY < 0
                || info.cropX + info.cropWidth > info.imageData.getWidth()
                || info.cropY + info.cropHeight > info.imageData.getHeight()) {
            return fail(result, "crop: invalid rect");
        }
        info.imageData = Bitmap.createBitmap(info.imageData, info.cropX, info.cropY, info.cropWidth, info.cropHeight);
        result.cropInfo = info;
        return result;
    }

    public SSPSulfurasImageResult fillBitmap(SSPSulfurasFillInfo info) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        if (info == null || !usable(info.imageData) || info.fillWidth <= 0 || info.fillHeight <= 0) {
            return fail(result, "fill: invalid size");
        }
        Bitmap out = Bitmap.createBitmap(info.fillWidth, info.fillHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(info.fillColor);
        canvas.drawBitmap(info.imageData, info.fillX, info.fillY, null);
        info.imageData = out;
        result.fillInfo = info;
        return result;
    }

    public SSPSulfurasImageResult scaleBitmap(SSPSulfurasScaleInfo info) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        if (info == null || !usable(info.imageData) || info.destWidth <= 0 || info.destHeight <= 0) {
            return fail(result, "scale: invalid size");
        }
        info.imageData = Bitmap.createScaledBitmap(info.imageData, info.destWidth, info.destHeight, true);
        result.scaleInfo = info;
        return result;
    }

    public SSPSulfurasImageResult getImageInfo(String imagePath) {
        SSPSulfurasImageResult result = new SSPSulfurasImageResult();
        File file = imagePath == null ? null : new File(imagePath);
        if (file == null || !file.isFile()) {
            return fail(result, "info: no file");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        SSPSulfurasImageInfo info = new SSPSulfurasImageInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.fileSize = file.length();
        String mime = options.outMimeType;
        info.imageType = "image/png".equals(mime) ? 1 : "image/jpeg".equals(mime) ? 2 : 0;
        result.imageInfo = info;
        return result;
    }

    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private static byte[] encode(Bitmap bitmap, int type, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(type == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static SSPSulfurasImageResult fail(SSPSulfurasImageResult result, String message) {
        SSPSulfurasLogger.e(TAG, message);
        result.errorType = -1;
        result.errorMessage = message;
        return result;
    }
}
