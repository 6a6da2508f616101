/*
 * Copies recent logcat output for the current process into a Writer. dumpLogcat writes a header
 * and then calls dumpBuffer for the main, system, events and crash buffers in that order.
 * dumpBuffer builds a logcat command line, echoes it, runs it as a child process and copies its
 * output line by line. On API 24 and later logcat filters by pid itself; on older releases every
 * line is read and only those containing the pid are kept.
 */
package logcat

import android.os.Build
import android.text.TextUtils
import com.dalveren.luban.base.logger.LLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Writer

class LogcatUtilImpl {

    companion object {

        private const val SDK_VERSION_N = 24

        fun dumpLogcat(writer: Writer) {
            val myPid = android.os.Process.myPid()
            writer.append("logcat:\n")
            dumpBuffer(myPid, writer, "main", 'D')
            dumpBuffer(myPid, writer, "system", 'D')
            dumpBuffer(myPid, writer, "events", 'D')
            dumpBuffer(myPid, writer, "crash", 'D')
            writer.append("\n")
        }

        fun dumpBuffer(pid: Int, writer: Writer, bufferName: String, priority: Char) {
            // Selects logcat-side pid filtering for API 24 and later, or the string match in the
            // read loop for older releases.
            val isAdvancedLogcat = Build.VERSION.SDK_INT >= SDK_VERSION_N
            val pidString = pid.toString()
            // Spaces on both sides stop pid 12 from matching 123 or part of a timestamp. In
            // threadtime format the pid appears as " 12 ".
            val pidContains = " $pidString "
            val commandList: MutableList<String> = ArrayList()
            commandList.add("/system/bin/logcat")
            commandList.add("-b")
            commandList.add(bufferName)
            // -d makes logcat dump and exit instead of following the log, so the read loop below
            // ends.
            commandList.add("-d")
            commandList.add("-v")
            commandList.add("threadtime")
            commandList.add("-t")
            // -t 500 asks logcat for only the last 500 lines of the buffer.
            commandList.add("500")
            if (isAdvancedLogcat) {
                commandList.add("--pid")
                commandList.add(pidString)
            }
            // The filter spec applies to all tags at this priority or higher. With 'D' from
            // dumpLogcat, verbose lines are dropped.
            commandList.add("*:$priority")
            val command = commandList.toTypedArray()
            writer.append("--------- tail end of log ").append(bufferName)
                .append(" (").append(TextUtils.join(" ", command)).append(")\n")

            var br: BufferedReader? = null
            var process: Process? = null
            try {
                process = ProcessBuilder()
                    .command(commandList)
                    .start()

                var line: String?
                var saveLine: String? = null
                br = BufferedReader(InputStreamReader(process.inputStream))
                var count = 0
                while (br.readLine().also { line = it } != null) {
                    saveLine = line ?: saveLine
                    // Older logcat has no --pid option, so lines are filtered by pid here
                    if (isAdvancedLogcat || (saveLine != null && saveLine.contains(pidContains))) {
                        saveLine?.run {
                            count++
                            writer.append("$this\n")
                        }
                    }
                    // count is checked after the increment, so 501 lines are written before the
                    // notice and the break.
                    if (count > 500) {
                        writer.append("[Notice: Logcat truncate to 500 lines to limit upload size.]\n")
                        break
                    }
                }
            } catch (e: Throwable) {
                // Any failure is logged, and the dump keeps whatever was written before it. This
                // includes a missing binary or a Writer error.
                LLog.i("LogcatUtil", e, "getLogcatByBufferName failed->")
            } finally {
                try {
                    br?.close()
                } catch (e: IOException) {
                    LLog.i("LogcatUtil", e, "getLogcatByBufferName failed->")
                }
                // destroy ends the child process even when the loop broke early while logcat was
                // still writing.
                process?.destroy()
            }
        }
    }
}
