/*
 * Gathers one download's parameters through chained Builder setters and hands them out as public
 * final fields of a DownloadRequest. build() is the expected entry point, but the public
 * constructor also accepts a Builder directly and then skips build()'s logging check.
 */
package app.download2;

import android.text.TextUtils;

import app.log3.MediaLog;

/**
 * Immutable snapshot of one download's settings, copied field by field from a Builder. Fields
 * never set on the Builder keep Java defaults: null strings, 0 for numbers and false for
 * needUnzip.
 */
public class DownloadRequest {

    public final String url;

    public final String directory;

    public final String fileName;

    public final String source;

    public final String extraInfo;

    public final int type;

    public final boolean needUnzip;

    public final long startOffset;

    public final long totalBytes;

    /**
     * Reads each Builder field once, at construction; later changes to that Builder leave this
     * request untouched, so one Builder can be adjusted and built again.
     */
    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.directory = builder.directory;
        this.fileName = builder.fileName;
        this.startOffset = builder.startOffset;
        this.totalBytes = builder.totalBytes;
        this.type = builder.type;
        this.source = builder.source;
        this.extraInfo = builder.extraInfo;
        needUnzip = builder.needUnzip;
    }

    public static class Builder {

        /**
         * Builder fields are public, so callers may assign them directly instead of using the
         * setters; the constructor copies whatever they hold when it runs.
         */
        public String url;

        public String directory;

        public String fileName;

        public String source;

        public String extraInfo;

        public int type;

        public long startOffset;

        public long totalBytes;

        public boolean needUnzip;

        public Builder() { }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Stored unchecked, like every setter here, so a negative offset or one larger than
         * totalBytes passes through to the request as given.
         */
        public Builder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        public Builder setNeedUnzip(boolean needUnzip) {
            this.needUnzip = needUnzip;
            return this;
        }

        /**
         * Never rejects input. An empty or null url, directory or fileName only logs a verbose line,
         * and the request is still built with those values.
         */
        public DownloadRequest build() {
            if (isEmptyString(url) || isEmptyString(directory) || isEmptyString(fileName)) {
                MediaLog.logVerbose("DownloadRequest", "param is not valid");
            }
            return new DownloadRequest(this);
        }

        /**
         * TextUtils.isEmpty is true for null or a zero-length string; a string of spaces counts as
         * non-empty and passes without a log line.
         */
        public final boolean isEmptyString(String param) {
            return TextUtils.isEmpty(param);
        }
    }
}
