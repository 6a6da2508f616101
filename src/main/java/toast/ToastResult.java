package toast;

import com.google.gson.annotations.SerializedName;

/** What GAToast.showToast resolves with: status 1 when the toast was shown, 0 when not. */
public class ToastResult {
    @SerializedName("status")
    private final int status;

    private ToastResult(int status) {
        this.status = status;
    }

    public static ToastResult success() {
        return new ToastResult(1);
    }

    public static ToastResult failure() {
        return new ToastResult(0);
    }
}
