package api.model;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;
import tools.EditTools;

/**
 * Unlike url, cookies carries no non-null mark, so getCookies may return null.
 */
public class UrlCookies {
    @SerializedName("url")
    @NotNull
    private String url;
    @SerializedName("cookies")
    private EditTools cookies;

    public final EditTools getCookies() {
        return this.cookies;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }
}
