/*
 * Deprecated callback with one method taking no arguments and returning nothing.
 */
package ui.support;

@Deprecated
public interface LegacyCallback {
    @Deprecated
    void notifyLegacy();
}
