/*
 * Adds security signature headers to requests chosen by shouldSign. The URL and raw body bytes go
 * to SpsSecurity, and each returned header is set on a rebuilt request. Multipart form bodies are
 * never signed. Hosts matching a configured security list are always signed, and so are
 * tracking-host paths containing /v4/tss/.
 */
package app.network7

import android.net.Uri
import app.common.LazyFactory
import app.common.safelyUse
import app.config4.ConfigHolder
import app.security.sps.SpsSecurity
import app.support2.GlobalConfig
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class SignatureInterceptor : Interceptor {

  companion object {
    /**
     * Parsed once, on first access, from the tracking URL; it is null if that URL has no host.
     */
    private val hostLazy = LazyFactory.create { Uri.parse(GlobalConfig.instance.trackingUrl).host }
    val apiHost: String? get() = hostLazy.value

    fun shouldSign(request: Request): Boolean {
      if (request.body?.contentType()?.subtype == MultipartBody.FORM.subtype) {
        return false
      }
      val host = request.url.host

      // This is a substring match, so an entry such as example.com also matches api.example.com.
      if (ConfigHolder.configManager.config.sppSecurityHosts.any {
          host.contains(it)
        }) {
        return true
      }
      val path = request.url.encodedPath
      if (apiHost != null && host.contains(apiHost!!))
        if (path.contains("/v4/tss/")) {
          return true
        }
      return false
    }
  }

  private fun getBodyBytes(request: Request): ByteArray? {
    val body = request.body
    // An empty body or one of unknown length (-1) yields null, so only known, non-empty bodies are
    // read.
    if (body != null && body.contentLength() > 0) {
      return Buffer().safelyUse {
        body.writeTo(it)
        it.readByteArray()
      }
    }
    return null
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    var request = chain.request()

    if (shouldSign(request)) {
      try {
        val newRequestBuilder: Request.Builder = request.newBuilder()
        val headers = SpsSecurity.requestDefense2(request.url.toString(), getBodyBytes(request))
        headers.entries.forEach {
          newRequestBuilder.header(it.key, it.value)
        }
        request = newRequestBuilder.build()
      } catch (e: Exception) {
        // Signing is best effort; the original request is sent on failure.
      }
    }
    return chain.proceed(request)
  }
}
