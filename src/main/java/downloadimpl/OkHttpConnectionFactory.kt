package downloadimpl

import com.liulishuo.okdownload.RedirectUtil
import com.liulishuo.okdownload.core.connection.DownloadConnection
import java.io.IOException
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Lets OkDownload open its connections through the app's OkHttp client.
 */
class OkHttpConnectionFactory(private val client: OkHttpClient) : DownloadConnection.Factory {

    override fun create(url: String): DownloadConnection = OkHttpConnection(client, Request.Builder().url(url))

    private class OkHttpConnection(
        private val client: OkHttpClient,
        private val builder: Request.Builder,
    ) : DownloadConnection, DownloadConnection.Connected {
        private var request: Request? = null
        private var response: Response? = null

        override fun addHeader(name: String, value: String) {
            builder.addHeader(name, value)
        }

        override fun setRequestMethod(method: String): Boolean {
            builder.method(method, null)
            return true
        }

        override fun execute(): DownloadConnection.Connected {
            val built = builder.build().also { request = it }
            response = client.newCall(built).execute()
            return this
        }

        override fun release() {
            response?.close()
            response = null
            request = null
        }

        override fun getRequestProperties(): Map<String, List<String>> =
            (request ?: builder.build()).headers.toMultimap()

        override fun getRequestProperty(key: String): String? = (request ?: builder.build()).header(key)

        override fun getResponseCode(): Int = response?.code ?: throw IOException("execute() first")

        override fun getInputStream(): InputStream? = response?.body?.byteStream()

        override fun getResponseHeaderFields(): Map<String, List<String>>? = response?.headers?.toMultimap()

        override fun getResponseHeaderField(name: String): String? = response?.header(name)

        /** The final URL when the call was redirected, else null. */
        override fun getRedirectLocation(): String? {
            val current = response ?: return null
            val prior = current.priorResponse ?: return null
            return if (current.isSuccessful && RedirectUtil.isRedirect(prior.code)) current.request.url.toString() else null
        }
    }
}
