/*
 * Holds a handler name that Gson reads and writes under the JSON key "handler"; it defaults to an
 * empty string.
 */
package app.jsbridge.data;

import javax.annotation.Nonnull;

/**
 * @description data holder
 */
public class RequestHandlerHolder {

    @Nonnull
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("handler")
    private String handler = "";

    public String getHandler() {
        return handler;
    }
}
