/*
 * Mutable holder for one request's URL, string or byte body, headers, query parameters, form body
 * and a long value named timeout.
 */
package network.http;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

public class RequestParams {

    public String url;
    public String body;
    /**
     * setHeaders replaces this map with the caller's map, so later changes to that map show up
     * here.
     */
    public Map<String, String> headers = new HashMap<>();
    /**
     * A LinkedHashMap keeps query parameters in insertion order; no accessor for it is shown.
     */
    public Map<String, String> queryParams = new LinkedHashMap<>();
    /**
     * FileUploadBody writes byte counts into this field while uploading.
     */
    public long timeout;
    public byte[] bodyBytes;
    /**
     * Stays null unless assigned directly, since no setter is shown.
     */
    public FormBody formBody = null;

    public FormBody getFormBody() {
        return formBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public long getTimeout() {
        return timeout;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setBodyBytes(byte[] bytes) {
        bodyBytes = bytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
