/*
 * Checked exception for muxer failures that carries a numeric code, a sub-code and a detail string
 * next to the usual message and optional cause.
 */
package app.error;

public class MuxerException extends Exception {

    public int code;
    public int subCode;
    public String detail;

    public MuxerException(int code, int subCode, String detail, String message) {
        super(message);
        this.code = code;
        this.subCode = subCode;
        this.detail = detail;
    }

    /**
     * Same as the first constructor, but also keeps the underlying cause for the stack trace.
     */
    public MuxerException(int code, int subCode, String detail, String message, Throwable e) {
        super(message, e);
        this.code = code;
        this.subCode = subCode;
        this.detail = detail;
    }

    public int getSubCode() {
        return this.subCode;
    }

    public int getCode() {
        return this.code;
    }
}
