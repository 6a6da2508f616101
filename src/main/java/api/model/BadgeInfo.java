/*
 * Gson model that carries one badge name, read from the badgeName key and returned by its getter.
 */
package api.model;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;

public final class BadgeInfo {
    @SerializedName("badgeName")
    @NotNull
    private String badgeName;

    @NotNull
    public final String getBadgeName() {
        return this.badgeName;
    }
}
