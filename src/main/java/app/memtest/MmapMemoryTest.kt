package app.memtest

import android.content.Context
import app.batch.Batch
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

class MmapMemoryTest : Batch() {
    override fun run(context: Context?) {
        Thread {
            var i: Long = 0
            // Starts as a zeroed 4 MB array. Each += copies it into a new array one byte longer.
            var b = ByteArray(1024 * 1024 * 4)
            val file = File(context!!.cacheDir, "mmap_test")
            val channel: FileChannel = RandomAccessFile(file, "rw").channel
            // Maps 1 GiB (2^30 bytes) read-write; in this mode FileChannel.map grows the file to
            // that size.
            val buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, 1073741824L)
            i = 0
            // Reads one byte per 4 KB page of the mapping and keeps appending it to the array.
            while (i < 1073741824L) {
                b += buffer[i.toInt()]
                i += 4096
            }
        }.start()
    }
}
