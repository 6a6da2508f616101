/*
 * Rejects clicks that come within one second of the previous click, keeping the last time in
 * static fields. isIntervalElapsed does not read the on/off flag.
 */
package app.ui2;

/**
 * 按钮连按防抖动
 */
public class ClickThrottle {
    private final static long MAX_CLICK_INTERVAL = 1000L;
    public static long lastClickTime;
    public static boolean enabled = true;

    public static boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        // Clicks at 1000 ms then 1500 ms give 500 < 1000, so the result is false. The time still
        // moves to 1500, so steady rapid clicking keeps being rejected.
        boolean isValid = Math.abs(currentTime - lastClickTime) >= MAX_CLICK_INTERVAL;
        lastClickTime = System.currentTimeMillis();
        return isValid;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
