package floatstrategy;

import android.content.Context;

/** The bubble with the page's header shown: it keeps below the status bar. */
public class DefaultFloatStrategy extends FloatStrategy {

    private final int statusBarHeight;

    public DefaultFloatStrategy(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected int topOffset() {
        return host != null && host.isUseStatusBarHeight() ? statusBarHeight : 0;
    }
}
