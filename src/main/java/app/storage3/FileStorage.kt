/*
 * Builds file paths under a root folder in app-internal, app-scoped external, or external-root
 * storage, chosen by storage type. Each path goes through a subfolder that is either a fixed
 * shared folder or one named after the config bundle's name. The path methods create the needed
 * folders before returning. Construction right away creates every base folder and puts a .nomedia
 * file in each.
 */
package app.storage3

import android.content.Context
import android.os.Environment
import app.config.ConfigBundle
import app.logging.Captain
import com.dalveren.core.filestorage.data.StorageType
import java.io.File

/**
 * 文件存储实现，根据 [StorageType] 选择存储方式：
 * 1、internal：存储到APP内部空间。
 * 2、external：存储到外部空间的 AppDir，通过[Context.getExternalFilesDir] API 获取。
 * 3、external-legacy：存储到外部存储根目录下，通过 [Environment.getExternalStorageDirectory] 获取。
 */
public class FileStorage(
    private val context: Context,
    private val baseContext: ConfigBundle,
    private val storageType: StorageType,
    private val rootPath: String,
) {

    init {
        createNoMediaFiles()
    }

    /**
     * 创建路径所在的文件夹
     */
    private fun ensureDirectory(strFolder: String) {
        // Keeps everything before the last separator, so "/a/img/shared/" creates that folder
        // itself, while "/a/img/shared/x.jpg" creates only its parent; a failure is logged, not
        // thrown.
        val folderPath = strFolder.substringBeforeLast(File.separatorChar.toString())
        val file = File(folderPath)
        if (file.isDirectory && file.exists()) return
        val operate = file.mkdirs()
        if (!operate) {
            Captain.getInstance().e(baseContext, "[FileStorage]", "create folder:%s error", strFolder)
        }
    }

    /**
     * 按存储类型获取路径
     */
    public fun resolvePath(shared: Boolean, name: String?): String {
        // Any storage type other than the two external ones falls back to internal storage.
        return when (storageType) {
            StorageType.EXTERNAL_SCOPED -> externalScopedPath(shared, name)
            StorageType.EXTERNAL_LEGACY -> externalLegacyPath(shared, name)
            else -> internalPath(shared, name)
        }
    }

    /**
     * 内部存储，files 目录下
     */
    public fun internalPath(shared: Boolean, name: String?): String {
        // For example, filesDir "/f", rootPath "img", shared true and name "x.jpg" give
        // "/f/img/shared/x.jpg".
        val path = joinPath(context.filesDir.path + File.separator + rootPath + subFolderSuffix(shared), name)
        ensureDirectory(path)
        return path
    }

    /**
     * 内部存储，通过 [Context.getDir] 获取的 data/data/包名/ 下的目录
     */
    public fun dataDirPath(shared: Boolean, dir: String?): String {
        // Context.getDir creates its folder if missing; the subfolder and name are appended after
        // it.
        val path = joinPath(context.getDir(rootPath, Context.MODE_PRIVATE).path + subFolderSuffix(shared), dir)
        ensureDirectory(path)
        return path
    }

    /**
     * 外部存储，只支持 SDCard 根下目录
     * / sdcard
     */
    public fun externalLegacyPath(shared: Boolean, name: String?): String {
        val suffix = subFolderSuffix(shared)
        val prefix = Environment.getExternalStorageDirectory().absolutePath
        val path = prefix + File.separator + rootPath + suffix + (name ?: "")
        ensureDirectory(path)
        return path
    }

    /**
     * 外部存储，应用专属的 files 目录（[Context.getExternalFilesDir]）
     */
    public fun externalScopedPath(shared: Boolean, name: String?): String {
        val suffix = subFolderSuffix(shared)
        val parent = name?.substringBeforeLast("/")
        val last = name?.substringAfterLast("/")
        // A name with no "/" leaves both substrings equal to the whole name, so the file sits
        // straight in the subfolder and is returned without ensureDirectory.
        if (name != null && name == last && parent == last) {
            val prefix = context.getExternalFilesDir(rootPath)?.absolutePath
            return "$prefix$suffix$last"
        }
        // The parent part goes into the getExternalFilesDir argument, so "thumbs/x.jpg" with
        // bundle name "cfg" resolves to ".../img/cfg/thumbs/x.jpg".
        val sonPath = context.getExternalFilesDir(rootPath + suffix + (parent ?: ""))?.absolutePath
        val prefix = sonPath + File.separatorChar
        // A null name or one ending in "/" leaves last empty or null, so the folder path is
        // returned with its trailing separator.
        return if (last != null && last.isNotEmpty()) {
            ensureDirectory(prefix)
            "$prefix$last"
        } else {
            prefix
        }
    }

    private fun subFolderSuffix(shared: Boolean): String {
        // The suffix starts and ends with a separator, so callers join it to the root and to the
        // name without adding their own.
        return if (shared) File.separatorChar.toString() + "shared" + File.separator
        else File.separatorChar.toString() + baseContext.name + File.separator
    }

    /**
     * 设置图片相册不显示
     */
    private fun createNoMediaFiles() {
        // Exceptions are swallowed, so file errors never stop construction.
        try {

            var noMediaFilePath = arrayListOf(
                internalPath(false, null), internalPath(true, null),
                dataDirPath(false, null), dataDirPath(true, null),
                resolvePath(false, null), resolvePath(true, null))
            for (path in noMediaFilePath) {
                val pathFile = File(path)
                val nomediaFile = File(path, ".nomedia")
                // The marker is only created if absent, so repeated construction leaves existing
                // ones alone.
                if (!nomediaFile.exists()) nomediaFile.createNewFile()
            }
        } catch (ignore: Exception) {
        }
    }

    private fun joinPath(basePath: String, name: String?): String {
        return basePath + (name ?: "")
    }

    companion object
}
