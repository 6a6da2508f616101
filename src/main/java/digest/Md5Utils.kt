package digest

import com.dalveren.android.base.common.checker.FileChecker
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/** MD5 digests of a file's or a byte array's content, in lower-case hex by FileChecker.toHexString (FileSlicer's whole-file md5 and slice etags). */
object Md5Utils {
    @JvmStatic
    @Throws(IOException::class)
    fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return FileChecker.toHexString(digest.digest())
    }

    @JvmStatic
    fun bytesMd5(data: ByteArray): String =
        FileChecker.toHexString(MessageDigest.getInstance("MD5").digest(data))
}
