/*
 * Request model with request type 8192 that carries a code, an enabled flag, a message and an
 * ActionData payload. getMaxLength returns code. Payload and message are marked not-null, but
 * nothing here sets them.
 */
package app.media8;

import org.jetbrains.annotations.NotNull;

public final class StatusInfo extends BaseRequest {
    public int code;
    public boolean enabled;
    @NotNull
    public ActionData payload;
    @NotNull
    public String message;

    @Override // app.media8.BaseRequest
    public int getRequestType() {
        return 8192;
    }

    @Override // app.media8.BaseRequest
    public int getMaxLength() {
        return this.code;
    }

    @NotNull
    public final ActionData getPayload() {
        return this.payload;
    }

    @NotNull
    public final String getMessage() {
        return this.message;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
