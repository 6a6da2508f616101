/*
 * Sends each log message to logcat and to Logan, a buffered log file library, and uploads stored
 * logs for a date range. init stores the SdkConfig, configures Logan, and registers a background
 * listener; every later call reads that config. In log, logcat output depends only on the debug
 * flag, while Logan output depends on the level threshold. Each Logan write goes through
 * countAndFlush, which flushes Logan after every tenth write. Going to the background also
 * flushes. sendLog turns a DateRange into a list of dates and passes them to Logan with a
 * LogUploader built from the config.
 */
package app.log

import android.util.Log
import app.ForegroundTracker
import app.data.DateRange
import app.data.SdkConfig
import app.date.DateUtils2
import app.model2.AppInfo
import app.services.AppLogger
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig

/**
 * AppLogger that writes to both logcat and Logan. Every member except init reads mLogConfig, so
 * calling one before init throws UninitializedPropertyAccessException.
 */
class LoganService : AppLogger {

    lateinit var mLogConfig: SdkConfig

    // Number of entries written since the last flush
    @Volatile
    var pendingCount = 0

    override fun init(config: SdkConfig) {
        this.mLogConfig = config

        // The Logan cache path, file path, encryption key and IV come straight from the config
        // strings, turned into bytes with the platform charset.
        val logConfig = LoganConfig.Builder()
            .setCachePath(config.cachePath)
            .setPath(config.filePath)
            .setEncryptKey16(config.encryptKey.toByteArray())
            .setEncryptIV16(config.encryptIv.toByteArray())
            .setDay(config.retryCount.toLong())
            .build()
        Logan.init(logConfig)
        Logan.setDebug(config.debug)

        // Each call to init adds one more background listener.
        registerLifecycle()
    }

    override fun setUploadUrl(uploadUrl: String) {
        LoggerFacade.info(TAG) { "update log upload url to $uploadUrl." }
        mLogConfig.uploadUrl = uploadUrl
    }

    /**
     * If either date is null, this logs an error and returns without uploading anything.
     */
    override fun sendLog(logCollectMsg: DateRange) {
        val beginDate = logCollectMsg.startDate
        if (beginDate == null) {
            LoggerFacade.error(TAG) { "send log failed because beginDate is invalid." }
            return
        }
        val endDate = logCollectMsg.endDate
        if (endDate == null) {
            LoggerFacade.error(TAG) { "send log failed because endDate is invalid." }
            return
        }
        LoggerFacade.info(TAG) { "start to send log from $beginDate to $endDate." }
        val dateList = DateUtils2.getDatesBetween(beginDate, endDate)
        // appInfo is null when the config has no appInfoProvider, and LogUploader is then given
        // null.
        val appInfo = mLogConfig.appInfoProvider?.let {
            AppInfo(
                it.getAppLanguage(),
                it.getSessionId(),
                it.getDeviceId(),
                it.getAppName(),
                it.getAppVersion(),
                it.getAppChannel()
            )
        }
        Logan.s(
            dateList,
            LogUploader(
                mLogConfig,
                appInfo
            )
        )
    }

    /**
     * msgProvider runs at most once, and only if some sink is on. For example, with logLevel WARN,
     * debug false and an INFO call, neither sink is on and the lambda never runs.
     */
    fun log(level: Int, tag: String, msgProvider: () -> String) {
        val shouldLogToLogan = isLoggable(level)
        val shouldLogToLogcat = mLogConfig.debug

        if (shouldLogToLogcat || shouldLogToLogan) {
            val msg = msgProvider()
            if (shouldLogToLogcat) {
                // Levels other than these five, such as Log.ASSERT, skip logcat but can still
                // reach Logan.
                when (level) {
                    Log.VERBOSE -> Log.v(tag, msg)
                    Log.DEBUG -> Log.d(tag, msg)
                    Log.INFO -> Log.i(tag, msg)
                    Log.WARN -> Log.w(tag, msg)
                    Log.ERROR -> Log.e(tag, msg)
                }
            }
            if (shouldLogToLogan) {
                Logan.w(formatMessage(tag, msg), level)
                countAndFlush()
            }
        }
    }

    fun countAndFlush() {
        var shouldFlush = false
        // The count and its reset share one lock, so exactly one caller sees the tenth write and
        // flushes. flush runs after the lock is released, so Logan.f is never called while the
        // lock is held.
        synchronized(this) {
            pendingCount++
            if (pendingCount >= 10) {
                shouldFlush = true
                pendingCount = 0
            }
        }
        if (shouldFlush) {
            flush()
        }
    }

    override fun verbose(tag: String, msgProvider: () -> String) {
        log(Log.VERBOSE, tag, msgProvider)
    }

    override fun debug(tag: String, msgProvider: () -> String) {
        log(Log.DEBUG, tag, msgProvider)
    }

    override fun info(tag: String, msgProvider: () -> String) {
        log(Log.INFO, tag, msgProvider)
    }

    override fun warn(tag: String, msgProvider: () -> String) {
        log(Log.WARN, tag, msgProvider)
    }

    override fun error(tag: String, msgProvider: () -> String) {
        log(Log.ERROR, tag, msgProvider)
    }

    /**
     * Android level constants rise from VERBOSE to ERROR, so WARN and ERROR pass a WARN threshold.
     */
    fun isLoggable(logLevel: Int): Boolean = logLevel >= mLogConfig.logLevel

    fun flush() {
        Logan.f()
    }

    /**
     * For example, tag "Net" and msg "hi" give "|LoganService|Net| hi".
     */
    fun formatMessage(tag: String, msg: String): String = "|$BASE_TAG|$tag| $msg"

    fun registerLifecycle() {
        ForegroundTracker.addListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
            }

            override fun onBackground() {
                // Writes buffered entries to disk when the app leaves the foreground. pendingCount
                // is not reset here, so the next count-based flush can come early.
                flush()
            }
        })
    }

    companion object {
        private const val TAG = "Log.LoganService"
        private const val BASE_TAG = "LoganService"
    }
}
