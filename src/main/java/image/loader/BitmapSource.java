package image.loader;

import android.graphics.Bitmap;

/**
 * 加载 Bitmap 抽象
 */
public interface BitmapSource {
    /**
     * AsyncTask 方式
     *  可以 在 doInBackground 中加载 Bitmap
     * @return 需要实现的 加载 Bitmap 的逻辑
     */
    Bitmap load();
}
