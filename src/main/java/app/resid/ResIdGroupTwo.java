/*
 * Three integer resource id constants, each given as a fixed literal.
 */
package app.resid;

public final class ResIdGroupTwo {
  public static final int firstResId = 2131558873;
  public static final int secondResId = 2131558879;
  public static final int thirdResId = 2131558900;
}
