/*
 * Holds one fixed integer resource id for a grid layout.
 */
package app.resources.ids;

public final class LayoutIds {
  public static final int gridLayoutId = 0x7f0d0072;
}
