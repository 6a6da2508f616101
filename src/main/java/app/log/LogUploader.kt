/*
 * Uploads one log file for each sendLog call. It checks the file and turns its timestamp name into
 * a date string. On an IO coroutine it then posts the file with app metadata headers through a
 * Retrofit client taken from the SDK config. The request runs synchronously inside that coroutine,
 * after which finish() is called and any ".copy" file is removed. Results are only logged, and
 * exceptions from the request are also passed to ErrorReporter.
 */
package app.log

import app.coroutines.AppDispatchers
import app.data.SdkConfig
import app.date.DateUtils2
import app.error5.ErrorReporter
import app.model2.AppInfo
import com.dianping.logan.SendLogRunnable
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LogUploader(
    private val config: SdkConfig,
    private val appInfo: AppInfo?,
) : SendLogRunnable() {

    /**
     * Each early return calls finish() before returning, just as the coroutine does once the
     * upload ends.
     */
    override fun sendLog(logFile: File?) {
        if (logFile == null) {
            LoggerFacade.error(LOG_TAG) { "send log failed because log file is null." }
            finish()
            return
        }
        val date = logFile.parseDate()
        if (date == null) {
            LoggerFacade.error(LOG_TAG) { "get date for logfile failed." }
            finish()
            return
        }
        LoggerFacade.info(LOG_TAG) { "find match log file[name=${logFile.name} date=$date], start to send it to ${config.uploadUrl}." }
        // sendLog returns at once; the upload, finish() and the cleanup run later, in that order,
        // on AppDispatchers.io.
        GlobalScope.launch(AppDispatchers.io) {
            uploadFile(date, logFile)
            finish()
            // Deletion comes after the upload attempt and finish(), and only ".copy" files are
            // deleted, so the original log is kept.
            logFile.deleteCopy()
        }
    }

    private fun File.deleteCopy() {
        if (name.contains(".copy")) delete()
    }

    // The file name is a millisecond timestamp, possibly followed by a ".copy" suffix.
    private fun File.parseDate(): String? {
        // For "12345.copy", lastIndexOf(".") is 5, which gives "12345"; a name without ".copy" is
        // parsed whole.
        val fileTime =
            if (name.contains(".copy")) {
                val end = name.lastIndexOf(".")
                if (end != -1) name.substring(0, end) else name
            } else {
                name
            }
        return DateUtils2.formatMillis(fileTime.toLong())
    }

    private fun File.buildRequestBody(): RequestBody {
        val filePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), this)
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addPart(filePart)
            .build()
    }

    private fun buildParams(date: String): Map<String, String> {
        return HashMap<String, String>().apply {
            put("fileDate", date)
            appInfo?.let {
                put("appId", it.appId)
                put("unionId", it.unionId)
                put("deviceId", it.deviceId)
                put("buildVersion", it.buildVersion)
                put("appVersion", it.appVersion)
                put("platform", it.platform)
            }
        }
    }

    private fun uploadFile(date: String, file: File) {
        try {
            // A missing provider and a null client both end the upload with the same error log.
            val retrofit = config.retrofitProvider?.getRetrofitClient(config.uploadUrl)
            if (retrofit == null) {
                LoggerFacade.error(LOG_TAG) { "upload log[$date] fail because get retrofit failed." }
                return
            }
            val response = retrofit.create(LogUploadApi::class.java)
                .uploadLog(buildParams(date), file.buildRequestBody())
                .execute()
            // HTTP success alone isn't enough: the body's own code must be 200, otherwise code and
            // msg, either of which may be null, are logged.
            if (response.isSuccessful) {
                val body = response.body()
                val code = body?.code
                val msg = body?.msg
                if (code != null && code == 200) {
                    LoggerFacade.info(LOG_TAG) { "upload log[$date] success." }
                } else {
                    LoggerFacade.error(LOG_TAG) { "upload log[$date] fail. code = $code, msg = $msg." }
                }
            } else {
                LoggerFacade.error(LOG_TAG) { "upload log[$date] fail. code = ${response.code()}, msg = ${response.message()}." }
            }
        } catch (e: Exception) {
            LoggerFacade.error(LOG_TAG) { "upload log[$date] error. msg = ${e.message}." }
            ErrorReporter.report(e)
        }
    }

    companion object {
        private const val LOG_TAG = "Log.SendLogRunnable"
    }
}
