/*
 * Percent-encodes the UTF-8 bytes of an http(s) URL that are control characters, space, non-ASCII
 * or certain punctuation, and only trims other input. A URL that already holds a '%' is logged and
 * returned unchanged, untrimmed.
 */
package app.device2;

import app.log3.MediaLog;

public class UrlEncoder {
    public static String encodeUrl(String url) {
        if (url == null) {
            url = "";
        }

        if (url.startsWith("http")) {
            try {
                byte[] data = url.getBytes("UTF-8");
                StringBuilder sb = new StringBuilder(data.length);
                for (int i = 0; i < data.length; i++) {
                    // Java bytes are signed, so adding 256 maps negatives to 128..255; for example
                    // the first UTF-8 byte of 'é', -61, becomes 195 and is written as %C3.
                    int c = data[i];
                    if (c < 0) {
                        c += 256;
                    }
                    if (c <= 32 || c >= 127 || c == 34 || c == 37 || c == 60 || c == 62 || c == 91 || c == 125 || c == 92 || c == 93 || c == 94 || c == 96 || c == 123 || c == 124) {
                        // A '%' means the URL is already percent-encoded
                        if (c == 37) {
                            MediaLog.logNotice("SSZLivePlayer", "传入URL已转码");
                            return url;
                        }
                        sb.append(String.format("%%%02X", c));
                    } else {
                        sb.append((char) c);
                    }
                }
                return sb.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for input not starting with http, for null (treated as an empty string) and
        // after an encoding exception.
        return url.trim();
    }
}
