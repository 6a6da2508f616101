/*
 * Loads, decodes and writes image data with no shared state, so its methods can be called in any
 * order. A bitmap comes from a file path or from a byte range through BitmapFactory. Raw bytes are
 * written to a file path. A bitmap's width and height are wrapped in an ImageInfo.
 */
package media.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalveren.sz.sysalia.image.bean.ImageInfo
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap 加载 / 解码 / 写文件 原语。
 */
internal object BitmapDecoder {

    /**
     * 从本地路径加载 Bitmap；空/null 路径返回 null。
     */
    fun loadBitmapFromPath(resPath: String?): Bitmap? {
        if (resPath.isNullOrEmpty()) return null
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers get null for that case as well as for an empty path.
        return BitmapFactory.decodeFile(resPath)
    }

    /**
     * 把内存字节数组解码为 Bitmap。bytes 为 null/空返回 null。
     */
    fun decodeBytes(byteArray: ByteArray?, offset: Int = 0, length: Int = byteArray?.size ?: 0): Bitmap? {
        // Only the array itself is checked, and offset and length are passed on unchanged; for
        // example, decodeBytes(b) decodes all b.size bytes from index 0.
        if (byteArray != null && byteArray.isNotEmpty()) {
            return BitmapFactory.decodeByteArray(byteArray, offset, length)
        }
        return null
    }

    /**
     * 把字节数组写入指定路径。若文件已存在则覆盖（先删再写），父目录不存在时先创建，创建失败返回 false。
     */
    fun saveBytesToFile(byteArray: ByteArray, path: String): Boolean {
        val file = File(path)
        if (file.exists()) file.delete()
        val parent = file.parentFile
        // A null parent means the path has no directory part, so nothing is created; a failed
        // mkdirs returns false before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(path)
            fos.write(byteArray, 0, byteArray.size)
            fos.flush()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // This runs after both success and failure, and a close error is only printed, so it
            // never changes the true or false already chosen.
            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 给定 bitmap 返回 SDK 需要的基础图片信息（仅宽高，其余取默认值）。
     */
    fun bitmapInfo(bitmap: Bitmap): ImageInfo = ImageInfo(
        width = bitmap.width,
        height = bitmap.height
    )
}
