/*
 * Writes debug lines for the TCP layer to LoggerFacade under the CoreServer tag, gated by the
 * enabled flag. Text messages get a prefix naming the caller's method, file and line, plus the
 * current thread; the caller is found by scanning the stack for the first log method of this
 * object. Packet methods read the command, the service id and sub-command of long commands, and an
 * error code read by reflection, then log them as JSON TrqData or TrsData records. logVerbose, d,
 * logInfo, logWithTrace and the three packet loggers catch their own exceptions.
 */
package app.network.debug

import android.text.TextUtils
import app.log.LoggerFacade
import app.network.logging.CommandPacket
import com.garena.tcpcore.exception.TCPError
import com.google.gson.Gson
import com.dalveren.protocol.action.Command
import tcp.TcpRequest
import tcp.TcpResponse
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Field
import java.util.Locale

object PacketLogger {

    /**
     * One serializer shared by all the packet records; Gson instances can be used from several
     * threads.
     */
    private val gson = Gson()
    /**
     * Master switch: while false, every log method here except printCallerPosition returns without
     * output.
     */
    var enabled = false
    /**
     * Only logWithTrace reads this, to emit a printCallerPosition line before its message.
     */
    var tracePosition: Boolean = false

    /**
     * Finds the first stack frame whose method is named i and logs the next frame, which is that
     * method's caller, as position at pkg.Class.method(Class.java:line). If there is no such
     * frame, it logs CANNOT GENERATE DEBUG. It does not check enabled.
     */
    fun printCallerPosition() {
        val stacks = Thread.currentThread().stackTrace
        var matchedIndex = -1
        for (i in stacks.indices) {
            val e = stacks[i]
            if (e.methodName == "i") {
                matchedIndex = i + 1
                break
            }
        }
        if (matchedIndex == -1) {
            LoggerFacade.info("CoreServer") { "CANNOT GENERATE DEBUG" }
            return
        }
        val element = stacks[matchedIndex]
        val classPath = element.className
        // Keeps the simple name after the last dot; with no dot, lastIndexOf gives -1, so the
        // whole name is kept.
        val className = classPath.substring(classPath.lastIndexOf(".") + 1)
        val methodName = element.methodName
        val lineNumber = java.lang.Integer.valueOf(element.lineNumber)
        val result = String.format(
            Locale.US, "position at %s.%s(%s.java:%s)",
            classPath, methodName,
            className, lineNumber
        )
        LoggerFacade.info("CoreServer") { result }
    }

    /**
     * Builds the caller prefix, then the thread prefix, then the message; an empty format yields
     * an empty string with no prefix. Example: format "id=%d" with argument "x" throws, so the
     * exception goes through e and the prefixes are followed by the raw "id=%d".
     */
    private fun formatCallerAndArguments(format: String, vararg args: Any?): String {
        if (TextUtils.isEmpty(format)) {
            return ""
        }
        if (args.isNotEmpty()) {
            try {
                return i() + threadPrefix() + String.format(
                    Locale.ENGLISH, format, *args
                )
            } catch (e: Exception) {
                this.e(e)
                return i() + threadPrefix() + format
            }

        }
        // Without args the format never passes through String.format, so a literal % stays as
        // written.
        return i() + threadPrefix() + format
    }

    /**
     * Example result: "[thread_id:12 name=main] ", whose trailing space separates it from the
     * message.
     */
    private fun threadPrefix(): String {
        return String.format(
            Locale.ENGLISH, "[thread_id:%d name=%s] ", Thread.currentThread().id,
            Thread.currentThread().name
        )
    }

