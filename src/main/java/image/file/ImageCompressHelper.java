/*
 * Compresses one image to JPEG in the background and reports the new file's path to a
 * ProgressCallback on the UI thread. The background step settles the quality, builds a unique file
 * name in the product directory for the given directory key, and calls BitmapUtils.compressImage.
 * The continuation then passes the caller's index, the path and a status code to the callback. The
 * ratio is passed through unchanged.
 */
package image.file;

import android.content.Context;
import android.graphics.Bitmap;

import app.compress.Cancelable;
import app.compress.ProgressCallback;
import app.files.BitmapUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import com.dalveren.sz.sysalia.data.SSZMediaCompressParam;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 图片压缩帮助类
 * */
public class ImageCompressHelper implements Cancelable {
  /** compressImage's task runs to its end once started: there is nothing to cancel here. */
  @Override
  public void cancel() {
  }

  public static void compressImage(
      final Context context,
      final int index,
      final String path,
      int compressQuality,
      float compressRatio,
      final String directory,
      final ProgressCallback callback) {

    // Copied into a final local so the anonymous Callable can capture it; inside, it is copied
    // again into a local that may be overwritten.
    final int finalQuality = compressQuality;

    Task.callInBackground(new Callable<String>() {
      @Override
      public String call() throws Exception {
        String fileParentPath = MediaPathUtil.getPrdDirPath(context, directory); // 缓存文件目录
        // A random UUID without dashes gives 32 hex characters, so each call writes a new file
        // rather than overwriting an earlier result.
        String fileName = UUID.randomUUID().toString().replace("-", "") + "_compress"; // uuid
        MediaLog.logInfo("ImageCompressHelper",
            "compressImage - call: info of file to be compressed: parentPath: " + fileParentPath
                + " newFileName: " + fileName); // 输出日志数据
        int compressQuality = finalQuality;
        SSZMediaCompressParam.CompressItem item = MediaConfigUtil.getCompressItem(new File(path)); // 获取文件信息
        if (item != null) {
          int compress = item.getCompressQuality(); // 压缩质量
          // The caller's quality wins when it lies in 1..100, and only otherwise is the configured
          // quality for this file used. Example: caller 0 and config 70 give 70, while caller 90
          // gives 90 whatever the config says.
          if (compressQuality <= 0 || compressQuality > 100) {
            compressQuality = compress;
          }
        }

        // Last fallback when both the caller's and the configured value are missing or outside
        // 1..100, e.g. caller 0 and config 120 end at 80.
        if (compressQuality <= 0 || compressQuality > 100) {
          compressQuality = 80;
        }

        File file = BitmapUtils.compressImage(context, path, Bitmap.CompressFormat.JPEG,
            Bitmap.Config.ARGB_8888, compressQuality, compressRatio, fileParentPath, null,
            fileName); // 压缩图片
        return file.getAbsolutePath();
      }
    }).continueWith(new Continuation<String, Void>() {
      @Override
      public Void then(Task<String> task) throws Exception {
        MediaLog.logInfo("ImageCompressHelper", "compressImage - then: ready to save media");
        // If the background call threw, getResult is null and the callback gets a null path and -1002.
        String path = task.getResult();
        // Status is 0 on success and -1002 when the task faulted; the size argument is always -1
        // here.
        callback.onProgress(index, path, null, -1L, task.isFaulted() ? -1002 : 0); // 完成回调
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
}
