/*
 * Describes one HTTP request assembled through a builder. Request2.Builder gathers host, port,
 * path, method, headers, params, body, tag and timeout, and the private constructor copies them
 * through the builder's static getters. The builder starts with GET, a 13000 timeout, a preset tag
 * and an empty headers builder. When no body was given, build derives one from the params and then
 * turns the headers builder into a Headers2. After building, only path and the enabled flag can be
 * changed.
 */
package com.dalveren.shpssdk.net.http;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.network.https.BaseHttpConnection;
import com.dalveren.shpssdk.upload.writer.FilePart;
import com.dalveren.shpssdk.upload.writer.MapPart;
import com.dalveren.shpssdk.upload.writer.MultipartPart;

public final class Request2 {

    /**
     * Not set by the builder, so every new request starts disabled until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    private String path;
    private Headers2 headers;
    private final BaseHttpConnection.Method2 method;
    private final Params params;
    private final MultipartPart body;
    private final String tag;
    private final int timeout;
    private final String host;
    private final int port;

    private Request2(Builder b) {
        this.path = Builder.getPath(b);
        // The builder starts with a non-empty headers builder, but headers(null) can clear it,
        // which leaves this field null.
        if (Builder.getHeaders(b) != null) {
            this.headers = Builder.getHeaders(b).build();
        }
        this.method = Builder.getMethod(b);
        this.params = Builder.getParams(b);
        this.body = Builder.getBody(b);
        this.tag = Builder.getTag(b);
        this.timeout = Builder.getTimeout(b);
        this.host = Builder.getHost(b);
        this.port = Builder.getPort(b);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public MultipartPart getBody() {
        return body;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public int getTimeout() {
        return timeout;
    }

    public Headers2 getHeaders() {
        return headers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public BaseHttpConnection.Method2 getMethod() {
        return method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The Content-Type set in the request's headers, or null. */
    public String getContentType() {
        // Returns null when headers was never built or its map was replaced with null through
        // setHeaders.
        if (headers == null || headers.getHeaders() == null) {
            return null;
        }
        // The key is compared ignoring case and the first value is returned, so "content-type"
        // mapped to ["text/plain", "x"] yields "text/plain".
        for (java.util.Map.Entry<String, java.util.List<String>> entry : headers.getHeaders().entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public Params getParams() {
        return params;
    }

    public static final class Builder {
        private int port;
        private String host;
        private String path;
        private MultipartPart body;
        private Params params;
        private BaseHttpConnection.Method2 method;
        private String tag;
        private int timeout;
        private Headers2.Builder headers;

        public Builder() {
            this.method = BaseHttpConnection.Method2.GET;
            this.tag = XorHexCodec.decodeXor("222133584E", "wuuuvwuuv");
            this.timeout = 13000;
            this.headers = new Headers2.Builder();
        }

        public static Params getParams(Builder b) {
            return b.params;
        }

        public static BaseHttpConnection.Method2 getMethod(Builder b) {
            return b.method;
        }

        public static int getTimeout(Builder b) {
            return b.timeout;
        }

        public static String getPath(Builder b) {
            return b.path;
        }

        /**
         * Port stays 0 unless host is called, because the builder does not set it otherwise.
         */
        public static int getPort(Builder b) {
            return b.port;
        }

        public static Headers2.Builder getHeaders(Builder b) {
            return b.headers;
        }

        public static MultipartPart getBody(Builder b) {
            return b.body;
        }

        public static String getTag(Builder b) {
            return b.tag;
        }

        public static String getHost(Builder b) {
            return b.host;
        }

        public Builder host(final String host, final int port) {
            if (host == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("1F19050257161719561919025615105619031B1A", "wvvvwuvwv"));
            }

            this.host = host;
            this.port = port;

            return this;
        }

        public Builder method(BaseHttpConnection.Method2 method) {
            if (method == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("1A10031E191257141619551919025615125719001B1A", "wuwvvvwww"));
            }

            this.method = method;

            return this;
        }

        /**
         * Writes the derived body back into the builder, so calling build again reuses that same
         * body even if the params changed afterwards.
         */
        public Request2 build() {
            // Without an explicit body, derive one from the params: file upload if files are present
            if (body == null && params != null) {
                // FilePart is chosen whenever putFile was ever called on these params, even if
                // every file was skipped for not existing; otherwise MapPart is used, and both get
                // the current tag.
                body = params.getFiles() != null ? new FilePart(params, tag) : new MapPart(params, tag);
            }

            return new Request2(this);
        }

        public Builder path(String path) {
            if (path == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("1822051A5715161B571B1803561513571B02191B", "uwwvwvwuw"));
            }

            this.path = path;

            return this;
        }

        public Builder tag(String tag) {
            if (tag == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("121B151A13105516141955181A035517105519001A19", "wuvuwuuuu"));
            }

            this.tag = tag;

            return this;
        }

        public Builder params(Params params) {
            if (params == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("0617041418065716161856181A015515105718031A19", "vvvuuuwuw"));
            }

            this.params = params;

            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            // Zero or negative values fall back to the default, so timeout(-5) and timeout(0) both
            // give 13000, while timeout(500) keeps 500.
            if (timeout <= 0) {
                this.timeout = 13000;
            }

            return this;
        }

        /**
         * Null is accepted here, and it makes build leave the request's headers null, so
         * getContentType then returns null.
         */
        public Builder headers(Headers2.Builder headers) {
            this.headers = headers;

            return this;
        }

        /**
         * Setting a body stops build from deriving one from the params, even if params were also
         * given.
         */
        public Builder body(MultipartPart body) {
            if (body == null) {
                throw new NullPointerException(XorHexCodec.decodeXor("15181803131B0357141719561919015715125619031B1A", "vwvwvuwww"));
            }

            this.body = body;

            return this;
        }
    }
}
