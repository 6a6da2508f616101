/*
 * Computes the MD5 digest of a file's contents and returns it as a lowercase hex string. The file
 * is streamed through a MessageDigest in 1024-byte chunks, and the digest is turned into text by a
 * private nibble-to-character encoder.
 */
package app.ids3

import android.text.TextUtils
import app.log3.MediaLog
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()


    private fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
        val l = data.size
        // Each byte yields two characters, so a 16-byte MD5 digest becomes 32 characters.
        val out = CharArray(l shl 1)
        // two characters form the hex value.
        var i = 0
        var j = 0
        while (i < l) {
            // This reads as (0xF0 and b) ushr 4, the high nibble, so byte 0xAB gives 'a' here and
            // 'b' on the next line.
            out[j++] = toDigits[0xF0 and data[i].toInt() ushr 4]
            out[j++] = toDigits[0x0F and data[i].toInt()]
            i++
        }
        return out
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getFileMd5(filePath: String?): String {

        // A null or empty path returns "" before any file is opened.
        if (TextUtils.isEmpty(filePath)) return ""
        MediaLog.logDebug("Md5Util", "Md5Util getFileMD5 filePath $filePath")
        val file = File(filePath)
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { fileInputStream ->
            val buffer = ByteArray(1024)
            var len = fileInputStream.read(buffer, 0, 1024)
            // read returns -1 at end of stream, which ends the loop.
            while (len > -1) {
                digest.update(buffer, 0, len)
                len = fileInputStream.read(buffer, 0, 1024)
            }
        }
        val bytes = digest.digest()
        val dest = this.encodeHex(bytes, HEX_DIGITS)
        val md5 = String(dest)
        MediaLog.logDebug("Md5Util", "Md5Util getFileMD5 md5 $md5")
        return md5
    }
}
