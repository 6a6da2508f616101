/*
 * Posts a report's JSON string as a UTF-8 application/json body to its reportUrl. The signature
 * header from SigUtils is computed over the same string, and null JSON is sent as an empty body.
 */
package app.reporter

import com.dalveren.luban.base.logger.LLog
import monitor.ReportData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

object PortalReporter : OkHttpReporter() {

    override suspend fun buildRequest( info: ReportData): Request {
        LLog.instance.info("PortalReporter", "buildRequest")
        val jsonStr = info.getJsonData()
        val headersBuilder = SigUtils.buildSignedHeaders(jsonStr)
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonStr?:"")
        return headersBuilder.url(info.reportUrl()).post(body).build()

    }
}
