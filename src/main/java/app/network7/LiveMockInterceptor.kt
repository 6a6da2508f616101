/*
 * Blocks calls to the driver token path outside the test and uat environments. It answers them
 * locally with a 416 response and an empty body, so they never reach the network. Every other
 * request proceeds normally, and in test or uat all requests do.
 */
package app.network7

import app.log.LoggerFacade
import app.support2.GlobalConfig
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class LiveMockInterceptor : Interceptor {

  companion object {
    const val TAG = "FilterLiveMockInterceptor"
  }

  val tokenPath = "/api/driver/tokens"

  /**
   * This is built when the interceptor is constructed, so the environment in the text is the one
   * at that time.
   */
  val envError =
    "can only invoke ${tokenPath} in test or uat env. currently:${GlobalConfig.instance.environment}"

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()

    val response: Response

    val environment = GlobalConfig.instance.environment

    if (environment == "test" || environment == "uat") {
      response = chain.proceed(request)
    } else {
      val path = request.url.encodedPath
      response = if (path == tokenPath) {
        LoggerFacade.error(TAG) { envError }
        Response.Builder()
          .protocol(Protocol.HTTP_2)
          .code(416)
          .request(request).message(envError)
          .body("".toResponseBody("text/html;charset=utf-8".toMediaType()))
          .build()
      } else {
        chain.proceed(request)
      }
    }
    return response
  }
}
