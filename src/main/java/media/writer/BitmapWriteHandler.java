/*
 * Stores an in-memory bitmap in the disk cache for actions whose resType is 107, using the format
 * and quality carried by the action's ImageCompressParams.
 */
package media.writer;

import android.graphics.Bitmap;

import app.media.file.MediaWriteAction;

import app.image3.ImageCompressParams;

import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;

public class BitmapWriteHandler extends WriteHandler {

    public BitmapWriteHandler() {
        super(107);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        ImageCompressParams params = action.getSourceConfig();
        // A missing params object or bitmap makes the write fail before the disk helper is
        // touched.
        if (params == null) {
            return false;
        }
        Bitmap bitmap = params.getBitmap();
        // A recycled bitmap has no pixel data left to encode.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // Success here means the bitmap was handed to the helper; no callback is invoked and
        // nothing is committed.
        helper.putBitmap(action.getUuid(), bitmap, params.getFormat(), params.getQuality());
        return true;
    }
}
