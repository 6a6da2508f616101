/*
 * Writes a list of files and folders into one zip archive at a given path. zipFiles opens the
 * output stream and passes each input either to zipDirectory, which recurses and names entries by
 * their path below that folder, or to zipFile, which stores a single file under its bare name. A
 * read error inside one file is reported and leaves that entry short, while writing goes on.
 */
package logzip

import android.util.Log
import app.AppContextHolder
import app.error5.ErrorReporter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipWriter {

    companion object {

    }

    fun zipFiles(listFiles: List<File>, savePath: String?) {
        val zipOutputStream = ZipOutputStream(FileOutputStream(savePath))
        // Failures while writing are reported, not rethrown; the stream is always closed
        try {
            for (file in listFiles) {
                if (file.isDirectory) {
                    // Entries are rooted at the folder's own name, e.g. files/FLogger/a/b.log
                    // becomes entry "FLogger/a/b.log".
                    val filePath = file.name
                    zipDirectory(file, filePath, zipOutputStream)
                } else {
                    zipFile(file, zipOutputStream)
                }
            }
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "block:${e.message}")
            }
            ErrorReporter.report(e, "safelyUse block fail")
        } finally {
            try {
                zipOutputStream.close()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "close:${e.message}")
                }
            }
        }
    }

    fun zipDirectory(file: File, filePath: String, zipOutputStream: ZipOutputStream) {
        // A null listing counts as empty; empty subfolders add no entry, since entries are only
        // made for files.
        for (child in file.listFiles() ?: emptyArray()) {
            if (child.isDirectory) {
                zipDirectory(child, filePath + File.separator + child.name, zipOutputStream)
            } else {
                zipOutputStream.putNextEntry(ZipEntry(filePath + File.separator + child.name))
                val buffer = ByteArray(4096) // 4K
                var count: Int
                val bis = BufferedInputStream(FileInputStream(child))
                try {
                    // Copies in 4096-byte chunks until read returns -1, writing only count bytes
                    // each time, e.g. a 10,000-byte file writes 4096, 4096, 1808.
                    while (bis.read(buffer).also { count = it } != -1) {
                        zipOutputStream.write(buffer, 0, count)
                    }
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "block:${e.message}")
                    }
                    ErrorReporter.report(e, "safelyUse block fail")
                } finally {
                    try {
                        bis.close()
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "close:${e.message}")
                        }
                    }
                }
                zipOutputStream.flush()
            }
        }
    }

    fun zipFile(file: File, zipOutputStream: ZipOutputStream) {
        // Top-level files keep only their name, so a second input with the same name makes
        // putNextEntry throw; zipFiles catches that and adds no further inputs.
        zipOutputStream.putNextEntry(ZipEntry(file.name))
        val buffer = ByteArray(4096) // 4k
        var count: Int
        val bufferInputStream = BufferedInputStream(FileInputStream(file))
        try {
            while (bufferInputStream.read(buffer).also { count = it } != -1) {
                zipOutputStream.write(buffer, 0, count)
            }
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "block:${e.message}")
            }
            ErrorReporter.report(e, "safelyUse block fail")
        } finally {
            try {
                bufferInputStream.close()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "close:${e.message}")
                }
            }
        }
        zipOutputStream.flush()
    }

}
