package app.linereader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the cache journals are written in. */
public final class CharsetHolder {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private CharsetHolder() {
    }
}
