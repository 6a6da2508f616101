/*
 * Persists cache strings as files in the app's private "httpdns" directory, one file per module
 * and key pair. Reads and writes share one read-write lock, so reads can overlap but a write
 * excludes every other access through this instance. Both methods do nothing when the HttpDNS
 * context is missing. Read failures return null silently, while write failures are logged.
 */
package app.dnscache

import android.content.Context
import android.text.TextUtils
import com.dalveren.httpdns.HttpDNS
import network.ip.DnsLogHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.locks.ReentrantReadWriteLock

class FileDataStore : DataStore {

    private val rwLock = ReentrantReadWriteLock()

    override fun readCache(module: String, dataKey: String): String? {
        // For module "dns" and key "hosts" the file is named "dns_hosts".
        val path = "${module}_$dataKey"
        val context = HttpDNS.getInstance().context
        var inputStream: FileInputStream? = null
        if (context != null) {
            rwLock.readLock().lock()
            try {
                val file = File(context.getDir("httpdns", Context.MODE_PRIVATE), path)
                if(file.exists()) {
                    inputStream = FileInputStream(file)
                    // The buffer is sized by available() and filled by one read call; the bytes
                    // are decoded with the platform default charset.
                    val bytes = ByteArray(inputStream.available())
                    inputStream.read(bytes)
                    return String(bytes)
                }
            } catch (e: Exception) {
            } finally {
                rwLock.readLock().unlock()
                inputStream?.let {
                    try {
                        inputStream.close()
                    } catch (e: Exception){
                    }
                }
            }
        }
        return null
    }

    override fun writeCache(module: String, dataKey: String, value: String?) {
        val path = "${module}_$dataKey"
        // A null or empty value leaves any existing file unchanged.
        if(TextUtils.isEmpty(value)) {
            return
        }
        val context = HttpDNS.getInstance().context
        if (context != null) {
            var outputStream: FileOutputStream? = null
            rwLock.writeLock().lock()
            try {
                val file = File(context.getDir("httpdns", Context.MODE_PRIVATE), path)
                // Opening without append mode truncates the file, so the new value replaces the
                // old one.
                outputStream = FileOutputStream(file)
                outputStream.write(value?.toByteArray())
            } catch (e: Exception) {
                DnsLogHolder.log("FileUtils", "save cache:${e.localizedMessage}")
            } finally {
                rwLock.writeLock().unlock()
                outputStream?.let {
                    try {
                        outputStream.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
