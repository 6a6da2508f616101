/*
 * Static file helpers for copying a file, reading one as trimmed text, raw bytes or Base64, and
 * writing diagnostic dumps of this process's open descriptors, memory maps and heap figures to a
 * Writer. Most helpers catch their own errors and return false, null or partial text instead of
 * throwing. Each dump method writes a header, its indented body and a blank line, so several can
 * be called in turn on one Writer to build a report.
 */
package common.zip

import android.app.ActivityManager
import android.content.Context
import android.system.Os
import android.text.TextUtils
import android.util.Base64
import app.context4.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import fileio.prepare
import fileio.readLines
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.Writer

class FileUtils {

    companion object {

        /**
         * Accepts null; only an IOException from close is caught and logged, and any other
         * exception still propagates.
         */
        fun closeQuietly(closeable: Closeable?) {
            closeable?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    LLog.logi("FileUtils", e, "Failed to close resource")
                }
            }
        }

        /**
         * Returns false without touching dstFile when the source is missing; anything thrown by
         * prepare or the copy is logged and becomes false.
         */
        fun copyFile(srcFile: File, dstFile: File): Boolean {
            return try {
                if (!srcFile.exists()) {
                    return false
                }
                dstFile.prepare()
                copyFileContents(srcFile, dstFile)
                true
            } catch (err: Throwable) {
                LLog.logi("FileUtils", err, "copyFile failed:")
                false
            }
        }

        /**
         * Copies contents from source file to dest file.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyFileContents(source: File?, dest: File) {
            // Creates missing parent directories so the output stream below can open dest.
            dest.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            var ins: FileInputStream? = null
            var out: FileOutputStream? = null
            try {
                ins = FileInputStream(source)
                // append is false, so an existing dest is truncated and overwritten.
                out = FileOutputStream(dest, false)
                val buffer = ByteArray(1000)
                var count: Int
                while (true) {
                    count = ins.read(buffer)
                    // read returns -1 at end of stream, which ends the loop; the finally block
                    // closes whichever streams were opened.
                    if (count <= 0) break else out.write(buffer, 0, count)
                }
            } finally {
                closeQuietly(ins)
                closeQuietly(out)
            }
        }

        /**
         * files to base64 data
         * @param file file to be converted.
         */
        @JvmStatic
        fun fileToBase64(file: File): String? {
            var fs: FileInputStream? = null
            var base64: String? = null
            try {
                fs = FileInputStream(file)
                val buffer = ByteArray(fs.available())
                val len = fs.read(buffer)
                // Any exception leaves base64 null; NO_WRAP keeps the encoded text on a single
                // line.
                base64 = Base64.encodeToString(buffer, 0, len, Base64.NO_WRAP)
            } catch (e: Exception) {
                LLog.logi("FileUtils", e, "fileToBase64 failed ")
            } finally {
                try {
                    fs?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return base64
        }

        // Entries of /proc/self/fd are named by their descriptor number
        fun isNumericFd(dir: File?, entry: String?): Boolean {
            return TextUtils.isDigitsOnly(entry)
        }

        @Throws(IOException::class)
        fun dumpOpenFiles(pw: Writer) {
            pw.append("open files:\n")
            try {
                // listFiles returns null when the directory cannot be listed, and then only the
                // header and the trailing blank line are written.
                val fds = File("/proc/self/fd").listFiles { dir, entry ->
                    isNumericFd(dir, entry)
                }
                if (fds != null) {
                    var count = 0
                    for (fd in fds) {
                        var target: String? = null
                        try {
                            // A failed readlink leaves target null, which is printed as ???.
                            target = Os.readlink(fd.absolutePath)
                        } catch (e: Exception) {
                        }
                        pw.append("    fd ").append(fd.name).append(": ")
                                .append(if (target.isNullOrEmpty()) "???" else target.trim())
                                .append('\n')
                        // Stops once the counter passes 1024; the ellipsis and the total below
                        // still reflect the full array size.
                        if (++count > 1024) {
                            break
                        }
                    }
                    if (fds.size > 1024) {
                        pw.append("    ......\n")
                    }
                    pw.append("    (number of FDs: ").append(fds.size.toString()).append(")\n")
                }
            } catch (e: Exception) {
            }
            pw.append('\n')
        }

        @Throws(IOException::class)
        fun dumpMaps(pw: Writer) {
            pw.append("maps:\n")
            try {
                // Each line of the maps file is copied with a four-space indent until readLine
                // returns null; any error ends the section quietly.
                File("/proc/self/maps").readLines { br ->
                    do {
                        val line = br.readLine() ?: break
                        pw.append("    $line\n")
                    } while (true)
                }
            } catch (e: Exception) {
            }
            pw.append('\n')
        }

        @Throws(IOException::class)
        fun dumpMemoryInfo(pw: Writer) {
            pw.append("other memory info:\n")
            try {
                // Native heap figures come from Debug and Java heap figures from Runtime; the
                // memory classes are -1 when no context is held or the service is not an
                // ActivityManager.
                pw.append("    nativeHeapSize:${android.os.Debug.getNativeHeapSize()}\n")
                pw.append("    nativeHeapAllocatedSize:${android.os.Debug.getNativeHeapAllocatedSize()}\n")
                pw.append("    nativeHeapFreeSize:${android.os.Debug.getNativeHeapFreeSize()}\n")

                val runtime = Runtime.getRuntime()
                pw.append("    maxMemory:${runtime.maxMemory()}\n")
                pw.append("    freeMemory:${runtime.freeMemory()}\n")
                pw.append("    totalMemory:${runtime.totalMemory()}\n")

                val context = AppContextHolder.getContext()
                val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                pw.append("    memoryClass:${am?.memoryClass ?: -1}\n")
                pw.append("    largeMemoryClass:${am?.largeMemoryClass ?: -1}\n")
            } catch (e: Exception) {
            }
            pw.append('\n')
        }

        fun readFileContent(path: String): String {
            // A limit of 0 means every non-blank line is kept.
            return readFileContentLimited(path, 0)
        }

        /**
         * Blank lines are skipped and not counted, while lines past the limit are counted but not
         * written. With limit 3 and five non-blank lines, three lines are written, then the
         * ellipsis and (number of records: 5). A negative limit writes no lines and no trailer.
         */
        fun readFileContentLimited(path: String, limit: Int): String {
            val sb = StringBuilder()
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(path))

                var count = 0
                do {
                    val item = reader.readLine() ?: break
                    val trimmed = item.trim()
                    if (trimmed.isEmpty()) {
                        continue
                    }
                    ++count
                    if (limit != 0 && count > limit) {
                        continue
                    }

                    sb.append("  ")
                    sb.append(trimmed)
                    sb.append("\n")
                } while (true)
                if (limit in 1 until count) {
                    sb.append("  ......\n")
                    sb.append("  (number of records: ")
                    sb.append(count)
                    sb.append(")\n")
                }
            } catch (e: Exception) {
                // On failure the text gathered so far is returned, possibly empty.
                LLog.logi("FileUtils", e, "getFileContent failed->")
            } finally {
                try {
                    reader?.close()
                } catch (e: Exception) {
                }
            }
            return sb.toString()
        }

        /** Reads the data in the file */
        @JvmStatic
        fun readFileBytes(file: File): ByteArray? {
            // Returns null, with a log line, for a missing path, a directory or a failed read;
            // otherwise the whole file is loaded into memory.
            if (!file.exists()) {
                LLog.loge("FileUtils", "getFileData, file not exist")
                return null
            }
            if (!file.isFile) {
                LLog.loge("FileUtils", "getFileData, it is not a file")
                return null
            }

            return try {
                file.readBytes()
            } catch (err: Throwable) {
                LLog.logi("FileUtils", err, "getFileData failed ")
                null
            }
        }
    }
}
