/*
 * Holds the notch height, notch presence, top margin and status-bar height for one window, as
 * filled in by BaseNotchHelper.dispatchNotch.
 */
package notch;

public class NotchProperty {
    public int notchHeight;
    public boolean notch;
    public int marginTop;
    /**
     * There is no setter for this field, so it stays 0 unless the public field is assigned
     * directly.
     */
    public int statusBarHeight;

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isNotch() {
        return notch;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setNotch(boolean notch) {
        this.notch = notch;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    @Override
    public String toString() {
        // The labels use an m prefix that the field names lack.
        return "NotchProperty{" +
                "mNotchHeight=" + notchHeight +
                ", mIsNotch=" + notch +
                ", mMarginTop=" + marginTop +
                ", mStatusBarHeight=" + statusBarHeight +
                '}';
    }
}
