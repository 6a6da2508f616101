package network.ip

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Signs HTTP-DNS requests. */
object SignUtils {
    /** HMAC-SHA256 of the URL and the body (when there is one), keyed with the SDK's secret key, in lower-case hex. */
    @JvmStatic
    fun getCommonSign(url: String, secKey: String?, body: String?): String {
        val mac = Mac.getInstance("HmacSHA256")
        val keyBytes = (secKey ?: "").toByteArray(Charsets.UTF_8)
        // HMAC zero-pads the key, so an empty key signs the same as a single zero byte, which the key spec accepts.
        mac.init(SecretKeySpec(if (keyBytes.isEmpty()) ByteArray(1) else keyBytes, "HmacSHA256"))
        val plain = if (body.isNullOrEmpty()) url else "$url\n$body"
        return mac.doFinal(plain.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
