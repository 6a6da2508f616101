package signature

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a media-upload token for its business id: the token gets the HMAC-SHA256 of itself keyed
 * with the encoded biz id appended ("token.signature"), which the upload server checks.
 */
object SignatureUtil {
    fun encodeBizId(bizId: Any?): String =
        Base64.encodeToString(bizId.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun sign(token: String, bizId: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(bizId.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val signature = mac.doFinal(token.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        return "$token.$signature"
    }
}
