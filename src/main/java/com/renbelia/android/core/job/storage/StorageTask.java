/*
 * Takes a storage snapshot at most once per throttle interval and reports it. start waits a random
 * 0 to 5000 ms, then checks that the task is still registered and that enough time has passed
 * since the timestamp saved through SpUtils. It then walks the app's internal and external files
 * and cache directories and fills in the partition sizes. It raises a low-space event when free
 * space falls under the configured threshold, and hands the StorageInfo to ReportUtil.
 */
package com.renbelia.android.core.job.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dalveren.android.spear.SpearImpl;
import com.dalveren.hamster.base.apm.base.BaseTask;

import app.AppContextHolder;
import config.ConfigManager;
import monitor.core.MonitorHub;
import app.task3.TaskRegistry;
import report2.ReportUtil;
import app.thread.TaskExecutor2;
import util.SpUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SpearImpl
public class StorageTask extends BaseTask {
    private static final int TOP_N = 5;

    /**
     * Sorts largest size first, so after each update the last element of a top list is its
     * smallest.
     */
    private final Comparator<StorageInfo.FileEntry> comparator = (f1, f2) -> Long.compare(f2.size, f1.size);

    private static boolean checkTime() {
        //调试模式下间隔30秒，否则按照默认的12个小时
        long currentTime = System.currentTimeMillis();
        // With no stored time the default 0 makes the interval huge, so the first run passes.
        long sdcardTime = SpUtils.getLong(AppContextHolder.getContext(), "sp_key_last_storage_info_time", 0);
        long interval = currentTime - sdcardTime;
        if (MonitorHub.settings.isDebug()) {
            return interval > 30000L;
        } else {
            // 43200000 ms is 12 hours.
            return interval > 43200000L;
        }
    }

    private static void updateLastTime() {
        SpUtils.putLong(AppContextHolder.getContext(), "sp_key_last_storage_info_time", System.currentTimeMillis());
    }

    @Override
    public void start() {
        //随机5s内开始采样
        TaskExecutor2.postDelayed(() -> {
            if (!TaskRegistry.INSTANCE.checkTask(StorageTask.this)) return;
            if (!checkTime()) return;
            // Stamped before scanning, so a run that fails during the walk still waits a full
            // interval before the next attempt.
            updateLastTime();
            StorageInfo info = new StorageInfo();
            walkStorage(info);
            calcSDCard(info);
            calcSystem(info);
            calcLowSpace(info);
            ReportUtil.report(info);
        }, (int) Math.round(Math.random() * 5000));
    }

    @Override
    public void stop() {

    }

    /**
     * 计算App缓存文件
     */
    private void walkStorage(StorageInfo info) {
        Context context = AppContextHolder.getContext();
        if (context == null) return;
        // FILE DIR TOP N
        walkPath(info, context.getFilesDir());
        walkPath(info, context.getCacheDir());
        File f = context.getExternalFilesDir(null);
        if (f != null) {
            walkPath(info, f);
        }
        f = context.getExternalCacheDir();
        if (f != null) {
            walkPath(info, f);
        }
    }

    private void walkPath(StorageInfo info, File f) {
        if (!f.exists()) return;
        File[] files = f.listFiles();
        if (files == null || files.length == 0) return;
        // pathSize counts only files directly inside f, and each subdirectory gets its own entry,
        // so a directory holding only subfolders is listed with size 0.
        long pathSize = 0;
        for (File file : files) {
            if (file.isFile()) {
                long fileSize = file.length();
                //计算Top N大小的文件
                StorageInfo.FileEntry file_entry = new StorageInfo.FileEntry(file.getAbsolutePath(),
                    file.lastModified(), fileSize);
                updateTopN(info.topFiles, file_entry);
                pathSize += fileSize;
                // Unlike pathSize, appUsedSize accumulates every file at every depth across all
                // walked roots.
                info.appUsedSize += fileSize;
            } else {
                // DIR
                walkPath(info, file);
            }
        }
        StorageInfo.FileEntry path_entry = new StorageInfo.FileEntry(f.getAbsolutePath(),
            f.lastModified(), pathSize);
        updateTopN(info.topDirs, path_entry);
    }

    /**
     * @param topN  原始最大的topN
     * @param entry 待比较的entry
     */
    private void updateTopN(List<StorageInfo.FileEntry> topN, StorageInfo.FileEntry entry) {
        // Fills up to TOP_N entries unconditionally, then replaces the smallest only when beaten:
        // sizes 50,40,30,20,10 with a new 25 become 50,40,30,25,20, while a new 10 is dropped
        // because ties lose.
        if (topN.size() < TOP_N) {
            topN.add(entry);
        } else {
            StorageInfo.FileEntry least_file = topN.get(topN.size() - 1);
            if (entry.size <= least_file.size) {
                //未达到最小门槛
                return;
            }
            topN.remove(least_file);
            topN.add(entry);
        }
        Collections.sort(topN, comparator);
    }

    /**
     * SDCard 大小
     */
    private void calcSDCard(StorageInfo info) {
        long total;
        long available;
        // Without mounted external storage the external fields keep 0, which lowers the free total
        // used by calcLowSpace.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // SDCARD IS EXIST
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blocksize = sf.getBlockSize();
            long totalcount = sf.getBlockCount();
            long target = sf.getAvailableBlocks();
            // Block counts times block size, computed as long, give bytes.
            total = totalcount * blocksize;
            available = target * blocksize;
            info.externalTotalSize = total;
            info.externalAvailSize = available;
        }
    }

    /**
     * system 分区大小
     */
    private void calcSystem(StorageInfo info) {
        File path = Environment.getRootDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blocksize = sf.getBlockSize();
        long totalcount = sf.getBlockCount();
        long target = sf.getAvailableBlocks();
        long total = totalcount * blocksize;
        long available = target * blocksize;
        info.rootTotalSize = total;
        info.rootAvailSize = available;
    }

    /**
     * 阈值检测
     */
    private void calcLowSpace(StorageInfo info) {
        // Example: lowSpaceMb 500 gives a threshold of 524288000 bytes; the event fires when free
        // space on the system partition plus external storage is below that.
        long available = info.rootAvailSize + info.externalAvailSize;
        if (available < ConfigManager.getInstance().getConfig().storageConfig.lowSpaceMb * 1024 * 1024) {
            MonitorHub.getInstance().getEventStore().lowSpaceEvent().record();
        }
    }

    @Override
    public String name() {
        return "storage";
    }
}
