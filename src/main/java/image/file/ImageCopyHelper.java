/*
 * Makes sure an edited image exists inside its job's product directory and reports its location to
 * a ProgressCallback on the UI thread. The background step returns an existing compress path as
 * is. Otherwise it copies the source under a fresh name into the directory derived from the job
 * id, or reuses the source when it already lies there, and turns the result into a file URI. The
 * continuation logs any failure and calls back with the caller's index.
 */
package image.file;

import android.content.Context;
import android.text.TextUtils;

import app.compress.ProgressCallback;
import app.files.BitmapUtils;
import app.files.FileUtils;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import app.media.edit.MediaEditInfo;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 图片拷贝帮助类
 * */
public class ImageCopyHelper {

  public static void copyImage(final Context context, final int index,
      final MediaEditInfo info, final ProgressCallback callback) {
    Task.callInBackground(new Callable<String>() {

      @Override
      public String call() throws Exception {
        // A stored compress path skips all further work and is returned as stored, without the
        // file-URI conversion applied below.
        if (!TextUtils.isEmpty(info.getCompressPath())) {
          MediaLog.logInfo("ImageCopyHelper",
              "copyImage - call: compress path is not empty, already exists: " + info.getCompressPath());
          return info.getCompressPath(); // 返回压缩路径
        } else {
          MediaLog.logInfo("ImageCopyHelper", "copyImage - call: compress path is empty, file not exist");
        }

        String fileParentPath = MediaPathUtil.getPrdDirPath(context, info.getJobId()); // 获取产品路径
        MediaLog.logInfo("ImageCopyHelper", "copyImage - call: path of entity: " + info.getPath()
            + " parentPath: " + fileParentPath);
        boolean copyResult;
        String fileFullName;

        // 不在产品目录下的文件需要先拷贝过去
        if (TextUtils.isEmpty(info.getPath()) || !info.getPath().startsWith(fileParentPath)) {
          // Reached when the path is empty or does not begin with the product directory, a plain
          // string prefix match. The copy keeps the source extension with its dot removed and is
          // named with 32 hex characters plus _original.
          File inFile = new File(info.getPath()); // 获取文件路径
          String[] arr = FileUtils.splitFileName(info.getPath()); // 获取路径信息
          String suffix = arr[1].replace(".", "");
          String fileName = UUID.randomUUID().toString().replace("-", "") + "_original";
          fileFullName = BitmapUtils.buildOutputPath(context, fileParentPath, info.getPath(), suffix, "", fileName); // 获取copy路径
          copyResult = FileUtils.copyFile(inFile, new File(fileFullName)); // 文件copy
        } else {
          // A source already under the product directory is used in place, with no copy.
          copyResult = true;
          fileFullName = info.getPath();
        }

        MediaLog.logInfo("ImageCopyHelper", "copyImage - call: result: " + copyResult
            + " fileFullName: " + fileFullName);
        if (copyResult) {
          String result = FileUtils.toFileUri(fileFullName); // 获取结果
          return result;
        } else {
          // A failed copy yields an empty string; a thrown exception instead faults the task and
          // leaves the result null.
          return "";
        }
      }
    }).continueWith(new Continuation<String, Void>() {
      @Override
      public Void then(Task<String> task) throws Exception {
        MediaLog.logInfo("ImageCopyHelper", "copyImage - then: ready to save media");
        if (task.isFaulted()) {
          MediaLog.logInfo("ImageCopyHelper", "copyImage - then: copy failed: " + task.getError());
        }
        String path = task.getResult();
        // The status is always 0 here, so callers see failure only through a null or empty path.
        callback.onProgress(index, path, null, -1L, 0);
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
}
