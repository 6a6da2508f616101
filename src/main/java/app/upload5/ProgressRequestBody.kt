/*
 * Wraps a RequestBody so uploads report progress: the delegate writes through a buffered
 * ProgressSink, which forwards each chunk and reports the running byte total.
 */
package app.upload5

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentLength(): Long = delegate.contentLength()
    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        // A new sink on each call restarts the count at zero, and an unknown length of -1 is
        // passed on unchanged.
        val progressBufferSink = ProgressSink(sink, contentLength()).buffer()
        delegate.writeTo(progressBufferSink)  //调用真正上传的RequestBody的writeTo，最终会转回来调用ProgressSink的write方法
        // Flushing pushes the remaining buffered bytes through ProgressSink, which produces the
        // last progress call.
        progressBufferSink.flush()
    }

    inner class ProgressSink(delegate: Sink, private val contentLength: Long) : ForwardingSink(delegate) {
        var bytesWritten = 0L
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount            //得到当前写入的字节数
            listener.onProgress(bytesWritten, contentLength) //回调写入进度
        }
    }
}
