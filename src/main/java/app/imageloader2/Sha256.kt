package app.imageloader2

import com.bumptech.glide.util.Util
import java.security.MessageDigest

/** The SHA-256 of the text as lower-case hex, the form of Glide's disk cache file names. */
internal fun sha256(text: String): String =
    Util.sha256BytesToHex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))
