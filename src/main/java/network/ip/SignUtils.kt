package network.ip

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Signs HTTP-DNS requests. */
object SignUtils {
    /** HMAC-SHA256 of the URL and the body (when there is one), keyed with the SDK's secret key, in lower-case hex. */
    @JvmStatic
    fun getCommonSign(url: String, secKey: String?, body: String?): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec((secKey ?: "").toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val plain = if (body.isNullOrEmpty()) url else "$url\n$body"
        return mac.doFinal(plain.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
