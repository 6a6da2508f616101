/*
 * Keeps one shared record of cached files for each resource type, with their total size in bytes,
 * in an access-ordered map. Each addition and removal is logged as a line in a journal file, and
 * the least recently used entries are evicted when the total passes a configured limit. init must
 * run first: it loads config and the type directories, starts an empty journal and schedules a
 * TrimTask. commitEntry, remove, rebuildJournal, trimToSize and touch are synchronized on the
 * instance. Rebuild and trim tasks run one at a time on a single-thread executor, and trimState
 * keeps a second trim from being queued while one is pending.
 */
package app.cache3;

import android.content.Context;
import android.text.TextUtils;

import app.cache.manager.FileUtils;
import app.linereader.CharsetHolder;
import app.log3.MediaLog;
import app.media.file.MediaPathResolver;
import cache.disk.DiskCacheManager;
import cache.disk.FileStorage;
import mediacache.CacheRootManager;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheManager2 {// 缓存管理器

    public static final String TAG = "b";
    public Context context;
    /**
     * Null until init runs; while it is null, the threshold and factor fall back to 80 MB and 0.5.
     */
    public SSZMediaCacheConfig config;
    /**
     * Maps each resource type code to its cache directory; rebuildJournal scans only these six
     * directories.
     */
    public HashMap<Integer, String> resDirs;

    /**
     * Named "journal" in the cache root directory; each line is a CLEAN or REMOVE record built by
     * journalLine.
     */
    public File journalFile; //日志文件
    /**
     * Opened in append mode; commitEntry and remove flush after every line, and rebuildJournal
     * swaps in a new stream after rewriting the file.
     */
    public Writer journalWriter;//日志流

    /**
     * commitEntry adds to this total, remove subtracts from it, and rebuildJournal recomputes it
     * from disk; trimToSize compares it with the threshold.
     */
    public long cacheSize = 0; //当前缓存总大小
    /**
     * With core size 0, at most one thread and an unbounded queue, submitted tasks run one after
     * another in submission order; the thread exits after 60 seconds idle.
     */
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(
                    0,    //核心线程
                    1, //最大线程数
                    60,   //闲置线程存活时间
                    TimeUnit.SECONDS,    //时间单位
                    new LinkedBlockingQueue<Runnable>()); //线程队列

    /**
     * Counts REMOVE lines written since the last rebuild; rebuildJournal sets it back to 0.
     */
    public int redundantOps;//次数

    /**
     * 0 when idle; scheduleTrim sets it to 1 before submitting the TrimTask, and the task sets it
     * to 0 again when it reports success or failure.
     */
    public volatile int trimState = 0;
    public static volatile CacheManager2 instance;

    /**
     * The third argument makes iteration follow access order: get and put move a key to the end,
     * so the first key is the least recently touched one, which trimToSize evicts first.
     */
    public final LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<>(0, 0.75f, true);

    //线程安全的单例
    public static CacheManager2 getInstance() {
        // Double-checked locking; because instance is volatile, a thread that sees it non-null
        // sees a fully built object.
        if (instance == null) {
            synchronized (CacheManager2.class) {
                if (instance == null) {
                    instance = new CacheManager2();
                }
            }
        }
        return instance;
    }

    public void init(final Context context, SSZMediaCacheConfig config) throws IOException {
        this.config = config;
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
        initResDirs();

        String cachePath = CacheRootManager.getInstance().getRootDir().getAbsolutePath();
        journalFile = new File(cachePath, "journal");
        if (!journalFile.getParentFile().exists()) {
            journalFile.getParentFile().mkdirs();
        }
        // Any earlier journal is deleted and a fresh empty one is created, so the map stays empty
        // until the scheduled rebuild refills it from the directories.
        if (journalFile.exists()) {
            if (journalFile.delete()) {
                MediaLog.logDebug(TAG, "File delete Success.");
            } else {
                MediaLog.logDebug(TAG, "File delete Failed.");
            }
        }
        journalFile.createNewFile();
        this.journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), CharsetHolder.CHARSET));

        //清理缓存
        scheduleTrim(getCleanupThreshold() * 1024 * 1024 * getCleanupFactor(), false, null);
    }

    public final void initResDirs() {
        resDirs = new HashMap<>();
        resDirs.put(103, MediaPathResolver.getInstance().getCachePath(103));
        resDirs.put(101, MediaPathResolver.getInstance().getCachePath(101));
        resDirs.put(104, MediaPathResolver.getInstance().getCachePath(104));
        resDirs.put(102, MediaPathResolver.getInstance().getCachePath(102));
        resDirs.put(105, MediaPathResolver.getInstance().getCachePath(105));
        resDirs.put(106, MediaPathResolver.getInstance().getCachePath(106));
    }

    /**
     * In megabytes; callers multiply by 1024 * 1024 to compare it with byte sizes.
     */
    public float getCleanupThreshold() {
        return config != null ? config.getCacheCleanupThreshold() : 80.0f; //缓存的上限
    }

    /**
     * Fraction of the threshold left after a trim.
     */
    public final float getCleanupFactor() {
        return config != null ? config.getCleanupFactor() : 0.5f; //设置删除的缓存部分的比例
    }

    /**
     * Not synchronized itself; the lock is taken inside commitEntry.
     */
    public void commit(int resType, String key) {
        commitEntry(resType, key);
    }

    /**
     * Records the file or directory named key + ".0" under the type's cache path. The size comes
     * from the file length or the directory total, and the time from lastModified, which
     * java.io.File reports as 0 for a missing path. put moves the key to the most recently used
     * end. A failed journal write is only printed, and the entry and size stay recorded.
     */
    public final synchronized void commitEntry(int resType, String key) {
        String cachePath = MediaPathResolver.getInstance().getCachePath(resType);
        File file = new File(cachePath, fileName(key, 0));

        long fileSize = file.isFile() ? file.length() : FileUtils.getDirSize(file);
        long lastModify = file.lastModified();
        MediaLog.logDebug(TAG, "handleCommitRes: resType = " + resType + " key = " + key + " fileSize = " + fileSize + " lastModify = " + lastModify);
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setResType(resType);
        cacheEntry.setKey(key);
        cacheEntry.setLastModified(lastModify);
        cacheEntry.setSize(fileSize);
        entries.put(key, cacheEntry);
        cacheSize = cacheSize + fileSize;
        MediaLog.logDebug(TAG, " handleCommitRes cur cache size = " + cacheSize);

        try {
            journalWriter.write(journalLine("CLEAN", resType, fileSize, key, lastModify));
            journalWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A due rebuild is queued rather than run here, so it runs after any trim already waiting
        // on the executor and then takes the same lock.
        if (shouldRebuildJournal()) {
            executor.submit(rebuildTask); //重新生成日志文件
        }
    }

    /**
     * Wraps rebuildJournal so commitEntry can queue it on the executor.
     */
    public final Callable<Void> rebuildTask = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            rebuildJournal();
            return null;
        }
    };


    /**
     * Both conditions must hold: 1200 removals with 800 entries trigger a rebuild, but 1200
     * removals with 1500 entries do not.
     */
    public final boolean shouldRebuildJournal() {
        return redundantOps >= 1000 && redundantOps >= entries.size();
    }

    /**
     * Replaces the journal and the in-memory state with a scan of the resDirs directories. The
     * file is truncated and the map and total are cleared. Each child not named journal becomes a
     * CLEAN line and an entry keyed by its name up to the first dot. Entries are then inserted
     * oldest first and the writer is reopened. If the scan throws, the writer is closed and the
     * exception propagates before the map is refilled, leaving it empty.
     */
    public final synchronized void rebuildJournal() throws IOException {
        MediaLog.logDebug(TAG, "rebuildJournal");

        // Without the append flag, opening this stream truncates the journal at once.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile), CharsetHolder.CHARSET));
        List<CacheEntry> entryList = new ArrayList<>();
        cacheSize = 0; //清空
        entries.clear();//清空

        try {
        for (Map.Entry<Integer, String> entry : resDirs.entrySet()) {
            String subDir = entry.getValue();
            int resType = entry.getKey();

            // Empty paths, missing directories and directories that cannot be listed are skipped
            // without error.
            if (TextUtils.isEmpty(subDir)) {
                continue; //continue to next dir
            }

            File srcFile = new File(subDir);
            if (!srcFile.exists()) {
                continue; //continue to next dir
            }

            File[] subFiles = srcFile.listFiles();
            if (subFiles == null) {
                continue; //continue to next dir
            }
            for (File itemFile : subFiles) {
                String fileKey = itemFile.getName();

                if (!fileKey.equals("journal")) {
                    long lastModifyTime = itemFile.lastModified();
                    // A directory counts by its total size, so a cached directory is one entry.
                    long fileSize = itemFile.isFile() ? FileUtils.getFileSize(itemFile) : FileUtils.getDirSize(itemFile);
                    cacheSize = cacheSize + fileSize;
                    MediaLog.logDebug(TAG, "buildJournalCallable: itemFile = " + itemFile.getName() + " size = " + fileSize);

                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.setKey(keyOfFile(fileKey));
                    cacheEntry.setLastModified(lastModifyTime);
                    cacheEntry.setSize(fileSize);
                    cacheEntry.setResType(resType);
                    entryList.add(cacheEntry);

                    String sb = journalLine("CLEAN", resType, fileSize, keyOfFile(fileKey), lastModifyTime);
                    writer.write(sb);
                }

            }
        }

        } finally {
            //关闭流
            writer.close();
        }
        //sort with modified time
        Collections.sort(entryList, new Comparator<CacheEntry>() {
            @Override
            public int compare(CacheEntry o1, CacheEntry o2) {
                return Long.compare(o1.lastModified, o2.lastModified);
            }
        });

        //修改entries
        for (CacheEntry entry : entryList) {
            entries.put(entry.key, entry);
        }

        //打开流
        Writer oldWriter = journalWriter;
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), CharsetHolder.CHARSET));
        if (oldWriter != null) {
            try {
                oldWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        redundantOps = 0; //clear to zero
    }

    /**
     * Type, resType, key, size and time, separated by spaces and ending in a newline:
     * journalLine("CLEAN", 101, 2048, "abc", 5000) gives "CLEAN 101 abc 2048 5000".
     */
    public final String journalLine(String type, int resType, long fileSize, String key, long lastModifyTime) {
        String sb = type + " " +
                resType + " " +
                key + " " +
                fileSize + " " +
                lastModifyTime + "\n";
        return sb;
    }

    /**
     * Returns false for an unknown key. Otherwise it removes the key from its type's disk cache,
     * deletes the file or directory, and subtracts the recorded size. It then writes a REMOVE line
     * with time 0.
     */
    public final synchronized boolean remove(String key) throws IOException {
        CacheEntry cacheEntry = entries.get(key);
        if (cacheEntry == null) {
            MediaLog.logDebug(TAG, "remove: not exist");
            return false;
        }
        MediaLog.logDebug(TAG, "remove: remove key = " + key + " resType = " + cacheEntry.getResType());

        // The type's DiskCacheManager helper drops the key before the file itself is deleted.
        DiskCacheManager.getInstance().getHelper(cacheEntry.getResType()).remove(key, false);

        // Resolved as key + ".0" under the type's cache path; directories are removed through
        // FileStorage.deleteFile.
        File file = cacheEntry.getFile();
        if (file.exists()) {
            if (file.isFile()) {
                if (file.delete()) {
                    MediaLog.logDebug(TAG, "File delete Success.");
                } else {
                    MediaLog.logDebug(TAG, "File delete Failed.");
                }
            } else {
                FileStorage.deleteFile(file);
            }
        }

        long fileSize = cacheEntry.getSize();
        cacheSize = cacheSize - fileSize;
        MediaLog.logDebug(TAG, "remove: file key = " + key + " fileSize = " + fileSize);
        MediaLog.logDebug(TAG, "remove: size = " + cacheSize);
        cacheEntry.setSize(0);
        // Each removal counts toward the rebuild threshold checked in shouldRebuildJournal.
        redundantOps++;
        String log = journalLine("REMOVE", cacheEntry.getResType(), fileSize, key, 0);
        journalWriter.append(log);
        journalWriter.flush();
        // The map entry is dropped last, so if the journal write throws, the key stays with size 0
        // while cacheSize is already reduced.
        entries.remove(key);
        return true;
    }


    //文件名去掉后缀即为key
    public final String keyOfFile(String fileName) {
        // Cuts at the first dot: "abc.0" gives "abc" and a name with no dot comes back whole, so a
        // key containing a dot, such as "a.b" stored as "a.b.0", comes back as "a".
        int dot = fileName.indexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    //clean up cached files in disk
    public final synchronized void trimToSize(float maxSize, boolean force) throws IOException {
        MediaLog.logDebug(TAG, " trimToSize cur size = " + cacheSize + " max size = " + getCleanupThreshold() * 1024 * 1024 + " in MB = " + getCleanupThreshold());
        MediaLog.logDebug(TAG, " trimToSize force = " + force + " maxSize = " + maxSize);
        if (cacheSize < getCleanupThreshold() * 1024 * 1024 && !force) {
            MediaLog.logDebug(TAG, "trimToSize: 未达到最大缓存容量");
            return;
        }

        while (cacheSize > maxSize && !entries.isEmpty()) {
            // remove deletes this head key from the map, so each pass shrinks the map and the loop
            // ends.
            Map.Entry<String, CacheEntry> toEvict = entries.entrySet().iterator().next(); //get the first
            MediaLog.logDebug(TAG, " trimToSize: 清理文件: key = " + toEvict.getKey());
            remove(toEvict.getKey());
        }
    }


    /**
     * One reusable task shared by all scheduleTrim calls: it reads trimSize and force when it
     * runs, and holds the callbacks collected since its last run.
     */
    public static class TrimTask implements Callable<Void> {
        /**
         * Held weakly; if the manager has been collected, call reports failure to the callbacks.
         */
        public WeakReference<CacheManager2> cacheRef;
        public List<CacheCallback> callbacks;
        public float trimSize;
        public boolean force;

        public TrimTask(CacheManager2 cacheManager2) {
            cacheRef = new WeakReference<>(cacheManager2);
        }

        /**
         * Creates the list even for a null callback, then ignores null and adds each callback only
         * once.
         */
        public synchronized void addCallback(CacheCallback callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }

            if (callback == null) {
                return;
            }

            if (callbacks.contains(callback)) {
                return;
            }

            callbacks.add(callback);
        }

        @Override
        public Void call() throws Exception {
            CacheManager2 outer = cacheRef.get();
            if (outer != null) {
                try {
                    outer.rebuildJournal();
                    outer.trimToSize(trimSize, force);
                    notifySuccess();
                } catch (Exception e) {
                    notifyFailure();
                }
            } else {
                MediaLog.logNotice(TAG, " CleanUpCallableImpl outer = null clean failed");
                notifyFailure();
            }
            return null;
        }

        /**
         * trimState is cleared before the callbacks run, so a callback can schedule another trim.
         */
        public final void notifySuccess() {
            MediaLog.logDebug(TAG, " trimToSize callback all success");
            if (cacheRef.get() != null) {
                cacheRef.get().trimState = 0;
            }
            List<CacheCallback> done = takeCallbacks();
            if (done != null) {
                for (CacheCallback callback : done) {
                    callback.onSuccess();
                }
            }
        }

        public final void notifyFailure() {
            MediaLog.logDebug(TAG, " trimToSize callback all failed");
            if (cacheRef.get() != null) {
                cacheRef.get().trimState = 0;
            }
            List<CacheCallback> done = takeCallbacks();
            if (done != null) {
                for (CacheCallback callback : done) {
                    callback.onFailure();
                }
            }
        }

        /**
         * Takes and clears the list under the task's lock, so a callback added afterwards waits
         * for the next run and is not notified twice.
         */
        private synchronized List<CacheCallback> takeCallbacks() {
            List<CacheCallback> taken = callbacks;
            callbacks = null;
            return taken;
        }
    }

    /**
     * Created on the first scheduleTrim and reused after that.
     */
    public TrimTask trimTask;

    /**
     * Always updates the shared task's size, force flag and callbacks, but submits the task only
     * when trimState is 0. While a run is pending, it uses the latest size and force if it has not
     * yet reached trimToSize, and callbacks added before it reports are notified by it.
     */
    public void scheduleTrim(float trimSize, boolean force, CacheCallback callback) {
        if (trimTask == null) {
            trimTask = new TrimTask(this);
        }

        trimTask.trimSize = trimSize;
        trimTask.addCallback(callback);
        trimTask.force = force;

        if (trimState == 0) {
            MediaLog.logDebug(TAG, " trimToSize idel start trim to size");
            trimState = 1;
            executor.submit(trimTask);
        } else {
            MediaLog.logDebug(TAG, " trimToSize trimming return");
        }
    }

    /**
     * Sets the file's modification time to now, which places it last at the next rebuild; the map
     * lookup also moves the key to the most recently used end.
     */
    public synchronized void touch(String key) {
        if (entries != null) {
            final CacheEntry cacheEntry = entries.get(key);
            if (cacheEntry == null) {
                return;
            }
            String cachePath = MediaPathResolver.getInstance().getCachePath(cacheEntry.getResType());
            File file = new File(cachePath, fileName(key, 0));
            file.setLastModified(System.currentTimeMillis());
            MediaLog.logDebug(TAG, " updateTime: 更新文件最后修改时间 key = " + key);
        }
    }

    /**
     * An inner class so getFile can use the outer fileName; size is in bytes, and lastModified, in
     * milliseconds, orders entries during rebuildJournal.
     */
    public final class CacheEntry {
        public String key;
        public int resType;
        public long size;
        public long lastModified;

        public File getFile() {
            String cachePath = MediaPathResolver.getInstance().getCachePath(resType);
            return new File(cachePath, fileName(key, 0));
        }

        public int getResType() {
            return resType;
        }

        public long getSize() {
            return size;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }
    }

    /**
     * Every caller passes 0, so key "abc" maps to file "abc.0", which keyOfFile turns back into
     * "abc".
     */
    public final String fileName(String key, int i) {//根据key作为文件名
        return key + "." + i;
    }
}
