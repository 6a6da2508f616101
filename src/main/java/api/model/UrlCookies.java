/*
 * Gson model pairing a URL with its cookies. The cookies are kept as a raw JsonObject rather than
 * typed fields, and the field stays null when the key is absent.
 */
package api.model;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class UrlCookies {
    @SerializedName("url")
    @NotNull
    private String url;
    @SerializedName("cookies")
    private JsonObject cookies;

    public final JsonObject getCookies() {
        return this.cookies;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }
}
