/*
 * Wraps a string as an OkHttp request body, with an optional media type; its declared length and
 * the bytes it writes both come from the text's default-charset encoding.
 */
package app.net.body;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class StringRequestBody extends RequestBody {

    public final String text;
    public final String mediaType;

    public StringRequestBody(String text, String mediaType) {
        this.text = text;
        this.mediaType = mediaType;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        // A null or empty media type gives no content type, without trying to parse it.
        return TextUtils.isEmpty(mediaType) ? null : MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        if (!TextUtils.isEmpty(text)) {
            byte[] bytes = text.getBytes();
            source = Okio.source(new ByteArrayInputStream(bytes));
            // Copy the encoded text into the sink in chunks of at most 2048 bytes.
            for (long offset = 0L; offset < bytes.length; ) {
                // For 5000 bytes the reads ask for 2048, 2048, then 904; offset advances by the
                // bytes actually read.
                long limit = Math.min(2048L, (bytes.length - offset));
                long read = source.read(sink.buffer(), limit);
                if (read == -1L) {
                    break;
                }
                offset += read;
            }
            sink.flush();
        }
        if (source != null) {
            source.close();
        }
    }

    @Override
    public long contentLength() {
        // Encodes the text as writeTo does, so the declared length matches the bytes written; null
        // or empty text gives 0.
        return TextUtils.isEmpty(text) ? 0L : text.getBytes().length;
    }
}
