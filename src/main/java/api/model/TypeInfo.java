/*
 * Gson model holding a single type string read from the type key, with a getter.
 */
package api.model;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;

public final class TypeInfo {
    @SerializedName("type")
    @NotNull
    private String type;

    @NotNull
    public final String getType() {
        return this.type;
    }
}
