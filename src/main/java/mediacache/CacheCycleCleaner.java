/*
 * Prunes job folders beneath each business folder by age in whole days, using the job clean cycle
 * and per-business retain counts from the config. cleanBusinessRoot walks the children of the
 * given root and passes each one to cleanBusinessFolder, which deletes only entries inside it and
 * never the business folder itself. Businesses listed in the config map keep their newest
 * retainNum entries and stop at the first entry that is not expired. Unlisted businesses have
 * every old entry deleted.
 */
package mediacache;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import cache.disk.FileStorage;
import app.log3.MediaLog;

public class CacheCycleCleaner {
    private static final String TAG = "SSZMediaCacheCycleClean";

    public static void cleanBusinessRoot(SSZMediaCacheConfig config, final String businessRootPath) {
        // A null config or an empty path returns without touching the disk.
        if (TextUtils.isEmpty(businessRootPath) || config == null) return;

        MediaLog.logDebug(TAG, "cleanBusinessFile: businessRootPath = " + businessRootPath);
        final File globalFile = new File(businessRootPath);
        if (!globalFile.exists() || !globalFile.isDirectory()) {

            MediaLog.logDebug(TAG, "cleanBusinessFile: cannot clean file, file exists? " + globalFile.exists() + " is directory? " + globalFile.isDirectory());
            return;
        }

        File[] files = globalFile.listFiles();
        for (File item : files) {
            CacheCycleCleaner.cleanBusinessFolder(config, item);
        }
    }

    /**
     * 文件夹必须是这样
     * 一一对应关系
     * GlobalRoot
     * -Business1
     * --JOB1
     * --JOB2
     * -Business2
     * --JOB1
     * --JOB2
     * 不清理业务文件夹
     */
    public static void cleanBusinessFolder(SSZMediaCacheConfig config, File file) {
        // The map key is the business folder name and the value is how many of the newest job
        // entries to keep.
        final Map<String, Integer> businessMap = config.getBusinessConfig().getBusinessMap();
        String fileName = file.getName();
        MediaLog.logDebug(TAG, "dealClean: fileName = " + fileName);
        if (businessMap.containsKey(fileName)) {
            int retainNum = businessMap.get(file.getName());
            MediaLog.logDebug(TAG, "dealClean: 文件过期 记录在配置文件中 保留数量 retainNum = " + retainNum);

            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                MediaLog.logDebug(TAG, "dealClean: 没有job文件 return");
                return;
            }
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            // 根据修改时间升序
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Ascending by last-modified time. The last retainNum entries in this order
                    // are never deleted by this loop.
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            long currentTime = System.currentTimeMillis();
            // Entries at index size - retainNum and beyond are skipped. With 5 jobs and retainNum
            // 2, only the oldest 3 are candidates; with retainNum 5 or more, nothing is checked.
            for (int i = 0; i < fileList.size() - retainNum; i++) {
                File item = fileList.get(i);
                long lastModified = item.lastModified();

                MediaLog.logDebug(TAG, "cleanBusinessFile: item = " + item.getName() + " lastModified = " + lastModified);
                long timeOffset = currentTime - lastModified;
                MediaLog.logDebug(TAG, "cleanBusinessFile: timeOffset = " + timeOffset);
                // Integer division floors to full days, so 47 hours gives a dayOffset of 1. The
                // 86,400,000 ms in a day fits in an int.
                int dayOffset = (int) (timeOffset / (1000 * 60 * 60 * 24));
                MediaLog.logDebug(TAG, "cleanBusinessFile: dayOffset = " + dayOffset);
                // The test is strictly greater: with a cycle of 3, a job must be at least 4 full
                // days old to be deleted.
                if (dayOffset > config.getBusinessConfig().getJobCleanCycle()) {
                    FileStorage.deleteFile(item);
                } else {
                    MediaLog.logDebug(TAG, "dealClean: 找到第一个没有过期的job文件 直接跳出");
                    // The list is sorted oldest first, so every later entry is at least as new and
                    // also not expired.
                    break;
                }
            }

        } else {
            // This branch has no retention count and no ordering: each entry is tested on its own
            // and deleted once it is older than the cycle.
            MediaLog.logDebug(TAG, "dealClean: 并且没有记录在配置文件中 找到过期文件夹即删除");
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                MediaLog.logDebug(TAG, "dealClean: 没有job文件 return");
                return;
            }
            long currentTime = System.currentTimeMillis();
            for (File item : files) {
                long lastModified = item.lastModified();
                MediaLog.logDebug(TAG, "cleanBusinessFile: item = " + item.getName() + " lastModified = " + lastModified);
                long timeOffset = currentTime - lastModified;
                MediaLog.logDebug(TAG, "cleanBusinessFile: timeOffset = " + timeOffset);
                int dayOffset = (int) (timeOffset / (1000 * 60 * 60 * 24));
                MediaLog.logDebug(TAG, "cleanBusinessFile: dayOffset = " + dayOffset);

                if (dayOffset > config.getBusinessConfig().getJobCleanCycle()) {
                    FileStorage.deleteFile(item);
                }
            }
        }
    }
}
