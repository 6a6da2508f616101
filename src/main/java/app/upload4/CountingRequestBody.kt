/*
 * Wraps an OkHttp request body so that the bytes from its first writeTo call pass through a
 * counting sink, which reports running progress to an optional listener. Later writes go straight
 * to the delegate. Length and media type are passed through unchanged.
 */
package app.upload4

import app.log.LoggerFacade
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

/**
 * Wraps a request body and reports upload progress the first time it is written.
 */
class CountingRequestBody(val delegate: RequestBody, private val listener: ProgressListener?) :
    RequestBody() {

    companion object {
        private const val TAG = "CountingRequestBody"
    }

    private val hasWritten = AtomicBoolean(false)

    override fun writeTo(sink: BufferedSink) {
        LoggerFacade.debug(TAG) { "writeTo() >>> sink@[${sink.hashCode()}]" }
        // getAndSet lets only one call count progress, even across threads, so a repeated write
        // does not report progress again from zero.
        if (!hasWritten.getAndSet(true)) {
            val countingSink = CountingSink(sink, contentLength())
            val bufferedSink = countingSink.buffer()
            delegate.writeTo(bufferedSink)
            // The buffer over the counting sink holds bytes until flushed, so without this the end
            // of the body may not reach the real sink.
            bufferedSink.flush()
        } else {
            delegate.writeTo(sink)
        }
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    inner class CountingSink(delegate: Sink, private val totalBytes: Long) : ForwardingSink(delegate) {

        private var bytesWritten = 0L

        /**
         * The count is cumulative: a 1000-byte body written as 400 then 600 bytes reports
         * 400/1000, then 1000/1000.
         */
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            listener?.onProgress(bytesWritten, totalBytes)
        }

    }

}
