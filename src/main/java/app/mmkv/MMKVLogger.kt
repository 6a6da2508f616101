/*
 * Routes MMKV's own log messages into LoggerFacade under one tag. It answers MMKV's
 * file-corruption callbacks by reporting the affected path to ErrorReporter and choosing to
 * discard the damaged data.
 */
package app.mmkv

import app.error5.ErrorReporter
import app.log.LoggerFacade
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic

class MMKVLogger : MMKVHandler {

    // logReDirecting
    override fun wantLogRedirecting(): Boolean {
        // Returning true makes MMKV hand its messages to mmkvLog instead of writing them itself.
        return true
    }

    // log mmkv msg
    override fun mmkvLog(level: MMKVLogLevel, file: String, line: Int, func: String, message: String) {

        val logMsg = "<$file:$line::$func> $message"
        when (level) {
            MMKVLogLevel.LevelDebug -> LoggerFacade.debug(TAGS) { logMsg }
            MMKVLogLevel.LevelInfo -> LoggerFacade.info(TAGS) { logMsg }
            MMKVLogLevel.LevelWarning -> LoggerFacade.warn(TAGS) { logMsg }
            MMKVLogLevel.LevelError -> LoggerFacade.error(TAGS) { logMsg }
            // LevelNone has no matching facade level, so it is logged as verbose.
            MMKVLogLevel.LevelNone -> LoggerFacade.verbose(TAGS) { logMsg }
        }
    }

    // when mmkv file crc err
    override fun onMMKVCRCCheckFail(path: String?): MMKVRecoverStrategic {
        // A null path is not reported, but the discard strategy is still returned.
        path?.let {
            ErrorReporter.report(Exception(path))
        }
        return MMKVRecoverStrategic.OnErrorDiscard // 执行删除文件
    }

    // when mmkv file len err
    override fun onMMKVFileLengthError(path: String?): MMKVRecoverStrategic {
        path?.let {
            ErrorReporter.report(Exception(path))
        }
        // Length errors get the same report and the same discard strategy as CRC failures.
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    companion object MMKVLoggerCompanion {
        private const val TAGS = "MMKVLogger"
    }

}
