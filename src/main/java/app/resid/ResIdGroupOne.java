/*
 * Integer resource id constants: two are fixed literals and two come from the app's generated R
 * class.
 */
package app.resid;

public final class ResIdGroupOne {
  public static final int firstResId = 2131100707;
  public static final int secondResId = 2131101343;
  public static final int messageId = com.dalveren.foody.driver.R.id.toast_message;
  public static final int iconId = com.dalveren.foody.driver.R.id.toast_icon;
}
