/*
 * Trims files under a cache directory by age, total size and file count, and can also remove empty
 * subdirectories. trimFiles runs the three limits as chained filters over the time-ordered listing
 * and collects every rejected file. It deletes those files only after the chain has been forced.
 * createPolicy wraps both operations in a CleanupPolicy, and the narrower factories pass MAX_VALUE
 * sentinels to switch off the limits they don't use.
 */
package app.cache4

import app.io.listFilesByTime
import com.dalveren.luban.base.filecache.strategy.TriggerType
import java.io.File

object CacheCleaner {

    /**
     * The walk is top-down, so only directories that are already empty when visited are deleted,
     * and that includes the root path itself; a parent left empty by this pass stays.
     */
    fun deleteEmptyDirs(path: String) {
        File(path).walk().filter { it.isDirectory }.filter { it.listFiles().isNullOrEmpty() }
            .forEach {
                it.delete()
            }
    }

    /**
     * A limit equal to its type's MAX_VALUE turns that stage off, and a file rejected by an
     * earlier stage never reaches the later ones.
     */
    fun trimFiles(path: String, interval: Long, count: Int, maxSize: Long) {
        val toBeDeleted = mutableListOf<File>()
        val now = System.currentTimeMillis()
        listFilesByTime(File(path))
            .let { sequence ->
                if (interval < Long.MAX_VALUE) {
                    sequence.filter {
                        if (now - it.lastModified() >= interval) {
                            toBeDeleted.add(it)
                            false
                        } else {
                            true
                        }
                    }
                } else {
                    sequence
                }
            }
            .let { if (maxSize < Long.MAX_VALUE) {
                // Files are kept in listing order while the running sum fits: with maxSize 10 and
                // sizes 4, 7, 5, it keeps 4, deletes 7 (11 > 10) and keeps 5 (total 9).
                var totalSize = 0L
                it.filter {
                    val fileSize = it.length()
                    if (totalSize + fileSize > maxSize) {
                        toBeDeleted.add(it)
                        false
                    } else {
                        totalSize += fileSize
                        true
                    }
                }
            } else {
                it
            }
            }
            .let {
                if (count < Int.MAX_VALUE) {
                    // Only files that survived the age and size stages are counted here, and each
                    // one from index count onward is deleted.
                    it.withIndex().filter {
                        if (it.index >= count) {
                            toBeDeleted.add(it.value)
                            false
                        } else {
                            true
                        }
                    }.map { it.value }
                } else {
                    it
                }
            }
            // Terminal operation that runs the lazy filters collecting the files to delete
            .count()

        // Files are deleted only after count() has evaluated the whole chain.
        toBeDeleted.forEach {
            it.delete()
        }
    }

    fun createPolicy(
        triggerType: TriggerType,
        interval: Long = Long.MAX_VALUE,
        count: Int = Int.MAX_VALUE,
        maxSize: Long = Long.MAX_VALUE,
        deleteEmptyDir: Boolean = false) = object : CleanupPolicy(triggerType) {

            override suspend fun clean(path: String, persist: Boolean) {
                trimFiles(path, interval, count, maxSize)
                if (deleteEmptyDir) {
                    deleteEmptyDirs(path)
                }
            }
        }

    fun createCountPolicy(triggerType: TriggerType, count: Int, deleteEmptyDir: Boolean = false) =
        createPolicy(triggerType, Long.MAX_VALUE, count, Long.MAX_VALUE, deleteEmptyDir)

    fun createSizePolicy(triggerType: TriggerType, maxSize: Long, deleteEmptyDir: Boolean = false) =
        createPolicy(triggerType, Long.MAX_VALUE, Int.MAX_VALUE, maxSize, deleteEmptyDir)

    fun createAgePolicy(triggerType: TriggerType, interval: Long, deleteEmptyDir: Boolean = false) =
        createPolicy(triggerType, interval, Int.MAX_VALUE, Long.MAX_VALUE, deleteEmptyDir)

}
