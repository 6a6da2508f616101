/*
 * Creates 100,000 empty files, named file0 to file99999, in the app cache directory on a
 * background thread. It opens a stream on each file and pauses 1 ms between files. The context
 * must not be null.
 */
package app.memtest

import android.content.Context
import app.batch.Batch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CacheFileSpammer : Batch() {
    override fun run(context: Context?) {
        Thread {
            for (i in 0 until 100_000) {
                val file = File(context!!.cacheDir, "file$i")
                try {
                    file.createNewFile()
                    // The opened stream is never closed.
                    FileOutputStream(file)
                } catch (e: IOException) {
                    // A failure is printed and the loop moves on to the next file.
                    e.printStackTrace()
                }
                try {
                    Thread.sleep(1)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
