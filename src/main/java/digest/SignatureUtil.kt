package digest

import java.security.MessageDigest

/** Digests of text, in lower-case hex. */
object SignatureUtil {
    @JvmStatic
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
