/*
 * Integer constant naming one string resource ID for callers.
 */
package app.res.values;

public final class ResStrings {
    public static final int pageIndicator         = 0x7f130729;
}
