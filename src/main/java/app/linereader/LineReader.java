/*
 * Reads text lines from an InputStream through a reusable byte buffer, splitting on '\n', dropping
 * a '\r' right before it, and decoding with the given charset. readLine scans the bytes between
 * pos and limit. A line that runs past the buffered bytes is gathered in a growing stream while
 * fillBuffer refills the buffer. readLine and close both lock on the stream, and a null buffer
 * marks the reader as closed.
 */
package app.linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public final Charset charset;
    public int limit;
    public byte[] buffer;
    public int pos;
    public final InputStream input;

    public LineReader(InputStream input, Charset charset) {
        this(input, 8192, charset);
    }

    public LineReader(InputStream input, int capacity, Charset charset) {
        if ((input == null) || (charset == null)) {
            // Throwing null raises a NullPointerException, so a missing stream or charset fails
            // immediately.
            throw null;
        }

        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only the single charset held by CharsetHolder is accepted; any other instance is
        // rejected here.
        if (!charset.equals(CharsetHolder.CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.input = input;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Replaces the whole buffer contents starting at index 0; at end of stream it throws
     * EOFException and leaves pos and limit unchanged.
     */
    public final void fillBuffer() throws IOException {
        int len = this.input.read(this.buffer, 0, this.buffer.length);
        if (len == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = len;
    }

    @Override
    public void close() throws IOException {
        synchronized (this.input) {
            if (this.buffer != null) {
                this.buffer = null;
                this.input.close();
            }
        }
    }

    public String readLine() throws IOException {
        int end, pos;
        synchronized (this.input) {
            byte[] buffer2 = this.buffer;
            if (buffer2 == null) {
                throw new IOException("LineReader is closed");
            } else if (this.pos >= this.limit) {
                fillBuffer();
            }

            int i = this.pos;
            while (i != this.limit) {
                if (buffer2[i] == '\n') {
                    if (i != this.pos) {
                        // Example: buffered "ab\r\n" at pos 0 finds '\n' at index 3, end becomes 2
                        // and the line is "ab"; a bare "\n" at pos gives an empty line.
                        end = i - 1;
                        if (buffer2[end] != '\r') {
                            end = i;
                        }
                    } else {
                        end = i;
                    }
                    String res = new String(buffer2, this.pos, end - this.pos, this.charset.name());
                    this.pos = i + 1;
                    return res;
                }
                i++;
            }
            // 扩充ByteArrayOutputStream的大小
            ByteArrayOutputStream stream = new ByteArrayOutputStream((this.limit - this.pos) + 80) {
                @Override
                public String toString() {
                    int end = this.count;
                    if (end > 0 && this.buf[end - 1] == '\r') {
                        end--;
                    }
                    try {
                        return new String(this.buf, 0, end, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                stream.write(this.buffer, this.pos, this.limit - this.pos);
                // Marking limit as -1 before refilling means isEof reports true if the stream ends
                // mid-line and fillBuffer throws.
                this.limit = -1;
                fillBuffer();
                byte[] buffer3 = this.buffer;
                int i2 = this.pos;
                while (true) {
                    if (i2 == this.limit) {
                        break;
                    } else if (buffer3[i2] == '\n') {
                        int pos2 = this.pos;
                        if (i2 != pos2) {
                            stream.write(buffer3, pos2, i2 - pos2);
                        }
                        this.pos = i2 + 1;
                        return stream.toString();
                    } else {
                        i2++;
                    }
                }
            }
        }
    }

    public boolean isEof() {
        return this.limit == -1;
    }
}
