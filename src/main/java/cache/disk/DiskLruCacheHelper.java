/*
 * Wraps one DiskLruCache directory and writes bitmaps, raw streams and named files into value slot
 * 0 of entries, keyed by the MD5 form of the caller's key as FileUtils.toMd5Key produces it. If
 * the cache fails to open, diskLruCache stays null, and the write, remove and lookup methods stop
 * early instead of touching disk. putFile can leave its edit open so that a later unzip call with
 * the same key finds it through getCurrentEditor, extracts the archive into the entry directory,
 * deletes the archive and commits. Static MD5 helpers let putFile check a written file against an
 * expected digest.
 */
package cache.disk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.cache.manager.FileUtils;
import app.files.BitmapUtils;
import app.callback4.ConversionListener;
import app.linereader.DiskLruCache;
import app.log3.MediaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DiskLruCacheHelper {

  public static final String TAG = "b";

  /**
   * Holds the editor from the latest openEditor call. Each call made while the cache is open
   * overwrites it, with null as well when no edit is granted.
   */
  public DiskLruCache.DiskLruCacheEditor editor = null;
  public DiskLruCache diskLruCache;

  public DiskLruCacheHelper(
      String path,
      int valueCount,
      long cacheMaxBytes,
      boolean enableDiskNumLimit,
      float cleanupFactor,
      long appVersion) {

    // Non-positive sizes fall back to 50 * 1024 * 1024 = 52428800 bytes.
    if (cacheMaxBytes <= 0) {
      cacheMaxBytes = 50 * 1024 * 1024;
    }

    if (valueCount <= 0) {
      valueCount = 1;
    }

    MediaLog.logDebug(TAG, " DiskLruCacheHelper getAppVersion = " + appVersion);
    // If opening fails, diskLruCache remains null, and every other instance method that uses the
    // cache checks for that first.
    try {
      diskLruCache =
          DiskLruCache.open(
              new File(path),
              appVersion,
              valueCount,
              cacheMaxBytes,
              enableDiskNumLimit,
              cleanupFactor,
              false);
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "fail to construct DiskLruCacheHelper", e);
      e.printStackTrace();
    }
  }

  public static String toHex(byte[] bytes) {
    final char[] hex = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    // Converts the first 16 bytes (an MD5 digest) to 32 hex characters.
    char[] result = new char[32];
    int cnt = 0;
    // Input shorter than 16 bytes throws ArrayIndexOutOfBoundsException, and longer input is cut
    // off at 16 bytes.
    for (int i = 0; i < 16; i++) {
      byte b = bytes[i];
      // The unsigned shift and the mask keep only the high nibble, even for negative bytes. For
      // example, 0xA3 is stored as -93 and yields 'a' here and '3' on the next line.
      result[cnt++] = hex[(b >>> 4) & 0x0f];
      result[cnt++] = hex[b & 0x0f];
    }

    return new String(result);
  }

  /**
   * Streams the file through MD5 in 2048-byte chunks and returns the lowercase hex digest. It
   * returns the empty result when the file is missing or when any exception occurs.
   */
  public static String computeFileMd5(String filePath) {
    String result = "";
    try {
      File file = new File(filePath);
      if (file.exists()) {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream is = new FileInputStream(file)) {
          byte[] buffer = new byte[2048];
          int length;
          while ((length = is.read(buffer)) != -1) {
            digest.update(buffer, 0, length);
          }
          return toHex(digest.digest());
        }
      }
    } catch (Exception e) {
      MediaLog.logDebug(TAG, " ");
      e.printStackTrace();
    }
    return result;
  }

  public static boolean isFileMd5Match(File file, String md5) {
    return isMd5Match(file.getAbsolutePath(), md5);
  }

  public static boolean isMd5Match(String filePath, String md5) {
    File file = new File(filePath);
    // A missing file or an empty expected digest counts as a mismatch, and no hashing is done.
    if (file.exists() && !TextUtils.isEmpty(md5)) {
      String temp = computeFileMd5(filePath);
      MediaLog.logDebug(TAG, "isValid: 获取文件md5 = " + temp + " 传入md5 = " + md5);
      // The comparison ignores case, so an uppercase expected digest still matches the lowercase
      // hex from toHex.
      return md5.equalsIgnoreCase(temp);
    }

    return false;
  }

  /**
   * Accepts null so that error paths can call it before any editor exists. Failures to abort are
   * only logged.
   */
  public final void abortEdit(DiskLruCache.DiskLruCacheEditor editor) {
    MediaLog.logInfo(TAG, "abort: editor != null? " + (editor != null));
    if (editor == null) {
      return;
    }
    try {
      editor.abort();
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "abort: fail to abort", e);
      e.printStackTrace();
    }
  }

  public final DiskLruCache.DiskLruCacheEditor openEditor(String key) throws IOException {
    MediaLog.logInfo(
        TAG, "edit: key: " + key + " diskLruCache != null? " + (diskLruCache != null));
    // Hashing happens here, so callers pass the raw key. Lookups elsewhere in this class hash it
    // the same way to find the entry.
    key = FileUtils.toMd5Key(key);
    if (diskLruCache != null) {
      editor = diskLruCache.edit(key);
    }
    return editor;
  }

  /**
   * A null bitmap or a refused edit ends the call with only a log line. An IOException aborts the
   * edit instead of committing it.
   */
  public void putBitmap(
      String key, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
    if (bitmap == null) {
      return;
    }

    DiskLruCache.DiskLruCacheEditor edit = null;
    try {
      MediaLog.logInfo(TAG, "put Bitmap: key: " + key);
      edit = openEditor(key);
      if (edit == null) {
        MediaLog.logInfo(TAG, "put Bitmap: editor == null");
        return;
      }
      // Value index 0 is the slot that every write and lookup in this class uses.
      BitmapUtils.writeBitmapToStream(bitmap, edit.newOutputStream(0), compressFormat, quality);
      edit.commit();
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "fail to put Bitmap", e);
      e.printStackTrace();
      abortEdit(edit);
    }
  }

  /**
   * Copies the stream into slot 0 in reads of up to 1024 bytes, reporting each read's byte count
   * to onProgress, then flushes and commits. The output stream is closed in finally, after the
   * commit. Returns true only after the commit; an IOException triggers onError and an abort and
   * yields false.
   */
  public boolean putStream(String key, InputStream in, ConversionListener callback) {
    MediaLog.logInfo(
        TAG,
        "put String, InputStream, ISSZMediaWriteCallback: key: "
            + key
            + " in != null? "
            + (in != null)
            + " callback != null? "
            + (callback != null));

    DiskLruCache.DiskLruCacheEditor edit = null;
    OutputStream out = null;
    try {
      edit = openEditor(key);
      if (edit == null) {
        MediaLog.logInfo(TAG, "put String, InputStream, ISSZMediaWriteCallback: editor == null");
        return false;
      }

      out = edit.newOutputStream(0);
      byte[] buffer = new byte[1024];
      int len;
      // The caller owns in: it is read to the end but never closed here.
      while ((len = in.read(buffer)) != -1) {
        if (callback != null) {
          callback.onProgress(len);
        }
        out.write(buffer, 0, len);
      }
      out.flush();

      edit.commit();
      return true;
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(
          TAG, "fail to put String, InputStream, ISSZMediaWriteCallback", e);
      e.printStackTrace();
      if (callback != null) {
        callback.onError();
      }

      abortEdit(edit);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e2) {
          MediaLog.logErrorWithThrowable(TAG, " put 关闭流失败 ", e2);
          e2.printStackTrace();
        }
      }
    }
    return false;
  }

  public boolean putFile(
      String key,
      String fileName,
      InputStream in,
      boolean needUnZip,
      String md5,
      ConversionListener callback) {
    MediaLog.logInfo(
        TAG,
        "put String, String, InputStream, boolean, String, ISSZMediaWriteCallback: key: "
            + key
            + " fileName: "
            + fileName
            + " in != null? "
            + (in != null)
            + " needUnZip: "
            + needUnZip
            + " md5: "
            + md5
            + " callback != null? "
            + (callback != null));

    if (in == null) {
      MediaLog.logInfo(
          TAG,
          "put String, String, InputStream, boolean, String, ISSZMediaWriteCallback: in == null");
      return false;
    }

    if (diskLruCache == null) {
      MediaLog.logInfo(
          TAG,
          "put String, String, InputStream, boolean, String, ISSZMediaWriteCallback: mDiskLruCache == null");
      return false;
    }
    DiskLruCache.DiskLruCacheEditor edit = null;
    OutputStream out = null;
    try {
      // An edit already open for the hashed key is continued, and a new one is opened only when
      // none is pending.
      edit = diskLruCache.getCurrentEditor(FileUtils.toMd5Key(key));
      if (edit == null) {
        edit = openEditor(key);
      }
      if (edit != null) {

        // The target is a file with the caller's name inside value 0's directory, so an entry can
        // hold named files.
        String dirPath = edit.getDirPath(0);
        File outFile = new File(dirPath, fileName);
        if (!outFile.exists()) {
          outFile.createNewFile();
        }
        out = edit.openFileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int len;

        while ((len = in.read(buffer)) != -1) {
          if (callback != null) {
            callback.onProgress(len);
          }
          out.write(buffer, 0, len);
        }
        // Flushed before hashing so that the digest covers every byte written so far.
        out.flush();
        MediaLog.logDebug(TAG, "put: md5 = " + md5);
        // An empty md5 skips verification. A mismatch calls onError, aborts the edit and returns
        // false.
        if (!TextUtils.isEmpty(md5)) {
          boolean isFileValid = isFileMd5Match(outFile, md5);
          if (!isFileValid) {
            if (callback != null) {
              callback.onError();
            }
            MediaLog.logDebug(TAG, "put: 校验md5失败");
            abortEdit(edit);
            return false;
          }
          MediaLog.logDebug(TAG, "put: 校验md5成功");
        }
        // With needUnZip set, the edit stays open and uncommitted. unzip must then be called with
        // the same key and file name to extract the archive, delete it and commit.
        if (!needUnZip) {
          edit.commit();
        }
      } else {
        if (callback != null) {
          callback.onError();
        }
        MediaLog.logInfo(
            TAG,
            "put String, String, InputStream, boolean, String, ISSZMediaWriteCallback: editor == null");
        return false;
      }
      return true;
    } catch (Exception e) {
      MediaLog.logErrorWithThrowable(
          TAG,
          "fail to put String, String, InputStream, boolean, String, ISSZMediaWriteCallback",
          e);
      // Without a callback the edit is always aborted. With a callback, onException returning true
      // leaves the edit open and skips onError, while false aborts the edit and calls onError.
      if (callback == null) {
        abortEdit(edit);
      } else if (!callback.onException(e)) {
        MediaLog.logVerbose(TAG, " 下载器没有处理异常 不是由于暂停下载导致 写入失败");
        abortEdit(edit);
        callback.onError();
      }

      e.printStackTrace();
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          MediaLog.logDebug(TAG, " 关闭io失败");
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 删除文件
   *
   * @param needMD5 是否需要算md5路径
   */
  public boolean remove(String key, boolean needMD5) {
    // Pass needMD5 false only when key is already in hashed form, because stored entries use
    // hashed keys. Returns diskLruCache.remove's result, or false when the cache did not open or
    // removal throws.
    boolean isRemove = false;
    try {
      MediaLog.logVerbose(TAG, "remove: key: " + key + " needMD5: " + needMD5);
      if (needMD5) {
        key = FileUtils.toMd5Key(key);
      }
      if (diskLruCache != null) {
        isRemove = diskLruCache.remove(key);
      } else {
        MediaLog.logInfo(TAG, "remove: diskLruCache is null");
      }
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "fail to remove", e);
      e.printStackTrace();
    }

    return isRemove;
  }

  /**
   * Extracts the archive fileName, which putFile left in the open edit's value-0 directory, into
   * that same directory, then deletes the archive and commits the edit. Setup failures and any
   * failing entry call onError, abort the edit and return false. Entries whose paths fall outside
   * the directory are skipped and not treated as failures.
   */
  public boolean unzip(String key, String fileName, ConversionListener callback) {
    MediaLog.logInfo(
        TAG,
        "unzip: uuid: "
            + key
            + " fileName: "
            + fileName
            + " callback != null? "
            + (callback != null));

    if (diskLruCache == null) {
      MediaLog.logInfo(TAG, "unzip: diskLruCache is null");
      return false;
    }

    String parentPath;
    ZipFile zipFile;
    InputStream fileStream = null;
    FileOutputStream out = null;
    DiskLruCache.DiskLruCacheEditor editor = null;

    try {
      // Reuses the edit that putFile left open with needUnZip, and opens a new one only if none is
      // pending.
      editor = diskLruCache.getCurrentEditor(FileUtils.toMd5Key(key));
      if (editor == null) {
        editor = openEditor(key);
      }
      parentPath = diskLruCache.getEditDirPath(FileUtils.toMd5Key(key), 0);
      // An empty path means there is no edit directory for the key, so the method stops before
      // opening any archive.
      if (TextUtils.isEmpty(parentPath)) {
        MediaLog.logInfo(TAG, "unzip: parentDir is empty");
        if (callback != null) {
          callback.onError();
        }
        return false;
      }

      File file = new File(parentPath, fileName);
      if (!file.exists()) {
        MediaLog.logInfo(
            TAG, "unzip: source file not exist: parentDir: " + parentPath + " fileName: " + fileName);
        if (callback != null) {
          callback.onError();
        }
        return false;
      }

      zipFile = new ZipFile(file);
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "unzip: fail to prepare zip file", e);
      if (callback != null) {
        callback.onError();
      }
      abortEdit(editor);
      e.printStackTrace();
      return false;
    }

    Enumeration<? extends ZipEntry> zipFileEnumeration = zipFile.entries();
    while (zipFileEnumeration.hasMoreElements()) {
      try {
        ZipEntry entry = zipFileEnumeration.nextElement();
        if (entry.isDirectory()) {
          // Directory entries have their trailing separator dropped before the containment check.
          String dirPath = parentPath + File.separator + entry.getName();
          if (dirPath.endsWith(File.separator)) {
            dirPath = dirPath.substring(0, dirPath.length() - 1);
          }
          File destDir = new File(dirPath);

          // A name such as ../x resolves outside parentPath, so such entries are skipped rather
          // than created.
          if (!isInsideDir(parentPath, destDir)) {
            MediaLog.logVerbose(
                TAG, " unZip: wrong parent path drop file = " + destDir.getAbsolutePath());
            continue;
          }

          destDir.mkdirs();
        } else {
          File dstFile = new File(parentPath + File.separator + entry.getName());
          if (!isInsideDir(parentPath, dstFile)) {
            MediaLog.logVerbose(
                TAG, " unZip: wrong parent path drop file = " + dstFile.getAbsolutePath());
            continue;
          }
          // Archives need not list directory entries, so missing parent directories are created
          // here.
          if (!dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
          }
          dstFile.createNewFile();
          fileStream = zipFile.getInputStream(entry);
          out = new FileOutputStream(dstFile);
          byte[] buffer = new byte[1024];
          int len;
          while ((len = fileStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
          }
        }
      } catch (Exception e) {
        MediaLog.logErrorWithThrowable(TAG, "unzip: fail to unzip file", e);
        if (callback != null) {
          callback.onError();
        }
        // The zip is closed here because this path returns before the close that follows the loop.
        FileUtils.closeQuietly(zipFile);
        abortEdit(editor);
        e.printStackTrace();
        return false;
      } finally {
        // Per-entry streams are closed after each entry, whether it succeeded or failed.
        FileUtils.closeQuietly(fileStream, out);
      }
    }

    try {
      FileUtils.closeQuietly(zipFile);
    } catch (Exception e) {
      MediaLog.logAndroidWarn(TAG, "unzip: fail to close file", e);
    }

    try {
      String delFilePath = diskLruCache.getEditDirPath(FileUtils.toMd5Key(key), 0);
      File delFile = new File(delFilePath + File.separator + fileName);
      // A failed delete is only logged, and the entry is still committed.
      boolean delete = delFile.delete();
      if (delete) {
        MediaLog.logDebug(TAG, "File delete Success.");
      } else {
        MediaLog.logDebug(TAG, "File delete Failed.");
      }

      // The commit comes after extraction and archive deletion, so the committed entry holds the
      // extracted files without the archive.
      editor.commit();
    } catch (IOException e) {
      MediaLog.logErrorWithThrowable(TAG, "unzip: fail to delete file", e);
      abortEdit(editor);
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Canonical paths resolve .. segments and symbolic links before the comparison. The
   * separator-ended prefix stops a sibling such as /data/cache2 passing for /data/cache. For
   * parent /data/cache, the entry ../x resolves to /data/x and is rejected. Any IOException counts
   * as outside.
   */
  private static boolean isInsideDir(String parentPath, File dest) {
    try {
      String parentDir = new File(parentPath).getCanonicalPath();
      String destPath = dest.getCanonicalPath();
      String prefix = parentDir.endsWith(File.separator) ? parentDir : parentDir + File.separator;
      return destPath.equals(parentDir) || destPath.startsWith(prefix);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The key is hashed with FileUtils.toMd5Key, as openEditor stores it. Returns "" when the cache
   * did not open.
   */
  public String getResourcePath(int resType, String key) {
    MediaLog.logInfo(
        TAG,
        "use resource: resType: "
            + resType
            + " uuid: "
            + key
            + " diskLruCache != null? "
            + (diskLruCache != null));
    String result;
    if (diskLruCache != null) {
      // Reads slot 0, the slot that every put method in this class writes.
      result = diskLruCache.getEntryPath(FileUtils.toMd5Key(key), 0);
    } else {
      result = "";
    }

    return result;
  }
}
