/*
 * Immutable Gson response carrying one boolean under the JSON key "result". Two instances are
 * equal exactly when their flags match.
 */
package app.captcha;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;
import response.BaseResponse2;

public final class CaptchaResult extends BaseResponse2 {

    @SerializedName("result")
    private final boolean result;

    public CaptchaResult(boolean result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CaptchaResult)) {
            return false;
        } else {
            CaptchaResult other = (CaptchaResult) obj;
            return this.result == other.result;
        }
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so equal objects always share a hash code, as equals
        // requires.
        int result = this.result ? 1 : 0;
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return "CaptchaResult(result=" + this.result + ")";
    }
}
