package app.lowres;

import android.content.Context;

import app.files.DisplayUtils;

public class ScreenRatioUtil {

    /**
     * In the standard ratio the real screen height is returned. Otherwise the preview is fitted
     * inside the screen at 16:9. Example: w=1080, h=2400 gives 1920.
     */
    public static int getPreviewHeight(Context context) {
        if (isStandardRatio(context)) {
            return DisplayUtils.getRealScreenHeight(context);
        }
        int w = DisplayUtils.getScreenWidth(context);
        int h = DisplayUtils.getScreenHeight(context);
        return ((float) h / w) >= (16f / 9f) ? w * 16 / 9 : h;
    }

    public static int getPreviewWidth(Context context) {
        if (isStandardRatio(context)) {
            return DisplayUtils.getScreenWidth(context);
        }
        int w = DisplayUtils.getScreenWidth(context);
        int h = DisplayUtils.getScreenHeight(context);
        return (h / (float) w) >= (16f / 9f) ? w : h * 9 / 16;
    }

    public static boolean isStandardRatio(Context context) {
        int w = DisplayUtils.getScreenWidth(context.getApplicationContext());
        int h = DisplayUtils.getRealScreenHeight(context.getApplicationContext());
        // True only for an exact 9:16 ratio, e.g. 1080*16 == 1920*9.
        return w * 16 == h * 9;
    }


}
