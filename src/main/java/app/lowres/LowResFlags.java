/*
 * Holds a single global mutable boolean flag, enabled, defaulting to false.
 */
package app.lowres;

public class LowResFlags {
    public static boolean enabled;
}
