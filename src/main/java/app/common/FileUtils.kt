package app.common

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Comparator

object FileUtils {

    // 512 KiB
    private const val BUFFER_SIZE = 524288

    /**
     * Check if can open file
     *
     * @param context the context
     * @param file [File]
     * @return `true` if it can be opened,or `false`
     */
    @JvmStatic
    fun canOpenFile(context: Context?, file: File?): Boolean {
        if (file == null || context == null) {
            return false
        }

        return canOpenFileResolver(context, file)
    }

    @JvmStatic
    fun canOpenFileResolver(context: Context, file: File): Boolean {
        val uri = Uri.fromFile(file)
        val descriptor: AssetFileDescriptor = try {
            // A null descriptor or a missing file both mean the file cannot be opened.
            context.contentResolver.openAssetFileDescriptor(uri, "r") ?: return false
        } catch (e: FileNotFoundException) {
            return false
        }

        try {
            // The open already succeeded, so a failure on close does not change the result.
            descriptor.close()
        } catch (e: IOException) {
            // ignore
        }

        return true
    }

    /**
     * Check if can open file
     *
     * @param context  the context
     * @param filePath path of file
     * @return `true` if it can be opened,or `false`
     */
    @JvmStatic
    fun canOpenPath(context: Context?, filePath: String?): Boolean {
        return canOpenFile(context, toFileOrNull(filePath))
    }

    /**
     * List files.
     *
     * @param dir         the directory
     * @param isRecursive `true` to list recursively
     * @param sorter      [java.util.Comparator]
     * @return list of files
     */
    @JvmStatic
    fun listFilesIn(dir: File?, isRecursive: Boolean, sorter: Comparator<File>?): List<File> {
        return listFilesFiltered(dir, {
            return@listFilesFiltered true // all will be selected
        }, isRecursive, sorter)
    }

    /**
     * List files sorted
     *
     * @param dirPath      path of directory
     * @param sorter      [java.util.Comparator]
     * @return [MutableList]
     */
    @JvmStatic
    fun listFilesByPathSorted(dirPath: String?, sorter: Comparator<File>?): List<File> {
        return listFilesIn(toFileOrNull(dirPath), false, sorter)
    }

    /**
     * List files in a given path, unsorted.
     *
     * @param dirPath path of directory
     * @return [MutableList]
     */
    @JvmStatic
    fun listFilesByPath(dirPath: String?): List<File> {
        return listFilesByPathSorted(dirPath, null)
    }

    /**
     * List files filtered
     *
     * @param dir         [File]
     * @param filter      [FileFilter]
     * @param isRecursive was recursive or not
     * @param sorter      [Comparator]
     * @return [MutableList]
     */
    @JvmStatic
    fun listFilesFiltered(
        dir: File?,
        filter: FileFilter,
        isRecursive: Boolean,
        sorter: Comparator<File>?
    ): List<File> {
        val result = collectFiles(dir, filter, isRecursive)
        if (sorter != null) {
            result.sortWith(sorter)
        }
        return result
    }

    /**
     * Collect files
     *
     * @param dir         [File]
     * @param filter      [FileFilter]
     * @param isRecursive was recursive or not
     * @return [MutableList]
     */
    @JvmStatic
    fun collectFiles(dir: File?, filter: FileFilter, isRecursive: Boolean): MutableList<File> {
        val result: MutableList<File> = ArrayList()
        if (!isExistingDirectory(dir)) {
            return result
        }

        val files = dir?.listFiles()
        if (files.isNullOrEmpty()) {
            return result
        }

        for (file in files) {
            // The filter applies to directories as well as files. A directory that is accepted
            // comes before its own children.
            if (filter.accept(file)) {
                result.add(file)
            }

            // Recursion into a subdirectory does not depend on whether the filter accepted that
            // directory.
            if (isRecursive && file.isDirectory) {
                result.addAll(collectFiles(file, filter, true))
            }
        }

        return result
    }

