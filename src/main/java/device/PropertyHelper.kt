/*
 * Reads Android system properties by running the getprop shell command and returning the first
 * line of its output. getMiuiVersion only wraps getProp with one fixed key. An IOException from
 * starting or reading the process is logged and yields null.
 */
package device

import app.log.LoggerFacade
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal class PropertyHelper {
    companion object PropertyReader {

        fun getMiuiVersion(): String? {
            return getProp("ro.miui.ui.version.name")
        }

        fun getProp(property: String?): String? {
            var input: BufferedReader? = null
            var p: Process? = null
            try {
                // A null property is interpolated as the text "null", so the command still runs.
                p = Runtime.getRuntime().exec("getprop $property")
                input = BufferedReader(InputStreamReader(p.inputStream), 1024)
                // readLine gives null when the command prints nothing.
                val line = input.readLine()
                input.close()
                return line
            } catch (ex: IOException) {
                LoggerFacade.error("MiuiUtils") { "getProp() >>> IOException while getting properties:$ex" }
            } finally {
                try {
                    input?.close()
                } catch (ignored: Throwable) {
                }
                // The finally block runs on every path, including the early return, so the process
                // is always destroyed.
                p?.destroy()
            }
            return null
        }
    }

}
