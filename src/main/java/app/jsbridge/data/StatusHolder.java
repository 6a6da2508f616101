package app.jsbridge.data;

import javax.annotation.Nonnull;

/**
 * @description data holder
 */
public class StatusHolder {

    @Nonnull
    @yc.a_2
    @yc.c_2("status")
    private int status = 0;

    /**
     * Returns this so the call can be chained. status starts at 0.
     */
    public StatusHolder withStatus(int status) {
        this.status = status;
        return this;
    }
}
