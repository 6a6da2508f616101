package result;

import com.google.gson.annotations.SerializedName;

/**
 * The base of results parsed from a server reply: its message.
 */
public class BaseResult {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
