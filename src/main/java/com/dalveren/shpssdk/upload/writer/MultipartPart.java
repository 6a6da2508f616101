/*
 * Base for the body parts: it holds the parameters, the charset name used to encode text and the
 * output stream, and supplies URL encoding plus the closing marker written by finish.
 */
package com.dalveren.shpssdk.upload.writer;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.net.http.Params;
import com.dalveren.shpssdk.upload.task.ProgressListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class MultipartPart {

    public static final String NULL_VALUE = null;
    public static final String LONG_CONSTANT = XorHexCodec.decodeXor("15191B5B151A18181A18581E010205581B1002", "vvvuvuuuu");
    public static final String SHORT_CONSTANT = XorHexCodec.decodeXor("5B58", "vuwuvwwuw");

    public String partName;
    public Params data;
    public DataOutputStream output;

    public MultipartPart(Params data, String partName) {
        // A null partName is replaced by a decoded default, so getBytes always receives a charset
        // name.
        this.partName = partName == null ? XorHexCodec.decodeXor("2321315A4D", "vuwwuvuvv") : partName;
        this.data = data;
    }

    public void setOutput(DataOutputStream output) {
        this.output = output;
    }

    public void finish() throws IOException {
        // writeBytes keeps only the low byte of each character; the stream is then flushed and
        // closed, so nothing can be written after finish.
        output.writeBytes(XorHexCodec.decodeXor("787F5A5A161A1858141A181A181B5B1D0203055819120158587B7D", "uuwwuuuvw"));
        output.flush();
        output.close();
    }

    public String urlEncode(String entirePath) {
        String result = null;
        try {
            result = URLEncoder.encode(entirePath, XorHexCodec.decodeXor("222331584E", "wwwuvuwww"));
        } catch (UnsupportedEncodingException e) {
            // On an unsupported charset the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    public abstract String getContent();

    public abstract void writeContent() throws IOException;

    public abstract void writeTo(ProgressListener listener) throws IOException;
}
