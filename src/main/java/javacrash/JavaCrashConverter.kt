/*
 * Turns crash data left in a temporary cache directory into report JSON files, where each
 * subdirectory of the temp dir is one crash. convertHistory parses a subdirectory's JSON into
 * PortalInfo and hands it to convertTempCrash. writeJson then zips the directory into a base64
 * attachment when JavaCrashTask allows extras, and writes the JSON into the report dir. The source
 * directory is removed afterwards; in debug mode it is only renamed with a .deleted suffix, and
 * listing skips such names so nothing is converted twice.
 */
package javacrash

import app.cache2.DirectoryPreparer
import app.filecache2.CacheFile
import app.filecache2.FileCacheService2
import app.context4.AppContextHolder
import app.handler.ErrorReporter
import app.json2.JsonHelper2 as JsonHelper
import portal.BaseReportModule
import portal.PortalExtraInfo
import app.common.LazyFactory
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import common.zip.FileUtils
import common.zip.ZipUtil
import filecache.FileCachePresets
import java.io.File

internal object JavaCrashConverter {
  val TAG: String = "JAVA_CRASH_Converter"
  private const val DELETED_SUFFIX = ".deleted"

  /** Java 崩溃临时文件目录 */
  private val tempCacheDir: CacheFile by LazyFactory.create {
    FileCacheService2.getCache(
        "java_crash_temp",
        true,
        cleanStrategy = FileCachePresets.dirCount10).apply {
      DirectoryPreparer.prepare(toFile())
    }
  }

  /**
   * Filename filter for listFiles that rejects names ending in .deleted, which are the entries
   * deleteFile renamed in debug mode instead of removing.
   */
  private fun isNotDeleted(file: File, s: String): Boolean {
    if (AppContextHolder.debugFlag) {
      LLog.info(TAG, "listFiles $s")
    }
    return !s.endsWith(DELETED_SUFFIX)
  }

  fun convertTempCrash(
      validCrashData: PortalInfo?,
      srcPath: String,
      destDir: String,
      noExtFileName: String): File? {
    // Returns the written JSON, or null when the crash data is null or writing throws. The finally
    // block removes the source directory in every case, so a failed conversion is never retried.
    try {
      return validCrashData?.let {
        writeJson(
            validCrashData,
            srcPath = srcPath,
            destDir = destDir,
            noExtFileName = noExtFileName)
      }
    } catch (t: Throwable) {
      ErrorReporter.report(t)
    } finally {
      deleteFile(File(srcPath))
    }
    return null
  }

  /**
   * Zips a directory whose name ends in _M, replacing any older zip, and removes the directory
   * once zipping succeeds. The first .json found returns null at once, because that crash is still
   * unreported. A missing, non-directory, non-_M, empty or failing input also gives null.
   */
  fun convertExtraData(srcPath: File): File? {
    try {
      if (srcPath.exists() && srcPath.isDirectory) {
        if (srcPath.name.endsWith("_M")) {
          var shouldCompress = false
          srcPath.listFiles()?.forEach { file ->
            if (file.name.endsWith(".json")) {
              LLog.debug(TAG, "${file.absolutePath} has not been reported")
              return null
            }
            shouldCompress = true
          }
          if (shouldCompress) {
            LLog.info(TAG, "convert java crash extra files in ${srcPath.absolutePath}")
            val zipFile = File("${srcPath.absolutePath}.zip")
            if (zipFile.exists()) {
              zipFile.delete()
            }
            val success = ZipUtil.zipDirectory(srcPath.absolutePath, zipFile.absolutePath)
            if (success) {
              deleteFile(srcPath)
              return zipFile
            }
          }
        }
      }
    } catch (t: Throwable) {
      LLog.error(TAG, "convertExtraData error: ${t.message}")
    }
    return null
  }

