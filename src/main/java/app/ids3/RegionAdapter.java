/*
 * Picks a portrait 16:9 UI area that fits the screen and decides whether the status bar and a
 * bottom function bar keep their space, returning sizes and flags in an AdaptRegion. computeRegion
 * tries all four keep/drop combinations of the two bars. computeRegionSimple fixes the status bar
 * choice from its flag and varies only the bottom bar. The two wrappers call computeRegion with a
 * 78 dp bottom bar. Leftover height goes to remainHeight, or to the function bar height when that
 * bar is dropped.
 */
package app.ids3;

import android.app.Activity;

import com.dalveren.sz.sysalia.data.AdaptRegion;

import app.files.DisplayUtils;
import notch.NotchProperty;
import display.MediaEventBus;

public class RegionAdapter {

  public static AdaptRegion computeRegion(Activity activity, int bottomHeight, NotchProperty notchProperty, boolean lightStatusBar) {
    int screenWidth = DisplayUtils.getScreenWidth(activity);
    int screenHeight = DisplayUtils.getScreenHeight(activity);
    // Falls back from the status bar height to the notch height and then to the default, so a 0
    // from one source is replaced by the next.
    int statusBarHeight = notchProperty.getStatusBarHeight();
    if (statusBarHeight == 0) {
      statusBarHeight = notchProperty.getNotchHeight();
    }
    if (statusBarHeight == 0) {
      statusBarHeight = DisplayUtils.getDefaultStatusBarHeight(activity);
    }

    //If we have the notch, include statusBarHeight in to our final height
    if (notchProperty.isNotch()) {
      screenHeight +=statusBarHeight;
    }

    //UI dimension
    int uiWidth = screenWidth;
    // The UI is full width at 16:9 portrait, so a 1080 px width gives 1920.
    int uiHeight = uiWidth * 16 / 9;

    AdaptRegion region = new AdaptRegion();
    region.setStatusBarHeight(statusBarHeight);
    region.setMarginTop(0);
    region.setFunctionBottomHeight(bottomHeight);

    //We try 4 times, use both and dont use both for statusBar and functionBar
    int diff = Integer.MAX_VALUE;
    for (int skipStatus = 0; skipStatus <= 1; skipStatus++) {
      for (int skipBottom = 0; skipBottom <= 1; skipBottom++) {
        // Example: screen 2340, status bar 80 and bottom bar 234 leave 420, 186, 340 and 106 for
        // the four combinations. The smallest non-negative one, 106, wins, so both bars are
        // dropped. Ties keep the earlier combination because the test is strict.
        int currentDiff = screenHeight - (skipStatus * statusBarHeight) - (skipBottom * bottomHeight) - uiHeight;
        if (Math.abs(currentDiff) < diff && currentDiff >= 0) {
          diff = currentDiff;
          region.setUseStatusBar(skipStatus == 0);
          region.setUseFunctionBottom(skipBottom == 0);
          region.setFunctionBottomHeight(bottomHeight);
          region.setUiHeight(uiHeight);
          region.setUiWidth(uiWidth);
        }
      }
    }

    // When the UI height reads 0, as when no combination fit, the UI takes the whole height with
    // width 9/16 of it. For example, 2340 gives 1316.
    if (region.getUiHeight() == 0) {
      region.setUseStatusBar(true);
      region.setUseFunctionBottom(true);
      region.setUiHeight(screenHeight);
      region.setUiWidth(screenHeight * 9 / 16);
    }
    // Continuing the example: 2340 − 1920 = 420, minus 80 for the dropped status bar gives 340.
    // Because the bottom bar was dropped too, all 340 becomes the function bar height and
    // remainHeight is 0.
    int remainHeight = screenHeight - region.getUiHeight();
    if (!region.isUseStatusBar()) {
      remainHeight -= statusBarHeight;
    }
    if (region.isUseFunctionBottom()) {
      region.setRemainHeight(remainHeight);
    } else {
      region.setFunctionBottomHeight(remainHeight);
      region.setRemainHeight(0);
    }

    //Deal with notch, and hideStatusBar if !region.isUseStatusBar()
    if (!region.isUseStatusBar()) {
      // In computeRegion the flag matters only here. When the status bar is dropped, it triggers a
      // region-changed notification through MediaEventBus.
      if (lightStatusBar) {
        MediaEventBus.notifyRegionChanged(activity);
      }
      region.setMarginTop(0);
    } else {
      if (notchProperty.isNotch()) {
        region.setMarginTop(notchProperty.getMarginTop());
      }
    }
    return region;
  }

  public static AdaptRegion computeRegionSimple(Activity activity, int bottomHeight, NotchProperty notchProperty, boolean lightStatusBar) {
    int screenWidth = DisplayUtils.getScreenWidth(activity);
    int screenHeight = DisplayUtils.getScreenHeight(activity);
    int statusBarHeight = notchProperty.getStatusBarHeight();
    if (statusBarHeight == 0) {
      statusBarHeight = notchProperty.getNotchHeight();
    }
    if (statusBarHeight == 0) {
      statusBarHeight = DisplayUtils.getDefaultStatusBarHeight(activity);
    }

    //If we have the notch, include statusBarHeight in to our final height
    if (notchProperty.isNotch()) {
      screenHeight +=statusBarHeight;
    }

    //UI dimension
    int uiWidth = screenWidth;
    int uiHeight = uiWidth * 16 / 9;

    AdaptRegion region = new AdaptRegion();
    region.setMarginTop(0);
    region.setStatusBarHeight(statusBarHeight);
    region.setFunctionBottomHeight(bottomHeight);

    //Status bar usage is fixed by the flag, try with and without the functionBar
    int diff = Integer.MAX_VALUE;
    // lightStatusBar true keeps the status bar's space; false always subtracts it.
    int skipStatus = lightStatusBar ? 0 : 1;
    for (int skipBottom = 0; skipBottom <= 1; skipBottom++) {
      int currentDiff = screenHeight - (skipStatus * statusBarHeight) - (skipBottom * bottomHeight) - uiHeight;
      if (Math.abs(currentDiff) < diff && currentDiff >= 0) {
        diff = currentDiff;
        region.setUseStatusBar(skipStatus == 0);
        region.setUseFunctionBottom(skipBottom == 0);
        region.setFunctionBottomHeight(bottomHeight);
        region.setUiHeight(uiHeight);
        region.setUiWidth(uiWidth);
      }
    }

    if (region.getUiHeight() == 0) {
      region.setUseStatusBar(true);
      region.setUseFunctionBottom(true);
      region.setUiHeight(screenHeight);
      region.setUiWidth(screenHeight * 9 / 16);
    }
    int remainHeight = screenHeight - region.getUiHeight();
    if (!region.isUseStatusBar()) {
      remainHeight -= statusBarHeight;
    }
    if (region.isUseFunctionBottom()) {
      region.setRemainHeight(remainHeight);
    } else {
      region.setFunctionBottomHeight(remainHeight);
      region.setRemainHeight(0);
    }

    //Deal with notch
    if (!region.isUseStatusBar()) {
      region.setMarginTop(0);
    } else {
      if (notchProperty.isNotch()) {
        region.setMarginTop(notchProperty.getMarginTop());
      }
    }
    return region;
  }

  public static AdaptRegion computeRegionDefault(Activity activity, NotchProperty notchProperty) {
    return computeRegion(activity, DisplayUtils.dpToPx(activity, 78), notchProperty, false);
  }

  public static AdaptRegion computeRegionHidingBar(Activity activity, NotchProperty notchProperty) {
    return computeRegion(activity, DisplayUtils.dpToPx(activity, 78), notchProperty, true);
  }

}
