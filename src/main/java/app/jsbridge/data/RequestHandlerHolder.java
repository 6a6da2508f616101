package app.jsbridge.data;

import javax.annotation.Nonnull;

/**
 * @description data holder
 */
public class RequestHandlerHolder {

    /**
     * Starts as an empty string, so an unset handler reads as "".
     */
    @Nonnull
    @yc.a_2
    @yc.c_2("handler")
    private String handler = "";

    public String getHandler() {
        return handler;
    }
}
