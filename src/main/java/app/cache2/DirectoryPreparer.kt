package app.cache2

import java.io.File
import java.io.Writer

/**
 * Prepares the APM cache's directories and files and writes/reads them. A path whose name has an
 * extension is a file (its directory and the empty file are made), any other a directory.
 */
object DirectoryPreparer {

    fun prepare(file: File): File {
        if (file.extension.isEmpty()) {
            file.mkdirs()
        } else {
            file.parentFile?.mkdirs()
            if (!file.exists()) {
                file.createNewFile()
            }
        }
        return file
    }

    /** Deletes the file, or the directory with all it holds. */
    fun clean(file: File) {
        file.deleteRecursively()
    }

    fun readText(file: File): String = file.readText()

    /** Writes the file anew through [fillData]; false when that failed. */
    fun write(file: File, fillData: (Writer) -> Unit): Boolean = writeFile(file, fillData) { }

    fun write(file: File, fillData: (Writer) -> Unit, onError: (Throwable) -> Unit): Boolean =
        writeFile(file, fillData, onError)

    fun writeFile(file: File, writer: Writer.(Writer) -> Unit): Boolean =
        writeFile(file, { w -> w.writer(w) }) { }

    fun writeFile(file: File, action: (Writer) -> Unit, errorCallback: (Throwable) -> Unit): Boolean {
        return try {
            prepare(file)
            file.bufferedWriter().use { action(it) }
            true
        } catch (e: Throwable) {
            errorCallback(e)
            false
        }
    }

    fun writeFileSafely(file: File, onWrite: Writer.() -> Unit, onError: (Throwable) -> Unit): Boolean =
        writeFile(file, { w -> w.onWrite() }, onError)

    fun writeOrReport(file: File, write: (Writer) -> Unit, onError: (Throwable) -> Unit): Boolean =
        writeFile(file, write, onError)
}
