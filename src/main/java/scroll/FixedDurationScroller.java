/*
 * Scroller that overrides the durations callers ask for. Within 2000 ms of startTime, the
 * requested duration is halved (600 becomes 300); after that, the fixed duration field (1500 ms
 * unless set) is used. startTime must come from System.currentTimeMillis to match the comparison.
 */
package scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    public int duration = 1500;
    public long startTime;

    public FixedDurationScroller(Context context, Interpolator interpolator,long startTime) {
        super(context, interpolator);
        this.startTime = startTime;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (System.currentTimeMillis() - startTime > 2000) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        } else {
            super.startScroll(startX, startY, dx, dy, duration / 2);
        }
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form always uses the fixed duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 设置自己想要的滑动速度
     *
     * @param duration 滑动持续的时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
