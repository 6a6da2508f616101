package floatstrategy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import floatview.FloatViewHost;

/**
 * How the live-chat bubble is placed: it is added to the resumed activity's content view and
 * moved there by its top-left corner (x, y). Subclasses choose the vertical offset.
 */
public abstract class FloatStrategy {

    protected FloatViewHost host;
    private int x;
    private int y;

    public void init(FloatViewHost host) {
        this.host = host;
    }

    /** Added to y when the bubble is placed. */
    protected abstract int topOffset();

    public void attach(Activity activity) {
        if (host == null || activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || host.getParent() == content) {
            return;
        }
        removeView();
        content.addView(host, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        place();
    }

    public void updatePosition(int x, int y) {
        this.x = x;
        this.y = y;
        place();
    }

    public void updateX(int x) {
        this.x = x;
        place();
    }

    public void showView() {
        if (host != null) {
            host.setVisibility(View.VISIBLE);
        }
    }

    public void hideView() {
        if (host != null) {
            host.setVisibility(View.GONE);
        }
    }

    public void removeView() {
        if (host != null && host.getParent() instanceof ViewGroup) {
            ((ViewGroup) host.getParent()).removeView(host);
        }
    }

    public boolean isShown() {
        return host != null && host.getParent() != null && host.getVisibility() == View.VISIBLE;
    }

    private void place() {
        if (host != null) {
            host.setX(x);
            host.setY(y + topOffset());
        }
    }
}
