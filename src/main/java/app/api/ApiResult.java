/*
 * Immutable result holding an integer code, a message and an optional ResponseCommon payload,
 * which is null when built with the two-argument constructor.
 */
package app.api;

import com.dalveren.protocol.action.ResponseCommon;

public class ApiResult {

    public final int code;
    public final String message;

    public final ResponseCommon response;

    public ApiResult(int code, String message) {
        this(code, message, null);
    }

    public ApiResult(int code, String message, ResponseCommon response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }
}
