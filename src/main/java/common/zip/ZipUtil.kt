/*
 * Compresses files into one output file: either a zip with one entry per file or a single gzip
 * stream. zipDirectory collects a directory's top-level regular files and passes them to zipFiles.
 */
package common.zip

import com.dalveren.luban.base.logger.LLog

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.Deflater
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {
  private val LOGTAG = "COMMON_ZipUtil"
  private const val COPY_BUFFER_SIZE = 20480

  // Writes the existing files either as one zip archive or, with isGzip, as a single gzip stream
  @JvmName("zipFilePathList")
  fun zipFiles(allFiles: List<String>, outputPath: String, isGzip: Boolean): Boolean {
    return try {
      val outputFile = File(outputPath)
      // Creates missing parent directories first so that creating or opening the output file does
      // not fail.
      if (!outputFile.exists()) {
        outputFile.parentFile?.mkdirs()
        outputFile.createNewFile()
      }
      FileOutputStream(outputFile).let { fos ->
        (if (isGzip) GZIPOutputStream(BufferedOutputStream(fos))
        else ZipOutputStream(BufferedOutputStream(fos)))
      }.use { out ->
        allFiles
          .filter { File(it).exists() }
          .forEach { path ->
            File(path).let { file ->
              if (!isGzip && out is ZipOutputStream) {
                // Entries are named by file name only. Two paths with the same name make
                // putNextEntry throw ZipException, an IOException, so the call returns false.
                out.putNextEntry(ZipEntry(file.name))
                out.setLevel(Deflater.BEST_COMPRESSION)
              }
              // In gzip mode each file's bytes are appended to the same stream, so the output is
              // their concatenation without names.
              FileInputStream(file).use { it.copyTo(out, COPY_BUFFER_SIZE) }
              out.flush()
              if (!isGzip && out is ZipOutputStream) out.closeEntry()
            }
          }
      }
      true
    } catch (e: IOException) {
      LLog.d(LOGTAG, "outputPath: $outputPath $e")
      false
    }
  }

  fun zipDirectory(dir: String, outputPath: String, isGzip: Boolean = false): Boolean {
    // listFiles returns null for a non-directory; orEmpty then yields an empty archive and true.
    // Subdirectories are not entered.
    return zipFiles(File(dir).listFiles().orEmpty()
                      .filter(FileExistsPredicate)
                      .filter(IsFilePredicate)
                      .map(AbsolutePathMapper),
                    outputPath,
                    isGzip)
  }
}
