/*
 * Startup task that sets LoganService as the logger delegate and builds an SdkConfig. The config
 * holds the per-process log directories, the support upload URL, the debug flag, the log level and
 * the two provider classes. It then initialises LoggerFacade, and only after that registers
 * LogBroadcastReceiver, so incoming broadcasts reach a logger that is already set up.
 */
package app.broadcast

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.AppContextHolder
import app.ProcessUtils2
import app.base2.isFileReadable
import app.data.SdkConfig
import app.log.LoggerFacade
import app.log.LoganService
import app.support2.GlobalConfig
import inittask.BaseInitTask
import java.io.File

class LoggerInitTask : BaseInitTask("LoggerInitTask") {

    override fun run() {
        LoggerFacade.setDelegate(LoganService())
        val config = SdkConfig.Builder()
            .withCachePath(getInternalLogDir())
            .withFilePath(getExternalLogDir())
            //上传url
            .withUploadUrl(GlobalConfig.instance.getFoodSupportUrl())
            .withDebug(AppContextHolder.isDebug())
            .withLogLevel(getLogLevel())
            .withAppInfoProvider(AppInfoProvider2())
            .withRetrofitProvider(RetrofitClientProvider())
            .build()
        LoggerFacade.init(config)

        registerLogReceiver()
    }

    fun registerLogReceiver() {
        val filter = IntentFilter().apply {
            addAction("log_collect_action")
            addAction("log_update_upload_url_action")
        }
        // The receiver is registered as not exported and with the same permission LogBroadcaster
        // sends with; the null handler means onReceive runs on the main thread.
        ContextCompat.registerReceiver(AppContextHolder.getHostContext(), LogBroadcastReceiver(), filter, BroadcastConfig.instance.permission, null, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun getLogLevel(): Int {
        return if (AppContextHolder.isDebug()) {
            0
        } else {
            4
        }
    }


    fun getInternalLogDir(): String {
        val context = AppContextHolder.getHostContext()
        val processSuffix = ProcessUtils2.getCachedProcessSuffix(context)
        // For a process suffix "push" this gives <filesDir>/FLogger_push, one directory for each
        // process.
        val dir = "${context.filesDir.absolutePath}${File.separator}FLogger_$processSuffix"
        val logDir = File(dir)
        // The directory is created only when it is not readable; the mkdirs result is ignored, and
        // the path is returned either way.
        if (!logDir.isFileReadable()) {
            logDir.mkdirs()
        }
        return dir
    }

    fun getExternalLogDir(): String {
        val context = AppContextHolder.getHostContext()
        val processSuffix = ProcessUtils2.getCachedProcessSuffix(context)
        // getExternalFilesDir may return null, and then the path text starts with "null"; unlike
        // the internal directory, this one is not created here.
        return "${context.getExternalFilesDir(null)?.absolutePath}${File.separator}FLogger${File.separator}FLogger_$processSuffix"
    }

}
