/*
 * Holds one process-wide mutable boolean, which stays false until some code sets it.
 */
package app.media.util;

public class MediaFlags {
    public static boolean enabled;
}
