/*
 * Streams an in-memory, file or stream body to OkHttp in chunks of at most 2048 bytes, stopping at
 * the declared length. Every few chunks it reports the bytes sent since the last report to the
 * progress callback. It also writes the running byte count into the request params' timeout field.
 */
package network.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.callback7.ProgressCallback;
import app.util4.LogHelper;

public class FileUploadBody extends RequestBody {

    /**
     * Shared across instances and incremented by each constructor; it appears only in the log line
     * after an upload.
     */
    public static int instanceCount;
    public byte[] bytes;
    public RequestParams params;
    public String contentTypeValue;
    public long totalLength;
    public File file;
    public InputStream inputStream;
    public ProgressCallback progressListener;

    public FileUploadBody(RequestParams params, byte[] bytes, String contentTypeValue, ProgressCallback progressCallback) {
        this.bytes = bytes;
        this.params = params;
        this.contentTypeValue = contentTypeValue;
        this.totalLength = bytes.length;
        this.progressListener = progressCallback;
        instanceCount++;
    }

    // Number of 2048-byte chunks between progress reports, aiming at about ten reports per upload.
    public final long computeProgressInterval(long progressInterval) {
        if (progressListener == null) return progressInterval;
        // Worked example: 50000 bytes gives 24 full chunks plus 848 bytes, so 25 chunks, and 25 /
        // 10 gives a report every 2 chunks; a 4000-byte body gives 2 chunks, 0 after division,
        // clamped to 1.
        long times = (totalLength / 2048L);
        if (totalLength % 2048L != 0) times++;
        progressInterval = times / 10L;
        if (progressInterval <= 0) {
            progressInterval = 1L;
        }
        return progressInterval;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        // The first non-null source wins: file, then bytes, then stream; the constructor shown
        // sets only bytes.
        if (file != null) {
            source = Okio.source(file);
        } else if (bytes != null) {
            source = Okio.source(new ByteArrayInputStream(bytes));
        } else if (inputStream != null) {
            source = Okio.source(inputStream);
        }

        int progressIndex = 0;
        long progressCount = 0;
        long progressInterval = computeProgressInterval(0);
        long total = 0L;

        try {
        for (; ; ) {
            // Ends once totalLength bytes are copied, even if the source holds more.
            if (total >= totalLength) {
                break;
            }
            long remaining = totalLength - total;
            long max = 2048L;
            long val = Math.min(remaining, max);
            long read = source.read(sink.buffer(), val);
            if (read == -1) {
                break;
            }
            total += read;
            progressCount += read;
            // Stores the running count of written bytes in the params' timeout field.
            params.setTimeout(total);
            sink.flush();

            if (progressListener != null) {
                progressIndex++;
                // Reports either when the interval count is reached or on the final chunk
                // (remaining at most 2048), so the last partial batch is always delivered;
                // progressCount holds bytes since the previous report.
                if (progressIndex == progressInterval || remaining <= 2048L) {
                    progressListener.onProgress(params, progressCount, totalLength);
                    progressCount = 0L;
                    progressIndex = 0;
                }
            }
        }

        LogHelper.logError("USSHttpDataUploadBody", "requestId: " + instanceCount + "   total:  " + total);

        params.setTimeout(totalLength);
        } finally {
            // Runs even when a read or flush throws, so the source is closed either way.
            if (source != null) {
                source.close();
            }
        }
    }

    @Override
    public long contentLength() throws IOException {
        return totalLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentTypeValue);
    }
}