    /**
     * Ensure the directory exists.
     *
     * @param dir [File]
     * @return `true` if directory exists
     */
    @JvmStatic
    fun ensureDirectory(dir: File?): Boolean {
        // An existing path that is not a directory gives false, and nothing is created there.
        return dir != null && if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    /**
     * Write data to a file. The input stream is closed afterwards.
     *
     * @param destFile    [File] of data to be write,parent dirs will be created if needed.
     * @param inputStream data,[InputStream]
     * @param append      to append
     * @return `true` if success
     */
    @JvmStatic
    fun writeStream(destFile: File, inputStream: InputStream?, append: Boolean): Boolean {
        if (inputStream == null || !createFile(destFile)) {
            return false
        }

        var bos: BufferedOutputStream? = null

        try {
            // With append false an existing file is truncated. With append true the data goes
            // after its current end.
            bos = BufferedOutputStream(FileOutputStream(destFile, append), BUFFER_SIZE)

            val buffer = ByteArray(BUFFER_SIZE)
            var len: Int
            // Copies until read returns -1. Any IOException makes the method return false.
            while (inputStream.read(buffer).also { len = it } != -1) {
                bos.write(buffer, 0, len)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            try {
                bos?.close()
            } catch (e3: IOException) {
                e3.printStackTrace()
            }
        }

        return false
    }

    /**
     * Copy file or directory recursively.Existing dest file will be replaced if [FileConflictListener.confirmOverwrite] allows.
     *
     * @param src      src path
     * @param dest     dest path
     * @param listener [FileConflictListener]
     * @return `true` if copy success
     */
    @JvmStatic
    fun copy(src: File?, dest: File?, listener: FileConflictListener?): Boolean {
        // A null src gives false. A src that is not a directory, including one that does not
        // exist, goes to copyFile.
        return if (src == null) false else if (src.isDirectory) copyDirectory(
            src,
            dest,
            listener
        ) else copyFile(src, dest, listener)
    }

    /**
     * Copy file or directory recursively.Existing dest file will be replaced.
     *
     * @param srcPath  src path
     * @param destPath dest path
     * @return `true` if copy success
     */
    @JvmStatic
    fun copyPath(srcPath: String?, destPath: String?): Boolean {
        return copy(toFileOrNull(srcPath), toFileOrNull(destPath), null)
    }


    /**
     * Copy or move directory recursively.Existing dest file will be replaced if [FileConflictListener.confirmOverwrite] allows.
     *
     * @param srcDir      src dir
     * @param destDir     dest dir
     * @param listener    [FileConflictListener]
     * @param deleteAfter `true` if delete origin dir after copied
     * @return `true` if copy success
     */
    @JvmStatic
    fun copyOrMoveDirectory(
        srcDir: File?,
        destDir: File?,
        listener: FileConflictListener?,
        deleteAfter: Boolean
    ): Boolean {
        if (srcDir == null || destDir == null) {
            return false
        }

        // The trailing separator keeps "/a/bc" from matching "/a/b". For example, "/a/b/" against
        // "/a/b/c/" is refused.
        val srcPath = srcDir.path + File.separator
        val destPath = destDir.path + File.separator

        // do not copy dir to itself.
        if (destPath.startsWith(srcPath)) {
            return false
        }

        // check source directory first
        if (!srcDir.exists() || !srcDir.isDirectory) {
            return false
        }

        // make dest directories first
        if (!ensureDirectory(destDir)) {
            return false
        }

        val files = srcDir.listFiles()
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                val destFile = File(destPath + file.name)
                if (file.isFile) {
                    // Stops at the first failing entry. Entries copied before it stay in place,
                    // and the source is not deleted.
                    if (!copyOrMoveFile(file, destFile, listener, deleteAfter)) {
                        return false
                    }
                } else if (file.isDirectory &&
                    !copyOrMoveDirectory(file, destFile, listener, deleteAfter)
                ) {
                    return false
                }
            }
        }

        // The source tree is removed only after every entry was copied. When moving, this result
        // decides the return value.
        return !deleteAfter || deleteRecursively(srcDir)
    }