    // Prefix with the frame right below the first log method of this class on the stack
    private fun i(): String {
        val stackTrace = Thread.currentThread().stackTrace
        var idx = -1
        for (i in stackTrace.indices) {
            if (stackTrace[i].className == PacketLogger::class.java.name && isLogMethodName(
                    stackTrace[i].methodName
                )
            ) {
                // Frames run from innermost to outermost, so i + 1 is the frame that called the
                // log method.
                idx = i + 1
                break
            }
        }
        if (idx == -1) {
            LoggerFacade.verbose("CoreServer") { "CANNOT GENERATE LINE INFO" }
            return ""
        }
        val caller = stackTrace[idx]
        val classPath = caller.className
        val methodName = caller.methodName
        val lineNumber = caller.lineNumber
        val className = classPath.substring(classPath.lastIndexOf(".") + 1)
        // Example: "connect(SocketClient.java:88): "; the .java suffix is added whatever the
        // source language.
        return "$methodName($className.java:$lineNumber): "
    }

    /**
     * Only the log method names count; null is never a match.
     */
    private fun isLogMethodName(name: String?): Boolean {
        if (name == null) return false
        return when (name) {
            "v", "d", "w", "e", "logVerbose", "logInfo", "logWithTrace" -> true
            else -> false
        }
    }

    /**
     * Written through LoggerFacade.debug. The target level differs per method: d writes at error
     * level and logInfo at warn level.
     */
    fun logVerbose(format: String, vararg args: Any) {
        if (enabled) {
            try {
                val str = formatCallerAndArguments(format, *args)
                LoggerFacade.debug("CoreServer") { str }
                // A message containing this exception name adds one extra "OK" line at the same
                // level; "OK" does not contain the name, so the recursion stops after one step.
                if (str.contains("UnknownFormatConversionException")) {
                    logVerbose("OK")
                }
            } catch (e: Exception) {
                // ignore
            }

        }
    }

    /**
     * Same flow as logVerbose, but written at error level.
     */
    fun d(format: String, vararg args: Any) {
        if (enabled) {
            try {
                val str = formatCallerAndArguments(format, *args)
                LoggerFacade.error("CoreServer") { str }
                if (str.contains("UnknownFormatConversionException")) {
                    d("OK")
                }
            } catch (e: Exception) {
                // ignore
            }

        }
    }

    /**
     * Same flow as logVerbose, but written at warn level.
     */
    fun logInfo(format: String, vararg args: Any) {
        if (enabled) {
            try {
                val str = formatCallerAndArguments(format, *args)
                LoggerFacade.warn("CoreServer") { str }
                if (str.contains("UnknownFormatConversionException")) {
                    logInfo("OK")
                }
            } catch (e: Exception) {
                // ignore
            }

        }
    }

    fun logWithTrace(format: String, vararg args: Any) {
        if (enabled) {
            try {
                if (tracePosition) {
                    printCallerPosition()
                }
                // The message is built inside the lambda handed to LoggerFacade, while the other
                // message methods build it before the call.
                LoggerFacade.info("CoreServer") { formatCallerAndArguments(format, *args) }
            } catch (e: Exception) {
            }
        }
    }

    fun logException(e: Throwable) = e(e)

    /**
     * Logs the frame after the first method named e in the throwable's own stack, which is that
     * method's caller. If the trace holds no e frame, the full printed stack trace is logged
     * instead. This method has no catch of its own.
     */
    fun e(e: Throwable) {
        if (enabled) {
            val stackTrace = e.stackTrace
            var idx = -1
            for (i in stackTrace.indices) {
                if (stackTrace[i].methodName == "e") {
                    idx = i + 1
                    break
                }
            }
            if (idx >= 0) {
                val classPath = stackTrace[idx].className
                val className = classPath.substring(classPath.lastIndexOf(".") + 1)
                val methodName = stackTrace[idx].methodName
                val lineNumber = Integer.toString(stackTrace[idx].lineNumber)
                val str = String.format(
                    Locale.US,
                    "position at %s.%s(%s.java:%s)",
                    classPath,
                    methodName,
                    className,
                    lineNumber
                )
                LoggerFacade.error("CoreServer") { str }
            } else {
                // The StringWriter collects the printStackTrace output so that it reaches the
                // logger instead of stderr.
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                LoggerFacade.error("CoreServer") { sw.toString() }
            }
        }
    }

