/*
 * Gson model holding one path string from the path key.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class PathInfo {
    @SerializedName("path")
    private String path;

    public final String getPath() {
        return this.path;
    }
}
