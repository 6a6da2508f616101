/*
 * Carries an integer status that Gson serializes under the key "status". withStatus sets the value
 * and returns the same instance, so calls can be chained.
 */
package app.jsbridge.data;

import javax.annotation.Nonnull;

/**
 * @description data holder
 */
public class StatusHolder {

    @Nonnull
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private int status = 0;

    public StatusHolder withStatus(int status) {
        this.status = status;
        return this;
    }
}
