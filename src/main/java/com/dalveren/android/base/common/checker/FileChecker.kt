/*
 * Checks files against an expected MD5 hex digest or size. computeMd5 confirms the path is a
 * regular file, gets a digest and a reader chosen by IOType, feeds 512-byte reads into the digest,
 * optionally stopping after a set number of reads, and hex-encodes the result. Size checks convert
 * a byte length to a unit by integer division. VerifyInfoSet carries an expected digest, length
 * and unit code across Parcel boundaries.
 */
package com.dalveren.android.base.common.checker

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import app.AppContextHolder
import app.error5.ErrorReporter
import app.fileio.BufferedFileReader
import app.fileio.RandomAccessReader
import app.fileio.ReadableSource
import app.log.LoggerFacade
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Suppress("unused")
object FileChecker {

    private const val TAG = "FileChecker"
    /**
     * Each read takes at most this many bytes, so a chunk count in md5WithChunks means multiples
     * of 512 bytes.
     */
    private const val MD5_CAL_BUFFER_SIZE = 512

    @Suppress("EnumEntryName", "SpellCheckingInspection")
    enum class SizeEnum {
        Byte, KB, MB, GB
    }

    /**
     * for file read
     */
    enum class IOType {
        RAF, FIS;
    }

    /**
     * Any exception while opening the reader is logged and becomes null, which computeMd5 treats
     * as a failed hash.
     */
    private fun createStream(
        source: File,
        type: IOType
    ): ReadableSource? {
        return try {
            when (type) {
                IOType.RAF -> RandomAccessReader(source)
                IOType.FIS -> BufferedFileReader(source)
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) {
                "generateIOSafely() >>> Exception while generate I/O[$type] interface"
            }
            null
        }
    }

