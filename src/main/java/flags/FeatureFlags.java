/*
 * Static constants only: a false flag, an alias to it, and a fixed array of two hash strings.
 */
package flags;

public final class FeatureFlags {

    public static final Boolean disabled = false;

    public static final Boolean defaultDisabled = disabled;

    public static final String[] allowedHashes = {
            "a03b87755c49db9af6475a92cd2f0304",
            "03ce23dbdab621a172551c1ce3d3f421"
    };
}
