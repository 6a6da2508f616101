package toast;

import com.google.gson.annotations.SerializedName;

/** A toast as JS asks for it (GAToast.showToast's JSON): its text. */
public class ToastConfig {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