    /**
     * Null packets are skipped. A null requestId is logged as an empty string, and the error is
     * the message's errcode field, or 0 if it is absent.
     */
    fun logClientPacket(clientPacket: CommandPacket?) {
        if (enabled && clientPacket != null) {
            try {
                val cmd = clientPacket.orgPacket.command
                val extendedInfo = extractExtendedInfo(clientPacket)
                val errorCode = readErrorCode(clientPacket)
                LoggerFacade.debug("CoreServer") {
                    gson.toJson(
                        TrsData(
                            cmd,
                            extendedInfo?.serviceId,
                            extendedInfo?.subCommand,
                            clientPacket.requestId ?: "",
                            errorCode
                        )
                    )
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun logRequest(request: TcpRequest) {
        if (enabled) {
            try {
                // A packet that is not a CommandPacket throws ClassCastException here; the catch
                // below absorbs it, so nothing is logged.
                val clientPacket = request.packet as CommandPacket
                val requestID = clientPacket.requestId
                val cmd = clientPacket.orgPacket.command
                val extendedInfo = extractExtendedInfo(clientPacket)
                LoggerFacade.debug("CoreServer") {
                    gson.toJson(
                        TrqData(
                            cmd,
                            extendedInfo?.serviceId,
                            extendedInfo?.subCommand,
                            requestID
                        )
                    )
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun logResponse(response: TcpResponse?) {
        if (enabled && response != null) {
            try {
                val clientPacket = response.packet as CommandPacket
                val cmd = clientPacket.orgPacket.command
                val extendedInfo = extractExtendedInfo(clientPacket)
                // A transport error forces error code 1. Only a response without a transport error
                // reads errcode from the message.
                val errorCode = if (response.error == TCPError.NONE) {
                    readErrorCode(clientPacket)
                } else {
                    1
                }
                LoggerFacade.debug("CoreServer") {
                    gson.toJson(
                        TrsData(
                            cmd,
                            extendedInfo?.serviceId,
                            extendedInfo?.subCommand,
                            clientPacket.requestId ?: "",
                            errorCode
                        )
                    )
                }
            } catch (e: Throwable) {
            }
        }
    }

    // Long commands carry the service id and sub-command in the first two body bytes
    fun extractExtendedInfo(clientPacket: CommandPacket): ExtendedInfo? {
        val cmd = clientPacket.orgPacket.command
        val bytes = clientPacket.orgPacket.data
        return if (cmd == Command.CMD_LONG_CMD.value) {
            // The and 0xFF reads each byte as unsigned, so byte -1 becomes 255 and both ids fall
            // in 0..255. Data shorter than two bytes throws, which the log callers catch.
            val serviceId = bytes[0].toInt() and 0xFF
            val subCommand = bytes[1].toInt() and 0xFF
            ExtendedInfo(serviceId, subCommand)
        } else {
            null
        }
    }

    // Reads the "errcode" field of the decoded message by reflection, 0 if absent
    fun readErrorCode(clientPacket: CommandPacket): Int {
        return try {
            // getDeclaredField searches only the message's own class, not its superclasses. A null
            // parsedMessage leaves field null, which yields 0.
            var field: Field? = clientPacket.parsedMessage?.javaClass?.getDeclaredField("errcode")
            if (field != null) {
                field.isAccessible = true
            }
            // The value is parsed from its string form, so a Long 7 gives 7, while a non-numeric
            // or out-of-range value throws and falls back to 0.
            field?.let { field.get(clientPacket.parsedMessage).toString().toInt() } ?: 0
        } catch (t: Throwable) {
            0
        }

    }

    /**
     * Holds the unsigned first two body bytes of a long command.
     */
    data class ExtendedInfo(
        val serviceId: Int,
        val subCommand: Int
    )
}
