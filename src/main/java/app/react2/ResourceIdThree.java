/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package app.react2;

public final class ResourceIdThree {
  public static final int ID = 2131363497;
}
