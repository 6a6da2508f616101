package digest

import java.security.MessageDigest

/** Digests of text, in lower-case hex; also the APM reports' request signature. */
object SignatureUtil {
    @JvmStatic
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** The APM request signature of a plain text: its SHA-256 in lower-case hex. */
    @JvmStatic
    fun sign(plain: String): String =
        MessageDigest.getInstance("SHA-256").digest(plain.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
