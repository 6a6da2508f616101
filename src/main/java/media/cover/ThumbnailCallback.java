/*
 * Receives progress, decoded frames with a read stamp, and error codes from a thumbnail producer.
 */
package media.cover;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
  void onProgress(int progress);

  void onFrame(Bitmap bitmap, long readStamp);

  void onError(int errCode);
}