    /**
     * Yields null only when the platform lacks MD5, so computeMd5 returns null instead of
     * throwing.
     */
    private fun createMd5Digest(): MessageDigest? {
        return try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            LoggerFacade.error(TAG) {
                "generateMD5DigestSafely() >>> NoSuchAlgorithmException while get digest instance:$e"
            }
            null
        }
    }

    /**
     * Passes -1 so the whole file is hashed; the buffered reader is the default.
     */
    fun md5(file: File, type: IOType = IOType.FIS): String? {
        return md5WithChunks(file, -1, type)
    }

    private fun computeMd5(
        file: File,
        chunkCutCount: Int,
        type: IOType
    ): String? {
        // Missing paths and directories yield null before any digest or reader exists, so nothing
        // needs closing.
        if (!file.exists() || !file.isFile) {
            LoggerFacade.warn(TAG) {
                "md5() >>> file not found or not a file"
            }
            return null
        }
        val digest = createMd5Digest()
        if (digest == null) {
            LoggerFacade.warn(TAG) {
                "md5() >>> fail to generate MD5 digest"
            }
            return null
        }
        val stream = createStream(file, type)
        if (stream == null) {
            LoggerFacade.warn(TAG) {
                "md5() >>> fail to generate IOInterface"
            }
            return null
        }
        // A failure while reading is reported and yields null; the stream is closed in every case.
        var result: String? = null
        try {
            val buffer = ByteArray(MD5_CAL_BUFFER_SIZE)
            var count = 0
            val startTime = System.currentTimeMillis()
            // A negative count reads to end of file; otherwise count is compared and then
            // incremented, so chunkCutCount 3 allows three reads (at most 1536 bytes) and 0 hashes
            // no bytes at all.
            while (chunkCutCount < 0 || count++ < chunkCutCount) {
                val read = stream.read(buffer)
                // A result of 0 or less ends the loop as end of input.
                if (read <= 0) {
                    break
                }
                // Only the bytes just read are hashed, so leftovers from an earlier, longer read
                // never enter the digest.
                digest.update(buffer, 0, read)
            }
            LoggerFacade.info(TAG) {
                "md5() >>> type[$type] time cost:${System.currentTimeMillis() - startTime}ms"
            }
            // digest() also resets the digest; the hex string has two characters per byte, 32 for
            // MD5.
            result = toHexString(digest.digest())
        } catch (e: Throwable) {
            // On failure result stays null; if reporting itself throws, the stream is closed here
            // and the reporting error propagates, skipping the close below.
            try {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "block:${e.message}")
                }
                ErrorReporter.report(e, "safelyUse block fail")
            } catch (reportError: Throwable) {
                try {
                    stream.close()
                } catch (closeError: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "close:${closeError.message}")
                    }
                }
                throw reportError
            }
        }
        // Reached after success or a reported failure; a close error is only logged, so a computed
        // hash is still returned.
        try {
            stream.close()
        } catch (closeError: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "close:${closeError.message}")
            }
        }
        return result
    }

    /**
     * Hashes the whole file with the buffered reader and compares ignoring case, so "ABC" matches
     * "abc"; a null hash gives false.
     */
    fun verifyMd5(file: File, contrastMD5: String): Boolean {
        val result = md5(file)
        return result?.equals(contrastMD5, true) == true
    }

    /**
     * 可以只计算前面若干个字节块的 MD5 来减少耗时，但会有些许的误判以及哈希碰撞的概率。
     *
     * @param chunkCutCount 指定要采样计算 MD5 的字节块数量，小于 0 时计算整个文件
     */
    fun md5WithChunks(
        file: File,
        chunkCutCount: Int,
        type: IOType
    ) = computeMd5(file, chunkCutCount, type)

    /**
     * verify size match
     *
     * used to verify whether the file matches the specified size (size + unit)
     */
    fun isSizeMatch(
        file: File,
        size: Long,
        unit: SizeUnit
    ): Boolean {
        if (!file.exists() || !file.isFile) {
            LoggerFacade.warn(TAG) {
                "calculateMD5() >>> file not found or not a file"
            }
            return false
        }
        return unit.matches(file.length(), size)
    }

    /**
     * Masking with 0xff makes bytes unsigned and single digits are zero-padded: byte -1 becomes
     * "ff", byte 10 becomes "0a".
     */
    fun toHexString(digest: ByteArray): String {
        return StringBuilder().apply {
            for (b in digest) {
                var hex = Integer.toHexString(0xff and b.toInt())
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                append(hex)
            }
        }.toString()
    }

    /**
     * Codes follow SizeEnum ordinals: 0 bytes, 1 KB, 2 MB, 3 GB; any other code throws.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun getSizeUnit(sizeUnit: Int): SizeUnit {
        return when (sizeUnit) {
            SizeEnum.Byte.ordinal -> SizeUnit.ByteUnit
            SizeEnum.KB.ordinal -> SizeUnit.KbUnit
            SizeEnum.MB.ordinal -> SizeUnit.MbUnit
            SizeEnum.GB.ordinal -> SizeUnit.GbUnit
            else -> throw IndexOutOfBoundsException("unknown size unit[$sizeUnit]")
        }
    }

    /**
     * Units compare by truncating division, so one unit size matches a range of lengths: 1048576
     * through 2097151 bytes all match 1 MB.
     */
    sealed class SizeUnit {
        abstract fun matches(byteSize: Long, unitSize: Long): Boolean

        object ByteUnit : SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return byteSize == unitSize
            }

            fun ordinalOfByte(): Int {
                return SizeEnum.Byte.ordinal
            }
        }

        object KbUnit : SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return byteSize / 1024 == unitSize
            }
        }

        object MbUnit : SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return byteSize / 1024 / 1024 == unitSize
            }
        }

        object GbUnit : SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return byteSize / 1024 / 1024 / 1024 == unitSize
            }
        }
    }

    /**
     * Defaults mean no digest, length -1 and the byte unit; sizeUnit is a plain mutable field for
     * Java callers.
     */
    data class VerifyInfoSet(
        val md5: String? = null,
        val fileLength: Long = -1,
        @JvmField
        var sizeUnit: Int = SizeUnit.ByteUnit.ordinalOfByte()
    ) : Parcelable {
        /**
         * Reading must follow the write order string, long, int, or fields would be misread.
         */
        companion object CREATOR : Parcelable.Creator<VerifyInfoSet> {
            private fun Parcel.readInfoFromParcel(): VerifyInfoSet {
                return VerifyInfoSet(
                    this.readString(),
                    this.readLong(),
                    this.readInt()
                )
            }

            private fun VerifyInfoSet.writeInfoToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(this.md5)
                parcel.writeLong(this.fileLength)
                parcel.writeInt(this.sizeUnit)
            }

            override fun createFromParcel(parcel: Parcel): VerifyInfoSet =
                parcel.readInfoFromParcel()

            override fun newArray(size: Int): Array<VerifyInfoSet?> = arrayOfNulls(size)
        }

        /**
         * Maps field 'sizeUnit' to its [SizeUnit]; the default value is SizeUnit.ByteUnit (0).
         */
        fun getSizeUnit(): SizeUnit {
            // Throws IndexOutOfBoundsException when sizeUnit is outside 0 to 3.
            return FileChecker.getSizeUnit(sizeUnit)
        }

        /**
         * Only a non-empty digest or a positive length counts, so the default -1 and a length of 0
         * both mean no length.
         */
        fun hasVerifiableInfo(): Boolean {
            return hasMd5() || hasFileLength()
        }

        fun hasFileLength(): Boolean {
            return fileLength > 0
        }

        fun hasMd5(): Boolean {
            return !md5.isNullOrEmpty()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            writeInfoToParcel(parcel, flags)
        }
    }
}
