package app.files;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What the editor asks of the device: its screen and a performance score (cores and memory), against
 * which it picks render sizes, export bitrates and which effects to offer (280 / 350 / 400 / 580).
 */
public final class DeviceInfo {
    private static int cachedScore = -1;

    private DeviceInfo() {
    }

    public static synchronized int getDeviceScore(Context context) {
        if (cachedScore < 0) {
            int cores = Runtime.getRuntime().availableProcessors();
            long totalMem = 0;
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
            int memGb = (int) (totalMem / (1024L * 1024L * 1024L));
            cachedScore = Math.min(1000, cores * 50 + memGb * 40);
        }
        return cachedScore;
    }

    /** The size class a renderer starts from; it follows the device score. */
    public static int getDefaultSize(Context context) {
        return getDeviceScore(context);
    }

    public static String describe(Context context) {
        return String.valueOf(getDeviceScore(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
