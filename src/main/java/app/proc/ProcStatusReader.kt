/*
 * Reads figures about the current process from /proc: memory and thread counts from the status
 * file, and the number of open descriptors from the fd directory. It can also write the
 * environment variables to a Writer. Status lines are streamed through readLines, picked out by
 * prefix, and parsed with lazily built regexes into a mutable ProcStatus. Read failures are
 * printed and swallowed, so callers get zero values rather than exceptions.
 */
package app.proc

import android.system.Os
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import app.common.LazyFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Writer
import java.nio.charset.Charset

object ProcStatusReader {


    private val vmPeakRegex by LazyFactory.create {
        "VmPeak:\\s*(\\d+)\\s*kB".toRegex()
    }
    private val vmSizeRegex by LazyFactory.create {
        "VmSize:\\s*(\\d+)\\s*kB".toRegex()
    }
    private val vmRssRegex by LazyFactory.create {
        "VmRSS:\\s*(\\d+)\\s*kB".toRegex()
    }
    private val threadsRegex by LazyFactory.create {
        "Threads:\\s*(\\d+)\\s*".toRegex()
    }
    private val maxOpenFilesRegex by LazyFactory.create {
        "Max open files\\s*(\\d+)\\s*(\\d+)\\s*files".toRegex()
    }
    val isProcess64Bit by lazy {
        ProcessInfoUtils.getIsProcess64Bit()
    }


    data class ProcStatus(
        var thread: Int = 0,
        var vssInKb: Int = 0,
        var rssInKb: Int = 0,
        var peekVssInKb: Int = 0
    ) {
        override fun toString(): String =
            "ProcStatus(thread=$thread, vssInKb=$vssInKb, rssInKb=$rssInKb, peekVssInKb=$peekVssInKb)"
    }

    /**
     * forEachLine closes the reader when it finishes. Any exception, including one thrown by
     * action, is printed and dropped, and the lines after it are not read.
     */
    fun readLines(file: File, charset: Charset = Charsets.UTF_8, action: (line: String) -> Unit) {
        runCatching {
            BufferedReader(InputStreamReader(FileInputStream(file), charset)).forEachLine(action)
        }.onFailure { it.printStackTrace() }
    }


    /**
     * Fields whose line is missing, malformed or unreadable keep their default of 0. For example,
     * the line "VmRSS:   12345 kB" sets rssInKb to 12345.
     */
    fun readProcStatus(): ProcStatus {
        var status = ProcStatus()
        readLines(File("/proc/self/status")) { line ->
            if (line.startsWith("VmPeak")) {
                status.peekVssInKb = parseCount(vmPeakRegex, line)
            } else if (line.startsWith("VmSize")) {
                status.vssInKb = parseCount(vmSizeRegex, line)
            } else if (line.startsWith("VmRSS")) {
                status.rssInKb = parseCount(vmRssRegex, line)
            } else if (line.startsWith("Threads")) {
                status.thread = parseCount(threadsRegex, line)
            }
        }
        return status
    }

    private fun parseCount(regex: Regex, string: String): Int {
        // The trimmed line must match the whole pattern, otherwise the result is 0. A number too
        // large for Int makes toInt throw; readLines catches that and the remaining status lines
        // are skipped.
        return regex.matchEntire(string.trim())?.groupValues?.getOrNull(1)?.toInt() ?: 0
    }

    /**
     * The header and the trailing newline are written outside runCatching, so their IOException
     * reaches the caller. A failure while writing the entries is swallowed and can leave the list
     * partial.
     */
    @Throws(IOException::class)
    fun writeEnvironment(writer: Writer, name: String?) {
        writer.append("\nsystem environment info:\n")
        kotlin.runCatching {
            val env = System.getenv()
            for (entry in env.entries) {
                val key: String = entry.key
                writer.append("    ").append(entry.key).append(": ").append(entry.value)
                    .append("\n")
            }
            if (name != null) {
                // An unset variable gives null, which Writer.append writes as the text "null".
                val version = Os.getenv(name)
                writer.append("    ").append(name).append(": ").append(version).append("\n")
            }
        }
        writer.append("\n")
    }


    /**
     * This counts the entries in /proc/self/fd. If the directory cannot be listed, listFiles
     * returns null and the count is 0.
     */
    fun countOpenFiles(): Int {
        var count = 0
        val fd = File("/proc/self/fd")
        val files = fd.listFiles()
        count = files?.size ?: 0
        return count
    }
}
