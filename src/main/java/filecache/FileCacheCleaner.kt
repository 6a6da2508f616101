/*
 * Builds cache cleanup strategies that trim a directory's direct entries by age, total size and
 * count, and removes empty directories. Each public create method fixes one limit and passes it to
 * createStrategy, whose returned object runs trimCache and then, if asked, clearDir on the given
 * path. trimCache chains lazy sequence filters, so each entry passes the age check, then the size
 * check, then the count check before the next entry is read. Rejected entries are collected into
 * one list and deleted only after the whole sequence has been consumed.
 */
package filecache

import com.dalveren.luban.base.filecache.strategy.TriggerType
import fileutils.listEntries
import java.io.File

/**
 * 文件工具类：用于清理各种文件
 */
object FileCacheCleaner {

    /**
     * Returns false if the path is not an existing directory. Otherwise it deletes files and
     * subdirectories depth first, stops at the first failure, and deletes the directory itself
     * only if every child deletion succeeded.
     */
    fun deleteDirRecursively(dir: String): Boolean {
        val file = File(dir)
        if (file.exists() && file.isDirectory) {
            var isSuccess = true
            // A null listing is treated like an empty one, so the directory itself is still
            // deleted.
            file.listFiles()?.apply {
                for (i in indices) {
                    val isFile = get(i).isFile
                    if (isFile) {
                        isSuccess = deleteFile(get(i).absolutePath)
                        if (!isSuccess) break
                    } else if (get(i).isDirectory) {
                        isSuccess = deleteDirRecursively(get(i).absolutePath)
                        if (!isSuccess) break
                    }
                }
            }
            return if (!isSuccess) {
                false
            } else file.delete()
        }
        return false
    }

    /**
     * 删除所有的空目录
     */
    private fun clearDir(path: String) {
        // walk() is top-down, so a parent is tested before its empty children are removed. A chain
        // of nested empty directories therefore loses only its deepest level on each call. A
        // directory that cannot be listed counts as empty.
        File(path).walk().filter { it.isDirectory && (it.listFiles()?.size ?: 0) == 0 }.forEach { it.delete() }
    }

    /**
    ### 裁剪缓存
    - path 目录路径
    - interval 清理间隔
    - count 保留最大数量
    - maxSize 保留最大 size
    - isDir 是否清理目录
     */
    private fun trimCache(path: String, interval: Long, count: Int, maxSize: Long, isDir: Boolean) {
        // Any failure during listing, filtering or deletion is silently swallowed, so a strategy
        // run never throws from here.
        try {
            // 需要删除的文件
            val delList = mutableListOf<File>()
            val nowTime = System.currentTimeMillis()
            val f = File(path)
            var currentSize = 0L

            var tempImages: Sequence<File> = f.listEntries(isDir)

            // 根据删除文件时间进行过滤
            if (interval < Long.MAX_VALUE) {
                tempImages = tempImages.filter {
                    if (nowTime - it.lastModified() >= interval) {
                        delList.add(it)
                        false
                    } else {
                        true
                    }

                }
            }

            // 根据 size 进行过滤
            if (maxSize < Long.MAX_VALUE) {
                // currentSize grows only with kept entries. With maxSize 10 and sizes 4, 5, 3, 1,
                // it keeps 4 and 5 (total 9), drops 3 (12 > 10) and keeps 1 (total 10).
                tempImages = tempImages.filter {
                    val fileSize = it.length()
                    if ((currentSize + fileSize) > maxSize) {
                        delList.add(it)
                        false
                    } else {
                        currentSize += fileSize
                        true
                    }
                }
            }

            // 根据保留数量进行过滤
            if (count < Int.MAX_VALUE) {
                // The index counts only entries that survived the earlier filters. With count 10,
                // the eleventh survivor and every later one are marked for deletion.
                tempImages = tempImages.withIndex()
                    .filter {
                        if (it.index >= count) {
                            delList.add(it.value)
                            false
                        } else {
                            true
                        }
                    }
                    .map { it.value }
            }
            // 遍历序列以执行过滤，收集需要删除的文件
            tempImages.count()

            if (isDir) {
                delList.forEach {
                    it.deleteRecursively()
                }
            } else {
                delList.forEach {
                    it.delete()
                }
            }
        } catch (e: Throwable) {
            // 清理失败时忽略
        }
    }

    private fun deleteFile(fileName: String): Boolean {
        var isSucc = false
        val file = File(fileName)
        if (file.exists() && file.isFile) {
            isSucc = file.delete()
        }
        return isSucc
    }

    private fun createStrategy(
        triggerType: TriggerType,
        interval: Long = Long.MAX_VALUE,
        count: Int = Int.MAX_VALUE,
        maxSize: Long = Long.MAX_VALUE,
        deleteEmptyDir: Boolean = false,
        isDir: Boolean = false,
    ): CacheStrategy2 {
        return object : CacheStrategy2(triggerType) {
            /**
             * persist is not used here. Empty directories are cleared only after trimming, so
             * directories emptied by this run can be removed too.
             */
            override suspend fun execute(path: String, persist: Boolean) {
                trimCache(path, interval, count, maxSize, isDir = isDir)
                if (deleteEmptyDir) {
                    clearDir(path)
                }
            }
        }
    }

    /**
     * Keeps at most count entries and disables the age and size limits.
     */
    fun createCountStrategy(
        triggerType: TriggerType,
        count: Int,
        deleteEmptyDir: Boolean = false,
        isDir: Boolean = false,
    ): CacheStrategy2 {
        return createStrategy(
            triggerType,
            count = count,
            deleteEmptyDir = deleteEmptyDir,
            isDir = isDir,
        )
    }

    /**
     * Keeps entries while their running total stays within maxSize bytes.
     */
    fun createSizeStrategy(
        triggerType: TriggerType,
        maxSize: Long,
        deleteEmptyDir: Boolean = false,
        isDir: Boolean = false,
    ): CacheStrategy2 {
        return createStrategy(
            triggerType,
            maxSize = maxSize,
            deleteEmptyDir = deleteEmptyDir,
            isDir = isDir
        )
    }

    /**
     * Deletes entries whose last-modified age reaches interval milliseconds.
     */
    fun createIntervalStrategy(
        triggerType: TriggerType,
        interval: Long,
        deleteEmptyDir: Boolean = false,
        isDir: Boolean = false,
    ): CacheStrategy2 {
        return createStrategy(
            triggerType,
            interval = interval,
            deleteEmptyDir = deleteEmptyDir,
            isDir = isDir,
        )
    }
}