    /**
     * Copy or move file.The existing target file will be overwritten if [FileConflictListener.confirmOverwrite] allows.
     *
     * @param srcFile     src file
     * @param destFile    dest file
     * @param listener    [FileConflictListener]
     * @param deleteAfter `true` if delete origin file after copied
     * @return `true` if copy success
     */
    @JvmStatic
    fun copyOrMoveFile(
        srcFile: File?,
        destFile: File?,
        listener: FileConflictListener?,
        deleteAfter: Boolean
    ): Boolean {
        // Copying a file onto itself is refused, because the destination would be deleted before
        // it is read.
        if (srcFile == null || destFile == null || srcFile == destFile) {
            return false
        }

        // check source file first
        if (!srcFile.exists() || !srcFile.isFile) {
            return false
        }

        // handle existed dest path
        if (destFile.exists()) {
            // A declined overwrite returns true when copying, so the caller treats the skipped file
            // as success and goes on. When moving it returns false, so the source is kept.
            if (listener != null && !listener.confirmOverwrite(srcFile, destFile)) {
                return !deleteAfter
            }

            // The existing destination is removed first. This fails for a non-empty directory at
            // that path.
            if (!destFile.delete()) {
                return false
            }
        }

        // make dest file parent directories if need
        if (!ensureDirectory(destFile.parentFile)) {
            return false
        }

        try {
            // writeStream closes the FileInputStream opened here, whether it succeeds or fails.
            if (writeStream(destFile, FileInputStream(srcFile), false)) {
                // When moving, the source is deleted only after a successful write.
                return !deleteAfter || deleteFileIfPresent(srcFile)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Copy directory recursively.Existing file will be overwritten if [FileConflictListener.confirmOverwrite] allows.
     *
     * @param srcDir   src dir
     * @param destDir  dest dir
     * @param listener [FileConflictListener]
     * @return `true` if copy success
     */
    @JvmStatic
    fun copyDirectory(srcDir: File?, destDir: File?, listener: FileConflictListener?): Boolean {
        return copyOrMoveDirectory(srcDir, destDir, listener, false)
    }

    /**
     * Copy file.The existing target file will be overwritten if [FileConflictListener.confirmOverwrite] allows.
     *
     * @param srcFile  src file
     * @param destFile dest file
     * @param listener [FileConflictListener]
     * @return `true` if copy success
     */
    @JvmStatic
    fun copyFile(srcFile: File?, destFile: File?, listener: FileConflictListener?): Boolean {
        return copyOrMoveFile(srcFile, destFile, listener, false)
    }

    /**
     * Create a file and recursively create the parent directories if it does not exist.
     *
     * @param file [File]
     * @return `true` if success.
     */
    @JvmStatic
    fun createFile(file: File?): Boolean {
        if (file == null) {
            return false
        }

        if (file.exists()) {
            // An existing path counts as success only if it is a regular file, and its contents
            // are left as they are.
            return file.isFile
        }

        if (ensureDirectory(file.parentFile)) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return false
    }

    /**
     * Delete recursively.
     *
     * @param target [File]
     * @return `true` if all files were removed
     */
    @JvmStatic
    fun deleteRecursively(target: File?): Boolean {
        if (target == null) {
            return false
        }

        // A missing target counts as already deleted.
        if (!target.exists()) {
            // no need
            return true
        }

        // should be a directory
        if (!target.isDirectory) {
            // A regular file given as target returns false and is not deleted.
            return false
        }

        val files = target.listFiles()
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                // Stops at the first entry that cannot be removed, so the tree can be left partly
                // deleted.
                if (file.isFile) {
                    if (!file.delete()) {
                        return false
                    }
                } else if (file.isDirectory) {
                    if (!deleteRecursively(file)) {
                        return false
                    }
                }
            }
        }

        return target.delete()
    }

    /**
     * Delete a file if it exists.If it doesn't exist,it will return `true`
     *
     * @param file [File],must be a file
     * @return `true` if it doesn't exists,or delete it successfully.
     */
    @JvmStatic
    fun deleteFileIfPresent(file: File?): Boolean {
        // Returns false for a directory, which is never deleted here.
        return file != null && (!file.exists() || file.isFile && file.delete())
    }

    /**
     * Converts a path to a [File].
     * @param filePath [String] maybe null
     * @return [File], or null if the path is null or blank
     */
    @JvmStatic
    fun toFileOrNull(filePath: String?): File? {
        // Blank paths such as "  " give null, so callers treat them like a null path.
        return if (filePath == null || filePath.isBlank()) null else File(filePath)
    }

    /**
     * False for null, a missing path, or a regular file.
     */
    fun isExistingDirectory(dir: File?): Boolean {
        return dir != null && dir.exists() && dir.isDirectory
    }

    /**
     * Listener for file conflict
     */
    interface FileConflictListener {

        /**
         * Confirm if the conflict file should be overwritten or not.
         *
         * @param sourceFile source file
         * @param destFile   destination file
         * @return `true` to overwrite,`false` will skip the conflict file.
         */
        fun confirmOverwrite(sourceFile: File, destFile: File): Boolean

    }

}
