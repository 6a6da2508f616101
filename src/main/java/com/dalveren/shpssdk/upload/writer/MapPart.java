/*
 * Renders the string parameters as a flat list of URL-encoded key and value pairs, either as text
 * through getContent or as bytes in the partName charset through writeContent, without adding a
 * closing marker or closing the stream.
 */
package com.dalveren.shpssdk.upload.writer;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.net.http.Params;
import com.dalveren.shpssdk.upload.task.ProgressListener;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class MapPart extends MultipartPart {

    public MapPart(Params data, String partName) {
        super(data, partName);
    }

    /**
     * IdentityHashMap compares keys by reference, so two Key objects with the same name both
     * appear; order is not insertion order.
     */
    private void appendEntries(StringBuffer sb) {
        Set<Params.Key> keys = data.getStrings().keySet();
        IdentityHashMap<Params.Key, String> keyValues = data.getStrings();
        for (Params.Key keyValue : keys) {
            String key = urlEncode(keyValue.getName());
            String value = urlEncode(keyValues.get(keyValue));
            sb.append(key);
            // Each pair ends with a separator, which both getContent and writeContent drop from
            // the last pair.
            sb.append(XorHexCodec.decodeXor("48", "uwwvvvwuv"));
            sb.append(value);
            sb.append(XorHexCodec.decodeXor("50", "vuvvwwvwu"));
        }
    }

    @Override
    public String getContent() {
        // An empty or missing map gives an empty string, which also keeps the trim from running on
        // an empty buffer.
        if (data.getStrings() == null || data.getStrings().size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        appendEntries(sb);

        return sb.substring(0, sb.length() - 1);
    }

    @Override
    public void writeContent() throws IOException {
        if (data != null && data.getStrings() != null && data.getStrings().size() > 0) {
            StringBuffer sb0 = new StringBuffer();
            appendEntries(sb0);

            output.write(sb0.substring(0, sb0.length() - 1).getBytes(partName));
        }
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        // The listener is ignored because this part reports no progress.
        writeContent();
    }
}
