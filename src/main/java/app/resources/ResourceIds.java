/*
 * Holds one id, set once when the class initializes.
 */
package app.resources;

public final class ResourceIds {

    public static final int contentLayoutId;

    static {
        contentLayoutId = 2130903063;
    }
}
