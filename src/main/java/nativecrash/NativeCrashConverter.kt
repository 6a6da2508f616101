/*
 * Turns native crash folders left by earlier runs into report JSON files. convertHistoryCrashes
 * scans NativeCrashTask.crashTempDir() and sorts each folder's files by suffix. It hands the
 * parsed .json record to convertCrash, which has writeCrashJson optionally embed a zip of the
 * folder and write the record under reportDir with the crash id in its name. The source folder is
 * then removed, and the new file's path and id go to api.onConvertHistory. In debug builds removed
 * items are renamed with ".deleted" instead of erased, and folder listings skip them.
 */
package nativecrash

import cacheconfig.CacheLimits
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.module.nativecrash.business.NativeCrashCommon
import debugconfig.DebugConfig
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.cache2.DirectoryPreparer
import app.handler.ErrorReporter
import app.json2.JsonHelper2
import app.common.LazyFactory
import portal.BaseReportModule
import portal.PortalExtraInfo
import common.zip.FileUtils
import common.zip.ZipUtil
import java.io.File

object NativeCrashConverter {

    /**
     * Created on first getTempDir call, and its directory is prepared at that point;
     * deleteCrashFiles and cleanTempDir wipe it from disk.
     */
    private val tempDirLazy: Lazy<CacheFile> = LazyFactory.create {
        FileCacheService2.getCache(
            "native_crash_native_temp",
            true,
            maxCount = CacheLimits.defaultMaxCount(),
        ).apply {
            DirectoryPreparer.prepare(toFile())
        }
    }

    /**
     * isNotDeletedFile filters on this suffix, so a folder renamed in debug builds is not
     * converted a second time.
     */
    private val deletedSuffix = ".deleted"

    fun convertHistoryCrashes(
        reportDir: String,
        api: BaseReportModule,
    ) {
        val sourceDir = File(NativeCrashTask.crashTempDir().path)

        // listFiles gives null when the path is not a readable directory, and then nothing is
        // converted.
        sourceDir.listFiles(::isNotDeletedFile)?.apply {
            forEach {
                // Holds the crash .json file found in the folder, and later the written report
                // file.
                var tempDir: File? = null
                var extraInfoFile: File? = null
                var tempFile: File? = null
                var source: File? = null
                var nativeCrashInfo: PortalInfo? = null
                // If a folder has several files with the same suffix, the one listed last wins.
                it.listFiles()?.forEach {
                    when {
                        it.path.endsWith(".json") -> {
                            tempDir = it
                            val fileCrashInfoJson = DirectoryPreparer.readText(it)
                            nativeCrashInfo =
                                JsonHelper2.fromJson(fileCrashInfoJson, PortalInfo::class.java)
                        }

                        it.name == PortalExtraInfo.extraInfoFileName() -> {
                            extraInfoFile = it
                        }

                        it.name.endsWith(NativeCrashTask.tempFileSuffix()) -> {
                            tempFile = it
                        }

                        it.path.endsWith(".zip") -> {
                            source = it
                        }
                    }
                }
                if (DebugConfig.isDebug) {
                    LLog.debug("NATIVE_CRASH_Converter", "listFiles forEach $tempDir $extraInfoFile $tempFile $source")
                }

                // Folders without a .json record are left on disk untouched.
                if (tempDir != null) {
                    val tempDirName = tempDir!!.nameWithoutExtension
                    // Removes an earlier zip so it is not packed into the new archive that
                    // writeCrashJson builds inside this folder.
                    source?.delete()
                    LLog.info("NATIVE_CRASH_Converter", "convert history temp crash $tempDirName")
                    val tempDirPath = it.path
                    val validCrashData = nativeCrashInfo
                    // Returns the written report file or null; the source folder is removed in
                    // both cases.
                    tempDir = convertCrash(
                        validCrashData,
                        tempDirPath,
                        reportDir,
                        tempDirName,
                    )

                    tempDir?.apply {
                        // Names look like "<noExtFileName>_<crashId>_M.json". For example,
                        // "crash_a_42_M.json" splits into 4 parts, and the part at size-2 is "42".
                        // "a_42_M.json" gives 3 parts, and the part at size-2 is also "42".
                        if (nameWithoutExtension.endsWith("_M")) {
                            val splitResult = name.split("_")
                            // Fewer than 3 parts happens for a name like "x_M.json", which splits
                            // into 2 parts and is reported as "NoId".
                            if (splitResult.size >= 3) {
                                api.onConvertHistory(
                                    this.path,
                                    splitResult[splitResult.size - 2],
                                )
                            } else {
                                api.onConvertHistory(this.path, "NoId")
                            }
                        } else {
                            // Files named without "_M" were written when the record had no crash
                            // id.
                            api.onConvertHistory(this.path, "NoId")
                        }
                    }
                }
            }
        }
    }

