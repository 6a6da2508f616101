package com.dalveren.shopeetracker.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {
    /** The Content-Encoding and the gzipped body of [text]. */
    @JvmStatic
    fun createGzip(mediaType: MediaType?, text: String): Pair<String, RequestBody> {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray()) }
        return Pair("gzip", out.toByteArray().toRequestBody(mediaType))
    }
}
