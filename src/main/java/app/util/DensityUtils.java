package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import app.AppContextHolder;

/**
 * Converts between dp, sp and px and reads screen sizes, from the display metrics of the context given
 * (or of the application when none is given).
 */
public class DensityUtils {

    public static final DensityUtils instance = new DensityUtils();

    protected DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2Px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(null, px);
    }

    public static int pxToDp(int px) {
        return px2dp(null, px);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static float scaleTextSize(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float getScale() {
        return metrics(null).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The window height, with the status bar's height added when includeStatusBar is true. */
    public static int getScreenHeight(Context context, boolean includeStatusBar) {
        int height = getScreenHeight(context);
        return includeStatusBar ? height + getStatusBarHeight(context) : height;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    /** The full display height, system bars included. */
    public static int getRealScreenHeight(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(c);
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        return dimenOfSystem(context, "status_bar_height");
    }

    public static int getDefaultStatusBarHeight(Context context) {
        int height = getStatusBarHeight(context);
        return height > 0 ? height : dpToPx(context, 24f);
    }

    public static int getDefaultStatusBarHeight(Activity activity) {
        return getDefaultStatusBarHeight((Context) activity);
    }

    public static boolean isNavBarSupported(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        Resources res = c.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int navBarHeightFor(Context context) {
        return isNavBarSupported(context) ? dimenOfSystem(context, "navigation_bar_height") : 0;
    }

    private static int dimenOfSystem(Context context, String name) {
        Context c = context != null ? context : AppContextHolder.getContext();
        Resources res = c.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
