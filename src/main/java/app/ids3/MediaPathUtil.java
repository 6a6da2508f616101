/*
 * Resolves, and creates on request, the folders where media files for a job or a named folder
 * live. Job folders come from the cache core's resource job path, keyed by the business id from
 * MediaConfigUtil and the job id, with optional prd and tmp subfolders. An empty job id gives ""
 * for all of these. Named folders prefer the app's external files dir, fall back to internal
 * storage, and use defaultFolder when no name is given.
 */
package app.ids3;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cache.manager.CacheManager2;
import app.files.FileUtils;

import java.io.File;

/**
 * 文件路径工具类
 *
 */
public class MediaPathUtil {


    /**
     * Shared fallback folder name. It is public and can be changed, which is why
     * ensureDefaultFolder restores "sampleMedia" whenever it has been set to null or empty.
     */
    public static String defaultFolder = "sampleMedia";

    public static void ensureDefaultFolder() {
        if (MediaPathUtil.defaultFolder == null || MediaPathUtil.defaultFolder.isEmpty()) {
            MediaPathUtil.defaultFolder = "sampleMedia";
        }
    }


    /**
     * 获取 job 的缓存目录
     *
     * @param context
     * @param jobId
     * @return
     */
    public static String getJobDirPath(Context context, String jobId) {
        // An empty job id returns "" before any directory is made, so callers must check for that
        // result.
        if (TextUtils.isEmpty(jobId)) {
            return "";
        }
        File dir = new File(CacheManager2.getInstance().getCacheCore().resourceJobPath(MediaConfigUtil.getBusinessId4(jobId), jobId));
        FileUtils.ensureDirectory(dir);
        return dir.getPath();
    }


    /**
     * 获取 internal  目录
     *
     * @param context
     * @param folder
     * @return
     */
    public static File getInternalDir(Context context, String folder) {
        // Runs first so that the fallback name used below is never null or empty.
        ensureDefaultFolder();

        if (!TextUtils.isEmpty(folder)) {
            return new File(context.getFilesDir(), folder);
        } else {
            return new File(context.getFilesDir(), MediaPathUtil.defaultFolder);
        }
    }

    /**
     * 获取 external 目录
     *
     * @param context
     * @param folder
     * @return
     */

    @Nullable
    public static File getExternalDir(Context context, String folder) {
        ensureDefaultFolder();

        if (!TextUtils.isEmpty(folder)) {
            // getExternalFilesDir returns null when shared storage is unavailable, which is why
            // this method may return null.
            return context.getExternalFilesDir(folder);
        } else {
            return context.getExternalFilesDir(MediaPathUtil.defaultFolder);
        }
    }


    /**
     * 获取 job 的 prd 目录
     *
     * @param context
     * @param jobId
     * @return
     */
    public static String getPrdDirPath(Context context, String jobId) {
        if (TextUtils.isEmpty(jobId)) {
            return "";
        }
        String businessId = MediaConfigUtil.getBusinessId4(jobId);
        // Same job path as getJobDirPath, with a "prd" subfolder that is created before the path
        // is returned.
        File dir = new File(CacheManager2.getInstance().getCacheCore().resourceJobPath(businessId, jobId), "prd");
        FileUtils.ensureDirectory(dir);
        return dir.getPath();
    }


    /**
     * 获取 job 的 tmp 目录
     *
     * @param context
     * @param jobId
     * @return
     */
    public static String getTmpDirPath(Context context, String jobId) {
        if (TextUtils.isEmpty(jobId)) {
            return "";
        }
        String businessId = MediaConfigUtil.getBusinessId4(jobId);
        // The job's "tmp" subfolder. StickerCompressor writes its rendered sticker PNGs here.
        File dir = new File(CacheManager2.getInstance().getCacheCore().resourceJobPath(businessId, jobId), "tmp");
        FileUtils.ensureDirectory(dir);
        return dir.getPath();
    }


    public static File getOrCreateDir(Context context, String folder) {
        // External storage is tried first, and the internal files dir is used only when that gives
        // null. Either way, the folder is created before returning.
        File dir = getExternalDir(context, folder);
        if (dir == null) {
            dir = getInternalDir(context, folder);
        }
        FileUtils.ensureDirectory(dir);
        return dir;
    }


    /**
     * 获取文件的路径
     *
     * @param context
     * @param fileName
     * @param folder
     * @return
     */
    public static String getFilePath(Context context, String fileName, String folder) {
        // The folder goes through getOrCreateDir, so it exists afterwards, but the file itself is
        // not created.
        String dir = MediaPathUtil.getDirPath(context, folder);
        File file = new File(dir, fileName);
        return file.getPath();
    }


    /**
     * 获取 缓存文件，所在的目录
     *
     * @param context
     * @param jobId
     * @return
     */
    public static String getDirPath(Context context, String jobId) {
        // The argument is used as a plain folder name, not as a job path. "abc" gives a folder
        // named "abc" under the external or internal files dir, and an empty value gives
        // defaultFolder.
        return MediaPathUtil.getOrCreateDir(context, jobId).getPath();
    }
}
