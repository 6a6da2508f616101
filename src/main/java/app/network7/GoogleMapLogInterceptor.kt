/*
 * Watches responses from the Directions endpoint on maps.googleapis.com and reports each one as an
 * event. A failed call reports its HTTP code. Otherwise it reports the status field parsed from
 * the JSON body. Other hosts and paths pass through untouched. When the status is ZERO_RESULTS and
 * the environment is uat, the request is sent again through a body-level logging interceptor, so
 * the full exchange reaches the logger.
 */
package app.network7

import app.dns2.HttpResponseUtils
import app.config4.ConfigHolder
import app.json.fromJsonString
import app.log.LoggerFacade
import app.support2.GlobalConfig
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import report.EventReporter

/**
 * Reports the status of Google Directions API responses and, in UAT, logs requests with zero results.
 */
class GoogleMapLogInterceptor : Interceptor {

  companion object {
    private const val TAG = "GoogleMapApiInterceptor"
  }

  private val loggingInterceptor: HttpLoggingInterceptor by lazy {
    HttpLoggingInterceptor { message ->
      LoggerFacade.info(TAG) { message }
    }.apply {
      this.level = HttpLoggingInterceptor.Level.BODY
    }
  }

  private fun logRequest(chain: Interceptor.Chain) {
    if (!isUat()) {
      return
    }

    // The chain runs a second time only for logging, and the extra response is closed so its body
    // is released.
    loggingInterceptor.intercept(chain).close()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)

    // /maps/api/directions/json
    val host = request.url.host
    val path = request.url.encodedPath
    if (host != "maps.googleapis.com" || path != "/maps/api/directions/json") {
      return response
    }
    if (!response.isSuccessful) {
      LoggerFacade.error(TAG) { "google map api request failed, code = ${response.code}" }
      reportStatus(response.code.toString())
      return response
    }

    val json = HttpResponseUtils.getResponseJson(response, TAG) ?: return response
    // If the body doesn't parse, status is null, and reportStatus sends it as an empty message.
    val status = fromJsonString(ConfigHolder.configManager.gson, json, DirectionsResponse::class.java)?.status
    reportStatus(status)
    if("ZERO_RESULTS".equals(status, ignoreCase = true)) {
      logRequest(chain)
    }
    return response


  }

  private fun reportStatus(status: String?) {
    EventReporter.instance.sendReport(80500003,
      msg = status ?: ""
    )
  }

  private fun isUat(): Boolean {
    val environment = GlobalConfig.instance.environment
    return environment == "uat"
  }
}