    /**
     * Zips the leftover files of a "_M" directory into a sibling zip once its JSON has been
     * reported. Any .json still inside returns null at once through the inline forEach. An empty
     * directory also returns null. Errors are logged and give null.
     */
    fun convertExtraData(srcPath: File): File? {
        try {
            if (srcPath.exists() && srcPath.isDirectory) {

                val path = srcPath.name
                if (path.endsWith("_M")) {

                    var hasExtra = false
                    srcPath.listFiles()?.forEach {
                        if (it.name.endsWith(".json")) {
                            LLog.debug("NATIVE_CRASH_Converter", "${it.absolutePath} has not been reported")
                            return null
                        } else {
                            hasExtra = true
                        }
                    }
                    if (hasExtra) {
                        LLog.info("NATIVE_CRASH_Converter", "convert native crash extra files in ${srcPath.absolutePath}")

                        // For example, ".../a_42_M" becomes ".../a_42_M.zip"; a stale zip with
                        // that name is removed first.
                        val extraZipFile = File(srcPath.absolutePath + ".zip")
                        if (extraZipFile.exists()) {
                            extraZipFile.delete()
                        }

                        val zipPath = srcPath.absolutePath
                        val targetFilePath = extraZipFile.absolutePath
                        // The folder is deleted only after a successful zip; if zipping fails, it
                        // stays and null is returned.
                        if (ZipUtil.zipFiles(zipPath, targetFilePath)) {
                            deleteSource(srcPath)
                            return extraZipFile
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            LLog.warn("NATIVE_CRASH_Converter", "convertExtraData error: ${e.message}")
        }
        return null
    }

    /**
     * Returns the written report file or null. The finally block removes the source folder even
     * when validCrashData is null or writing throws; thrown errors go to ErrorReporter.
     */
    fun convertCrash(
        validCrashData: PortalInfo?,
        srcPath: String,
        destDir: String,
        noExtFileName: String,
    ): File? {
        var tempDir: File? = null
        try {
            validCrashData?.apply {
                tempDir = writeCrashJson(
                    nativeCrashInfo = this,
                    srcPath = srcPath,
                    destDir = destDir,
                    noExtFileName = noExtFileName,
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        } finally {
            deleteCrashFiles(File(srcPath))
        }
        return tempDir
    }

    /**
     * 将原始zip文件中的路径信息，崩溃信息转换为report json文件中，使用便于服务识别的结构
     */
    fun writeCrashJson(
        nativeCrashInfo: PortalInfo,
        srcPath: String,
        destDir: String,
        noExtFileName: String,
    ): File? {

        // Only for sampled crashes: the folder is zipped into itself as "<noExtFileName>.zip", and
        // the zip is base64-encoded into the first crash entry. A null crash list skips that step,
        // and an empty one throws, which convertCrash catches.
        if (NativeCrashCommon.isAttributeSampled()) {
            val tempZipFile = File("$srcPath/$noExtFileName.zip")
            val success = ZipUtil.zipFiles(
                inputPath = srcPath,
                outputPath = tempZipFile.absolutePath,
            ).also {
                if (LLog.isDebugEnabled()) {
                    LLog.debug(
                        "NATIVE_CRASH_Task",
                        "zipFiles ${tempZipFile.absolutePath} success $it!",
                    )
                }
            }
            if (success) {
                val base64Text = FileUtils.encodeBase64(tempZipFile)
                nativeCrashInfo.crashList()?.get(0)?.setZipData(base64Text)
            }
            if (DebugConfig.isDebug) {
                LLog.debug("NATIVE_CRASH_Converter", "convert temp crash encode base64 success $success")
            }
        }

        // 复写，把部分信息记录到文件名
        val modName = nativeCrashInfo.crashList()
            ?.get(0)
            ?.crashId()
            ?.let { values ->
                "${noExtFileName}_${values}_M"
            }
            ?: noExtFileName

        // Example: noExtFileName "crash_a" with crash id 42 writes "crash_a_42_M.json" into
        // destDir; a null id writes "crash_a.json". convertHistoryCrashes parses this name back.
        val targetExpJson = File("$destDir/${modName}.json")
        // The Boolean from writeFile decides whether the file or null is returned; write errors
        // are only logged.
        val isCrashInfoWrite = DirectoryPreparer.writeFile(
            file = targetExpJson,
            action = { appendable ->
                appendable.append(
                    JsonHelper2.toJson(nativeCrashInfo),
                )
                appendable.flush()
            },
            errorCallback = {
                LLog.warn("NATIVE_CRASH_Task", "write file error. exception: ${it.message}")
            },
        )
        return if (isCrashInfoWrite) {
            if (DebugConfig.isDebug) {
                LLog.debug("NATIVE_CRASH_Converter", "write ${targetExpJson.absolutePath} success!")
            }
            targetExpJson
        } else {
            null
        }
    }

    /**
     * Does nothing in debug builds; failures are logged, not thrown.
     */
    fun cleanTempDir() {
        if (!DebugConfig.isDebug) {
            try {
                getTempDir().toFile().deleteRecursively()
            } catch (e: Throwable) {
                LLog.warn("NATIVE_CRASH_Converter", "delete nativeCrashNativeTemp failed.")
            }
        }
    }

    /**
     * Debug builds rename the item to "<path>.deleted", so it stays on disk but later scans skip
     * it; release builds delete it recursively.
     */
    fun deleteSource(srcFile: File) {
        if (DebugConfig.isDebug) {
            srcFile.renameTo(File("${srcFile.path}$deletedSuffix"))
        } else {
            srcFile.deleteRecursively()
        }

        if (DebugConfig.isDebug) {
            LLog.debug("NATIVE_CRASH_Converter", "delete ${srcFile.absolutePath}")
        }
    }

    /**
     * Same as deleteSource, except that release builds also wipe the whole temp cache directory.
     */
    fun deleteCrashFiles(srcFile: File) {
        if (DebugConfig.isDebug) {
            srcFile.renameTo(File("${srcFile.path}$deletedSuffix"))
        } else {
            srcFile.deleteRecursively()
            getTempDir().toFile().deleteRecursively()
        }

        if (DebugConfig.isDebug) {
            LLog.debug("NATIVE_CRASH_Converter", "delete ${srcFile.absolutePath}")
        }
    }

    fun getTempDir(): CacheFile {
        return tempDirLazy.value
    }

    /**
     * Used as a FilenameFilter: file is the parent directory and is ignored, and only the entry
     * name is checked.
     */
    private fun isNotDeletedFile(file: File, name: String): Boolean {
        if (DebugConfig.isDebug) {
            LLog.info("NATIVE_CRASH_Converter", "listFiles $name")
        }
        return !name.endsWith(deletedSuffix)
    }
}
