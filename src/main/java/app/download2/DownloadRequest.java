package app.download2;

import android.text.TextUtils;

import app.log3.MediaLog;

/**
 * Immutable snapshot of one download's settings, copied field by field from a Builder. Fields
 * never set on the Builder keep Java defaults: null strings, 0 for numbers and false for
 * allowOverwrite.
 */
public class DownloadRequest {

    public final String name;

    public final String url;

    public final String filePath;

    public final String header;

    public final String tag;

    public final int maxRetries;

    public final boolean allowOverwrite;

    public final long timeoutMillis;

    public final long retryIntervalMillis;

    public DownloadRequest(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.timeoutMillis = builder.timeoutMillis;
        this.retryIntervalMillis = builder.retryIntervalMillis;
        this.maxRetries = builder.maxRetries;
        this.header = builder.header;
        this.tag = builder.tag;
        allowOverwrite = builder.allowOverwrite;
    }

    public static class Builder {

        public String name;

        public String url;

        public String filePath;

        public String header;

        public String tag;

        public int maxRetries;

        public long timeoutMillis;

        public long retryIntervalMillis;

        public boolean allowOverwrite;

        public Builder() { }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setHeader(String header) {
            this.header = header;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setRetryIntervalMillis(long retryIntervalMillis) {
            this.retryIntervalMillis = retryIntervalMillis;
            return this;
        }

        public Builder setAllowOverwrite(boolean allowOverwrite) {
            this.allowOverwrite = allowOverwrite;
            return this;
        }

        /**
         * Never rejects input. An empty or null name, url or filePath only logs a verbose line,
         * and the request is still built with those values.
         */
        public DownloadRequest build() {
            if (isEmptyString(name) || isEmptyString(url) || isEmptyString(filePath)) {
                MediaLog.logVerbose("DownloadRequest", "param is not valid");
            }
            return new DownloadRequest(this);
        }

        /**
         * True for both null and zero-length strings.
         */
        public final boolean isEmptyString(String param) {
            return TextUtils.isEmpty(param);
        }
    }
}
