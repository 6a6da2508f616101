package app.lowres;

import android.content.Context;

import app.files.DisplayUtils;

public class ScreenRatioUtil {

    /**
     * In the standard ratio the real screen height is returned. Otherwise the preview is fitted
     * inside the screen at 16:9. Example: h=1080, w=2400 gives 1920.
     */
    public static int getPreviewWidth(Context context) {
        if (isStandardRatio(context)) {
            return DisplayUtils.getRealScreenHeight(context);
        }
        int h = DisplayUtils.getScreenWidth(context);
        int w = DisplayUtils.getScreenHeight(context);
        return ((float) w / h) >= (16f / 9f) ? h * 16 / 9 : w;
    }

    public static int getPreviewHeight(Context context) {
        if (isStandardRatio(context)) {
            return DisplayUtils.getScreenWidth(context);
        }
        int h = DisplayUtils.getScreenWidth(context);
        int w = DisplayUtils.getScreenHeight(context);
        return (w / (float) h) >= (16f / 9f) ? h : w * 9 / 16;
    }

    public static boolean isStandardRatio(Context context) {
        int h = DisplayUtils.getScreenWidth(context.getApplicationContext());
        int w = DisplayUtils.getRealScreenHeight(context.getApplicationContext());
        // True only for an exact 9:16 ratio, e.g. 1080*16 == 1920*9.
        return h * 16 == w * 9;
    }


}