  internal fun convertHistory(reportDir: String, api: BaseReportModule) {
    val filters = getTempDir().path
    val dir = File(filters)
    LLog.info(TAG, "convertHistory $filters")
    // Within one crash directory the last .json listed wins if several exist; the user-info file
    // is only logged.
    dir.listFiles(JavaCrashConverter::isNotDeleted)?.forEach { srcPath ->
      var jsonFile: File? = null
      var portalInfo: PortalInfo? = null
      var portalUserInfo: File? = null
      var zipFile: File? = null
      srcPath.listFiles()?.forEach { dataFile ->
        when {
          dataFile.path.endsWith(".json") -> {
            jsonFile = dataFile
            val jsonContent = DirectoryPreparer.readText(dataFile)
            if (AppContextHolder.debugFlag) {
              LLog.debug(TAG, "listFiles forEach json_content $jsonContent")
            }
            portalInfo = JsonHelper.fromJson(jsonContent, PortalInfo::class.java)
          }
          dataFile.name == PortalExtraInfo.PORTAL_USER_INFO -> {
            portalUserInfo = dataFile
          }
          dataFile.path.endsWith(".zip") -> {
            zipFile = dataFile
          }
          else -> {
            // ignore
          }
        }
      }
      if (AppContextHolder.debugFlag) {
        LLog.debug(TAG, "listFiles forEach $portalInfo $jsonFile $portalUserInfo $zipFile")
      }
      // Directories with no JSON file are skipped and stay on disk untouched.
      if (jsonFile != null) {
        val noExtFileName = jsonFile!!.nameWithoutExtension ?: return@forEach
        // The old zip is removed before writeJson zips this same directory again.
        zipFile?.delete()
        LLog.info(TAG, "convert history temp crash " + noExtFileName)
        convertTempCrash(portalInfo, srcPath = srcPath.path, destDir = reportDir, noExtFileName = noExtFileName)?.let { convertFile ->
          if (convertFile.nameWithoutExtension.endsWith("_M")) {
            // With noExtFileName java and crash id abc the file is java_abc_M.json, which splits
            // into java, abc, M.json, so the second-to-last part abc becomes the main crash id.
            // Fewer than three parts give NoId, and a crash id containing underscores yields only
            // its last segment.
            val fileNames = convertFile.name.split("_")
            val mainCrash = if (fileNames.size >= 3) fileNames[fileNames.size - 2] else "NoId"
            api.onConvertHistory(convertFile.path, mainCrash)
          } else
            api.onConvertHistory(convertFile.path, "NoId")
        }
      }
    }
  }

  /**
   * Debug builds keep the data by renaming it. Otherwise the file or whole directory is deleted
   * recursively.
   */
  private fun deleteFile(srcFile: File) {
    if (AppContextHolder.debugFlag) {
      // 调试模式下只重命名，保留源文件
      srcFile.renameTo(File(srcFile.path + DELETED_SUFFIX))
    } else {
      srcFile.deleteRecursively()
    }
    if (AppContextHolder.debugFlag) {
      LLog.debug(TAG, "delete ${srcFile.absolutePath}")
    }
  }

  private fun writeJson(
      javaCrashData: PortalInfo,
      srcPath: String,
      destDir: String,
      noExtFileName: String): File? {
    // 压缩并且base64处理
    if (JavaCrashTask.isEnabled) {
      // The zip is written inside the directory being zipped. The attachment goes only into the
      // first item, and if zipping fails the JSON is still written without an attachment.
      val tmpZipFile = File("$srcPath/$noExtFileName.zip")
      val success = ZipUtil.zipDirectory(srcPath, tmpZipFile.absolutePath)
      if (success) {
        val base64Data = FileUtils.fileToBase64(tmpZipFile)
        javaCrashData.items?.get(0)?.attachment = base64Data
      }
      if (AppContextHolder.debugFlag) {
        LLog.debug(TAG, "convert temp crash encode base64 success $success")
      }
    }
    // When the first item has a crash id the name gains _<id>_M, the suffix convertHistory checks
    // to extract the main crash id.
    var unresponsiveFile = noExtFileName
    val name = javaCrashData.items?.get(0)?.crashId
    if (name != null) {
      unresponsiveFile += "_${name}_M"
    }
    val file = File("$destDir/$unresponsiveFile.json")
    val ret = DirectoryPreparer.write(
        file,
        fillData = {
          it.append(JsonHelper.toJson(javaCrashData))
          it.flush()
        },
        onError = { e -> LLog.error(TAG, "write file error. exception: ${e.message}") })
    // The file is returned only when DirectoryPreparer reports success; write errors are logged
    // and give null.
    if (ret) {
      if (AppContextHolder.debugFlag) {
        LLog.debug(TAG, "write ${file.absolutePath} success!")
      }
      return file
    }

    return null
  }

  fun getTempDir(): CacheFile {
    return tempCacheDir
  }
}
