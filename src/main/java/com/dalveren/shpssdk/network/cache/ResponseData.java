/*
 * Holds one response: its status, headers, declared length, charset and raw body stream. Callers
 * either take the stream through getStream or call readContent, which drains and closes it. After
 * readContent has run, the stream is no longer usable for reading.
 */
package com.dalveren.shpssdk.network.cache;

import app.files.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ResponseData {
    private String content;
    private final String charset;
    private final InputStream inputStream;
    private final Map<String, List<String>> headers;
    private final int statusCode;
    /**
     * The length the caller passed in, not one measured from the body.
     */
    private final int contentLength;

    public ResponseData(int statusCode, InputStream inputStream, Map<String, List<String>> headers, String charset, int length) {
        this.statusCode = statusCode;
        this.inputStream = inputStream;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = length;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Reads the whole stream once, decodes it with charset and caches the text, so later calls
     * return the cached text. If reading or decoding fails, the error is printed and null is
     * returned. The stream is closed in every case.
     */
    public String readContent(){
        if(content == null){
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int read;
                while ((read = inputStream.read()) != -1) {
                    output.write(read);
                }
                content = output.toString(charset);
            }catch(Throwable t){
                t.printStackTrace();
            }finally{
                this.closeStream();
            }
        }

        return content;
    }

    public void closeStream(){
        IoUtils.closeQuietly(inputStream);
    }

    public InputStream getStream(){
        return inputStream;
    }
}
