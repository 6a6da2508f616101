package app.wire;

import android.util.Pair;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Parses the body of a core-server frame into its request id and message.
 */
public interface MessageDecoder<T> {

    Pair<String, T> decode(@Nullable byte[] data) throws IOException;

    default Pair<String, T> parse(@Nullable byte[] data) throws IOException {
        return decode(data);
    }
}
