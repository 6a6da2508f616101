package app.biometric2

import account.ClientIdManager
import account.ToBAccModule
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.SecureRandom
import ralmevik.SdkLogger

object CookieHttpClient {

    /**
     * One store is shared by every method here. Each setter also installs it as the process-wide
     * default handler, so HttpURLConnection sends these cookies.
     */
    private val cookieManager = CookieManager()

    /**
     * Generated once per process. The same value goes into the csrftoken cookie and the
     * X-CSRFToken header, so the two always match.
     */
    private val csrfToken: String = generateCsrfToken()

    /**
     * This must stay below csrfToken, because initializers run in declaration order and the token
     * must already exist here.
     */
    init {
        val region = RegionConfig
        val cookieStore: CookieStore = cookieManager.cookieStore
        val uri = URI("https://${region.getConfig()}")

        val cookie = HttpCookie("csrftoken", csrfToken).apply {
            domain = region.getConfig()
            path = "/"
            // 10 days in seconds: 864000.
            maxAge = 10 * 24 * 60 * 60
        }

        cookieStore.add(uri, cookie)

        CookieHandler.setDefault(cookieManager)
    }

    private fun generateCsrfToken(): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        val csrfString = StringBuilder()
        // Draws 32 characters from the 62 alphanumerics with SecureRandom.
        repeat(32) {
            val index = random.nextInt(characters.length)
            csrfString.append(characters.substring(index, index + 1))
        }
        return csrfString.toString()
    }

    fun setDeviceCookies(spcDid: String?, spcClientId: String?, spcF: String?, language: String?) {
        val cookies = mutableListOf<HttpCookie>()

        // Null or empty values are skipped. Language also skips blank values.
        if (!spcDid.isNullOrEmpty()) {
            cookies.add(HttpCookie("SPC_DID", spcDid))
        }

        if (!spcClientId.isNullOrEmpty()) {
            cookies.add(HttpCookie("SPC_CLIENTID", spcClientId))
        }

        if (!spcF.isNullOrEmpty()) {
            cookies.add(HttpCookie("SPC_F", spcF))
        }

        if (!language.isNullOrBlank()) {
            cookies.add(HttpCookie("language", language))
        }

        for (c in cookies.toList()) {
            c.apply {
                domain = RegionConfig.getConfig()
                path = "/"
                // One year in seconds: 31536000.
                maxAge = 365 * 24 * 60 * 60
            }
            cookieManager.cookieStore.add(URI("https://${RegionConfig.getConfig()}"), c)
        }

        CookieHandler.setDefault(cookieManager)
    }

    @Throws(IOException::class)
    fun post(urlString: String?, postData: String): String {
        val url = URL(urlString)
        val connection = url.openConnection() as HttpURLConnection

        // 设置 SPC_CLIENTID
        ClientIdManager.getClientId()?.let {
            setCookie("SPC_CLIENTID", it)
        }

        try {
            // 设置基本请求属性
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 10000
                doOutput = true
                doInput = true

                // 设置请求头
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Referer", "https://${RegionConfig.getConfig()}")
                setRequestProperty("X-CSRFToken", csrfToken)
                setRequestProperty("User-Agent", "${ToBAccModule.instance.config.userAgent} Android ")
                val account = ToBAccModule.instance.getAccountOrNull()
                if (account != null) {
                    // The curl line is built only when an account exists. It includes every
                    // header, every stored cookie's name and the body.
                    val curl = toCurl(connection, postData.toByteArray(Charsets.UTF_8))
                    account.logT(curl)
                }
            }

            val outputStream: OutputStream = connection.outputStream
            outputStream.write(postData.toByteArray(Charsets.UTF_8))
            outputStream.flush()
            outputStream.close()

            // An error status makes this throw, and the IOException reaches the caller after
            // disconnect.
            val inputStream: InputStream = connection.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val response = StringBuilder()
            val requestId = connection.getHeaderField("X-Request-Id")
            val log = SdkLogger
            log.logDebug("requestId: $requestId")
            var inputLine: String?

            while (reader.readLine().also { inputLine = it } != null) {
                response.append(inputLine)
            }

            log.logDebug("response: $response")

            return response.toString()
        } finally {
            // Runs on both success and failure.
            connection.disconnect()
        }
    }

    // Function to set a simple cookie with HttpCookie
    fun setCookie(name: String, value: String) {
        // Adding a cookie with the same name for the same URI replaces the earlier one in the
        // store.
        val cookie = HttpCookie(name, value)

        cookie.apply {
            domain = RegionConfig.getConfig() // Set the domain for the cookie
            path = "/"                       // Set the path for the cookie
            maxAge = 10 * 24 * 60 * 60      // Set the max age for the cookie (10 days in seconds)
        }

        // Add the cookie to the cookie store
        cookieManager.cookieStore.add(URI("https://${RegionConfig.getConfig()}"), cookie)

        CookieHandler.setDefault(cookieManager)
    }

    /**
     * Any exception while formatting returns a message with the stack trace instead of
     * propagating.
     */
    fun toCurl(connection: HttpURLConnection, body: ByteArray?): String {
        try {
            val builder = StringBuilder("curl -v ")
            val headers = connection.getRequestProperties()
            for ((key, value) in headers) {
                builder.append("-H \"$key")
                builder.append(":")
                for (v in value) {
                    builder.append(" $v")
                }
                builder.append("\" \\\n  ")
            }
            builder.append("-H \"Cookie:")
            // Lists every stored cookie, not only those matching the request URL.
            cookieManager.cookieStore.cookies.forEach { cookie ->
                builder.append("${cookie.name}; ")
            }
            builder.append("\" \\\n  ")
            if (body != null) {
                builder.append("-d '${String(body)}' \\\n  ")
            }
            builder.append("\"${connection.url}\"")
            return builder.toString()
        } catch (e: Exception) {
            return "curl generation exception - ${e.stackTraceToString()}"
        }
    }

}
